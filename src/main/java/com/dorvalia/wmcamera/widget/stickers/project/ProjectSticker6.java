/*
 * A watermark sticker with a fixed layout that shows the current time, the date with the weekday,
 * and a place name taken from a weather result. It has no editable fields. init inflates the
 * layout into this view and wires the container click. That click posts a StickerClickEvent, shows
 * a short toast and logs an analytics event instead of opening an editor. The text views stay
 * empty until setData is called with a non-null value.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

public class ProjectSticker6 extends StickerView {
    private static final String TAG = "ProjectSticker6";

    /**
     * Drawable resource id used as this template's thumbnail.
     */
    public static final int TMB = R.drawable.tmb_project6;

    private RelativeLayout mRlContainer;

    private TextView mTvTime;
    private TextView mTvDate;
    private TextView mTvLocation;

    public ProjectSticker6(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker6(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker6(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Returning false means this view never consumes a touch in its own onTouchEvent, so a tap
     * that no child handles passes back up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Every constructor calls this after super. Inflating with attachToRoot true adds the layout's
     * views as children of this view, which is why findViewById on this finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker6, this, true);
        mTvTime = findViewById(R.id.tv_vps6_time);
        mTvDate = findViewById(R.id.tv_vps6_date);
        mTvLocation = findViewById(R.id.tv_vps6_location);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mRlContainer.setOnClickListener(v -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
        });

    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if(weatherVO == null) return;
        // Both fields are formatted from one timestamp, so the time and the date cannot straddle a
        // minute or midnight boundary between two clock reads.
        long millis = System.currentTimeMillis();
        mTvTime.setText(TimeUtils.millis2String(millis, "HH:mm"));
        // The "yyyy/MM/dd" date is followed by a single space and then the weekday text that
        // getWeekZH derives from the same millis.
        mTvDate.setText(TimeUtils.millis2String(millis, "yyyy/MM/dd") + " " + MyDateTimeUtils.INSTANCE.getWeekZH(millis));
        mTvLocation.setText(weatherVO.getLocationBO().getPoiname());
    }

}
