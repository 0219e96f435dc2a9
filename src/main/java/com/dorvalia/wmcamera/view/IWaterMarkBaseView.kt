/*
 * Watermark view contract: accepts any BaseObservableBean and can hand back a Bitmap, which may be
 * null.
 */
package com.dorvalia.wmcamera.view

import android.graphics.Bitmap
import com.dorvalia.wmcamera.base.BaseObservableBean

interface IWaterMarkBaseView : IBaseView<BaseObservableBean> {
    fun getBitmap(): Bitmap?
}
