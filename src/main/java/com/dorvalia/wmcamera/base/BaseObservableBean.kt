/*
 * Gives beans the BaseObservable notify methods that data binding uses.
 */
package com.dorvalia.wmcamera.base

import androidx.databinding.BaseObservable

open class BaseObservableBean : BaseObservable()
