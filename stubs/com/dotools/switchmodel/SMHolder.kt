// Stand-in for the maker's switch-model SDK holder: the splash manager (see SplashViewBuilder) and the
// hot-start ad interval, read from the app's settings.
package com.dotools.switchmodel

import android.content.Context
import com.dotools.switchmodel.splash.SplashViewBuilder

class SMHolder private constructor() {

    val splash = Splash()
    val hot = Hot()

    class Splash {
        private var builder: SplashViewBuilder? = null

        fun createSplashView(builder: SplashViewBuilder) {
            this.builder = builder
        }

        fun showSplashView() {
            builder?.show()
            builder = null
        }
    }

    class Hot {
        /** Seconds the app must stay in the background before a hot-start ad; 0 or less turns it off. */
        fun getHotIntervalTime(context: Context, key: String): Int =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 30)
    }

    companion object {
        const val PREFS = "switch_model"
        private val instance = SMHolder()

        fun getInstance(): SMHolder = instance
    }
}
