/*
 * A hand-drawn clock-in badge with a filled left box holding a fixed white label and an outlined
 * right box holding an HH:mm time in green, plus a small triangle under the left box. Each onDraw
 * first calls measureSize, which sets the box sizes from the current width, and then draws the
 * left box, the right box and the corner in that order. Both text runs share mTextPaint, so each
 * draw method sets its own typeface and colour before measuring text. setTimeStamp stores the time
 * and asks for a redraw.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.wmcamera.R;

/**
 * 自定义打卡视图
 * 组成： 打卡 + 22:59
 */
public class ClockInView extends View {

    private static final String TAG = "ClockInView";
    private Paint mBgPaint;
    /**
     * Outline paint for the right box; its style and stroke width are set again on every draw.
     */
    private Paint mBgRightPaint;
    private Paint mTextPaint;

    private Typeface mTimeTypeface;
    private Typeface mLeftTextTypeface;// 【打卡】文字的字体

    /**
     * Milliseconds since the epoch; until setTimeStamp is called it is 0, and that epoch instant
     * is formatted in the device's time zone.
     */
    private long mTS;//时间戳

    /**
     * These four sizes are rewritten by measureSize on every draw and must not be read before the
     * first draw.
     */
    private float mRectLeftWidth;
    private float mRectLeftHeight;
    private float mRectRightWidth;
    private float mRectRightHeight;

    public ClockInView(Context context) {
        super(context);
        init(context);
    }

    public ClockInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClockInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClockInView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(getResources().getColor(R.color.white));
        // One 19dp size is used for both the label and the time.
        mTextPaint.setTextSize(SizeUtils.dp2px(19));


        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(getResources().getColor(R.color.clock_in_view_bg));
        // The left box is filled, while the right box uses a stroke-only paint.
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mBgRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgRightPaint.setColor(getResources().getColor(R.color.clock_in_view_bg));
        mBgRightPaint.setStyle(Paint.Style.STROKE);

        // Both fonts are loaded once here rather than on every draw.
        mTimeTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Milibus_Sb.ttf");
        mLeftTextTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Milibus_Light.ttf");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sizes are measured inside onDraw because they depend on getWidth, which is only
        // final after layout.
        measureSize();
        drawLeftRect(canvas);
        drawRightRect(canvas);
        drawCorner(canvas);
    }

    /**
     * 测量左矩形和右矩形的长宽
     */
    private void measureSize() {
        /**
         * 左矩形长宽
         */
        int width = getWidth();
        float w  = width;
        // The left box takes a fixed share of the width; for a width of 292px it is 124px wide,
        // leaving 168px for the right box.
        mRectLeftWidth = w * 0.42465752f;
        // The height is a fixed 30dp whatever the view's own height.
        mRectLeftHeight = SizeUtils.dp2px(30);

        /**
         * 右矩形长宽
         */
        mRectRightWidth = w - mRectLeftWidth;
        mRectRightHeight = mRectLeftHeight;
        Log.d(TAG, "init: " +
                "w: " + width +
                " lw: " + mRectLeftWidth +
                " lh: " + mRectLeftHeight +
                " rw: " + mRectRightWidth +
                " rh: " + mRectRightHeight);
    }

    /**
     * 绘制左下角三角形
     * @param canvas
     */
    private void drawCorner(Canvas canvas) {
        Path path = new Path();
        // The triangle's corners are the left box's bottom-left point, a point 8dp below it and a
        // point 8dp to its right, so it hangs under the box in the fill colour.
        path.moveTo(0, mRectLeftHeight);
        path.lineTo(0, mRectLeftHeight + SizeUtils.dp2px(8));
        path.lineTo(SizeUtils.dp2px(8), mRectLeftHeight);
        path.close();
        canvas.drawPath(path, mBgPaint);
    }

    /**
     * 绘制右矩形
     * @param canvas
     */
    private void drawRightRect(Canvas canvas) {
        // 绘制右矩形背景
        RectF rectR = new RectF();
        // The right box runs from the end of the left box to the full width, so the two boxes
        // together span the whole view.
        rectR.left = mRectLeftWidth;
        rectR.right = getWidth();
        rectR.top = 0;
        rectR.bottom = mRectRightHeight;
        mBgRightPaint.setStyle(Paint.Style.STROKE);
        mBgRightPaint.setStrokeWidth(SizeUtils.dp2px(1));
        canvas.drawRect(rectR, mBgRightPaint);

        // 绘制文字
        String time = TimeUtils.millis2String(mTS, "HH:mm");
        Rect rectT2 = new Rect();
        // The colour is set on every draw because drawLeftRect leaves the shared paint white.
        mTextPaint.setColor(Color.parseColor("#2DD2AC"));
        mTextPaint.setTypeface(mTimeTypeface);
        mTextPaint.getTextBounds(time, 0, time.length(), rectT2);
        // Integer division gives the centre of the glyph bounds relative to the baseline; for
        // bounds top -20 and bottom 2 it is -9, so with a 90px box the baseline goes at 45 + 9 =
        // 54 and the glyphs sit centred.
        float fontHeightT2 = (rectT2.top + rectT2.bottom)/2;
        // x centres the text in the right box's width and then shifts it past the left box.
        canvas.drawText(time, (rectR.width() - rectT2.width())/2f + mRectLeftWidth, mRectRightHeight/2 - fontHeightT2 , mTextPaint);
    }

    /**
     * 绘制左矩形
     * @param canvas
     */
    private void drawLeftRect(Canvas canvas) {

        // 绘制矩形
        RectF rectL = new RectF();
        rectL.left = 0;
        rectL.right = mRectLeftWidth;
        rectL.top = 0;
        rectL.bottom = mRectLeftHeight;
        // With FILL_AND_STROKE, this stroke widens the filled box by half a stroke on each side.
        mBgPaint.setStrokeWidth(SizeUtils.dp2px(1));
        canvas.drawRect(rectL, mBgPaint);

        // 绘制文字
        Rect rectT1 = new Rect();
        String text = "打卡";
        // 使用特殊字体
        mTextPaint.setTypeface(mLeftTextTypeface);
        // The paint is reset to white because drawRightRect left it green on the previous frame.
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.getTextBounds(text, 0, text.length(), rectT1);
        float fontHeightT1 = (rectT1.top + rectT1.bottom)/2;
        Log.d(TAG, "drawLeftRect: rectL w: " + rectL.width() + " txt w: " +rectT1.width());
        // The right height is used for vertical centring; it always equals the left height.
        canvas.drawText(text, (rectL.width() - rectT1.width())/2f, mRectRightHeight/2 - fontHeightT1, mTextPaint);

    }

    /**
     * Takes milliseconds; invalidate schedules an onDraw that formats the new value.
     */
    public void setTimeStamp(long ts){
        mTS = ts;
        invalidate();
    }
}
