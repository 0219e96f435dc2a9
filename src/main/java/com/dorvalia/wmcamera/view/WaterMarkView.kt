/*
 * Watermark overlay that keeps a gesture inside itself once it starts, and can turn in 90° steps
 * to follow device orientation given in degrees. Each turn pins it to a matching corner of its
 * parent, and top/recovery lift it by a bottom margin. Every layoutParams cast needs a FrameLayout
 * parent, or it throws ClassCastException.
 */
package com.dorvalia.wmcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.databinding.BindingMethod
import androidx.databinding.BindingMethods
import com.blankj.utilcode.util.SizeUtils

@BindingMethods(BindingMethod(attribute = "mode", method = "setMode", type = WaterMarkView::class))
class WaterMarkView : RelativeLayout {

    /**
     * A null context is allowed by the signature but makes the !! throw.
     */
    constructor(context: Context?) : super(context) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context!!)
    }

    private var waterMarkBaseVMView: IWaterMarkBaseView? = null
    private var mLocation: String? = null
    private var mLongitude: String? = null
    private var mAltitude: String? = null

    private var nowOrientation: Int = 0
    private var orientationEventListener: OrientationEventListener? = null

    fun initView(context: Context) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops orientation callbacks once the view leaves the window.
        orientationEventListener?.disable()
    }

    /**
     * From ACTION_DOWN to ACTION_UP/CANCEL, ancestors may not intercept, so a drag here is not
     * taken by a scrolling parent; the event still reaches super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only four windows near 0, 90, 180 and 270 degrees act, so a reading like 45 keeps the
     * current pose. A branch does nothing if that rotation is already set, unless needResetView
     * forces it.
     */
    private fun setOrientation(orientation: Int, needResetView: Boolean) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return

        if (orientation > 350 || orientation < 10) {
            if (rotation != 0f || needResetView) {
                resetView()
                pivotX = 0f
                pivotY = 0f
                (layoutParams as FrameLayout.LayoutParams).let {
                    it.gravity = Gravity.START or Gravity.BOTTOM
                    layoutParams = it
                }
            }
        } else if (81 <= orientation && orientation < 100) {
            if(rotation != 270f || needResetView) {
                resetView()
                // Turned 270 about its bottom-right corner, the view would hang width pixels below
                // the parent's bottom. The translation lifts it back: with width 300, it moves up
                // 300.
                pivotX = width.toFloat()
                pivotY = height.toFloat()
                (layoutParams as FrameLayout.LayoutParams).let {
                    it.gravity = Gravity.END or Gravity.BOTTOM
                    layoutParams = it
                }
                rotation = 270f
                translationY = -width.toFloat()
            }
        } else if (171 <= orientation && orientation < 190) {
            if(rotation != 180f || needResetView) {
                resetView()
                // Turned 180 about its top-right corner, the view lands one width to the right and
                // one height up. Both translations undo that.
                pivotX = width.toFloat()
                pivotY = 0f
                (layoutParams as FrameLayout.LayoutParams).let {
                    it.gravity = Gravity.END or Gravity.TOP
                    layoutParams = it
                }
                rotation = 180f
                translationX = -width.toFloat() //width为原宽高
                translationY = height.toFloat()
            }
        } else if (261 <= orientation && orientation < 280) {
            if(rotation != 90f || needResetView) {
                resetView()
                // Turned 90 about its top-left corner, the view sticks out height pixels to the
                // left, so translationX moves it right by height.
                pivotX = 0f
                pivotY = 0f
                (layoutParams as FrameLayout.LayoutParams).let {
                    it.gravity = Gravity.START or Gravity.TOP
                    layoutParams = it
                }
                rotation = 90f
                translationX = height.toFloat()
            }
        }
    }

    /**
     * Pivot and gravity are not cleared here, because each branch sets them again.
     */
    private fun resetView() {
        translationX = 0f
        translationY = 0f
        rotation = 0f
    }

    /**
     * Lifts the view 170dp above the parent's bottom. Assigning layoutParams again makes the new
     * margin take effect, and recovery sets it back to 0.
     */
    fun top(){
        (layoutParams as FrameLayout.LayoutParams).let {
            it.bottomMargin = SizeUtils.dp2px(170f)
            layoutParams = it
        }
    }

    fun recovery(){
        (layoutParams as FrameLayout.LayoutParams).let {
            it.bottomMargin = 0
            layoutParams = it
        }
    }
}
