package com.dorvalia.wmcamera.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.dorvalia.wmcamera.sp.SPManager
import com.dorvalia.wmcamera.util.DtUtils

class BaseApp : Application(), ViewModelStoreOwner {
    private val appViewModelStore = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = appViewModelStore

    override fun onCreate() {
        super.onCreate()
        sContext = this
        instance = this
        if (SPManager.agreePolicy) {
            DtUtils.init3rdSdk(this)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var sContext: Context? = null
        private lateinit var instance: BaseApp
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
