/*
 * Contract for views filled from one BaseObservableBean subtype through setData.
 */
package com.dorvalia.wmcamera.view

import com.dorvalia.wmcamera.base.BaseObservableBean

interface IBaseView<B : BaseObservableBean> {
    fun setData(data: B)
}
