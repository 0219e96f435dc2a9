/*
 * Shows the camera screen interstitial only when ADVConstant.getMainInteractionOpen(activity) is
 * true. Even then it only writes a log line with the page and position id.
 */
package com.dorvalia.wmcamera

import android.app.Activity
import android.util.Log
import com.ido.watermark.camera.util.ADVConstant

/** Half-screen interstitial on the camera screen; this build has no ad SDK, so none is shown. */
object InteractionADUtils {
    fun showHalfInteraction(activity: Activity, page: String, posId: String) {
        if (!ADVConstant.getMainInteractionOpen(activity)) return
        Log.i("InteractionADUtils", "no interstitial ad for $page ($posId)")
    }
}
