/*
 * Camera view that never intercepts touches meant for its child views, so overlays placed inside
 * it get their gestures first.
 */
package com.dorvalia.wmcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.otaliastudios.cameraview.CameraView

class CustomVideoCameraView : CameraView {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    //不拦截触摸事件
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
