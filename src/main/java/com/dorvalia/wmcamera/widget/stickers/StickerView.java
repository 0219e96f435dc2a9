/*
 * Base view for a movable overlay. Subclasses inflate their content and fill it from a WeatherVO
 * through setData. This class moves the view by changing its translation as the finger moves, but
 * only while mTouchable is set, and on release it passes the new position to a
 * PositionChangeListener. getBitmap renders the current view into a bitmap scaled to a requested
 * size.
 */
package com.dorvalia.wmcamera.widget.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dorvalia.wmcamera.orm.vo.WeatherVO;

/**
 * 水印类
 */
public abstract class StickerView extends RelativeLayout {

    private static final String TAG = "StickerView";

    /**
     * Raw screen coordinates of the previous touch event. They are updated at the end of each
     * handled event, so every move measures only the step since the last one.
     */
    protected int mLastX;
    protected int mLastY;
    protected boolean mTouchable = false;       //是否可以用于移动

    private PositionChangeListener positionChangeListener;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean getTouchEnable() {
        return mTouchable;
    }

    public void setTouchEnable(boolean enable) {
        this.mTouchable = enable;
    }

    public void setPositionChangeListener(PositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }

    public abstract void setData(WeatherVO data);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Example: a down at raw (100, 200) and then a move to (110, 195) give dx 10 and dy -5,
        // which are added to the translation. Raw coordinates are used so the view's own movement
        // does not skew the step.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking over the gesture. Returning true below keeps later
                // move and up events coming to this view.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_MOVE:
                // When the view is not movable, the move is refused before mLastX and mLastY are
                // updated.
                if (!mTouchable) return false;
                int dx = x - mLastX;
                int dy = y - mLastY;
                getParent().requestDisallowInterceptTouchEvent(true);
                int disX = (int) (getTranslationX() + dx);
                int disY = (int) (getTranslationY() + dy);
                setTranslationX(disX);
                setTranslationY(disY);
                break;
            case MotionEvent.ACTION_UP:
                if (positionChangeListener != null) {
                    // getX and getY include the translation, so the listener receives the position
                    // after dragging.
                    positionChangeListener.onChange(getX(), getY());
                }
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    public Bitmap getBitmap(int w, int h) {
        setDrawingCacheEnabled(true);
        buildDrawingCache(false);
        Bitmap src = getDrawingCache(false);
        // The scale factors map the cache size to the target size: a 200×100 cache asked for
        // 400×300 gives sx 2 and sy 3.
        float sx = (float) w / src.getWidth();
        float sy = (float) h / src.getHeight();

        Matrix m = new Matrix();
        Log.d(TAG, "getBitmap: w: " + w + " h: " + h + " bmpw: " + src.getWidth() + " bmph: " + src.getHeight());
        m.postScale(sx, sy);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawing cache turned on in getBitmap stays on until the view leaves the window.
        setDrawingCacheEnabled(false);
    }

    public interface PositionChangeListener {
        void onChange(float absX, float absY);      //离开边缘的X距离和Y距离，用于回调计算坐标
    }
}
