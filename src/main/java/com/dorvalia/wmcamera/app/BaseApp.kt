/*
 * An Application that owns its own ViewModelStore, so view models can outlive any activity. Its
 * companion publishes the app itself, the app-scoped AppViewModel and a few process flags.
 * onCreate first sets the static references, because creating the view model reads instance. It
 * then attaches a ProcessLifecycleObserver to the process lifecycle and tells it the name of each
 * activity as it resumes. Third-party SDK setup through DtUtils runs at launch only when
 * SPManager.agreePolicy is already true.
 */
package com.dorvalia.wmcamera.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.dorvalia.wmcamera.lifecycle.ProcessLifecycleObserver
import com.dorvalia.wmcamera.sp.SPManager
import com.dorvalia.wmcamera.util.DtUtils

class BaseApp : Application(), ViewModelStoreOwner {
    /**
     * Backs getViewModelStore. Models created through getApplicationScopeViewModel live here, so
     * each class gets one instance for the life of the process.
     */
    private val appViewModelStore = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = appViewModelStore

    override fun onCreate() {
        super.onCreate()
        sContext = this
        // Must be set before appViewModel is created. getApplicationScopeViewModel uses the
        // lateinit instance, which throws if it is still unset.
        instance = this
        appViewModel = getApplicationScopeViewModel(AppViewModel::class.java)
        val observer = ProcessLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                // Overwritten on every resume, so the observer always holds the class name of the
                // most recently resumed activity.
                observer.nowShowActivityName = activity.javaClass.name
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        if (SPManager.agreePolicy) {
            DtUtils.init3rdSdk(this)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var sContext: Context? = null
        private lateinit var instance: BaseApp
        lateinit var appViewModel: AppViewModel
            private set
        var isHotSplashIng = false
        private var fullVideoIng = false

        fun setFullVideoIng(value: Boolean) {
            fullVideoIng = value
        }

        /** View models that live as long as the app, kept in the app's own store. */
        fun <VM : ViewModel> getApplicationScopeViewModel(modelClass: Class<VM>): VM =
            ViewModelProvider(instance, ViewModelProvider.AndroidViewModelFactory.getInstance(instance)).get(modelClass)
    }
}
