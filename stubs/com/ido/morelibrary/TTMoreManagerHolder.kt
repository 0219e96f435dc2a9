// Stand-in for the maker's ad SDK manager: init only records that the SDK is ready; it serves no ads.
package com.ido.morelibrary

import android.content.Context

object TTMoreManagerHolder {
    var initSuccess = false

    fun init(context: Context) {
        initSuccess = true
    }
}
