/*
 * Fixed overlay showing rounded altitude, the city and today's date, filled from a WeatherVO
 * through setData. init inflates the layout into the view itself and finds the text views. A tap
 * on the container posts a StickerClickEvent on the default EventBus and shows a short toast.
 * onTouchEvent always returns false, so the base class never drags this sticker.
 */
package com.dorvalia.wmcamera.widget.stickers.altitude;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

public class AltitudeSticker0 extends StickerView {

    private static final String TAG = "AltitudeSticker0";

    /**
     * Drawable resource id exposed as a static constant that can be read without an instance.
     */
    public static final int TMB = R.drawable.tmb_alti1;

    private TextView mTvAltitude;
    private TextView mTvLocation;
    private TextView mTvDate;
    private RelativeLayout mRlContainer;

    public AltitudeSticker0(Context context) {
        super(context);
        init(context);
    }

    public AltitudeSticker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AltitudeSticker0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AltitudeSticker0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the inflated layout its child. Every constructor calls
        // init, so the text views are found before setData can use them.
        LayoutInflater.from(context).inflate(R.layout.view_asticker0, this, true);
        mTvAltitude = findViewById(R.id.tv_vas0_altitude);
        mTvLocation = findViewById(R.id.tv_vas0_location);
        mTvDate = findViewById(R.id.tv_vas0_date);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        mRlContainer.setOnClickListener(v -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
        });
    }

    @Override
    public void setData(WeatherVO data) {
        // With null data or no location the views keep their current text.
        if (data == null || data.getLocationBO() == null) return;
        // Math.round turns an altitude of 123.6 into 124, which is shown as 124m.
        mTvAltitude.setText(Math.round(data.getLocationBO().getAltitude()) + "m");
        data.getLocationBO().getPoiname();

        mTvLocation.setText(data.getLocationBO().getCity());
        // The date comes from the device clock at the time of the call, not from the data.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    //禁用触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the base drag handling never runs and this view does not keep the
        // gesture.
        return false;
    }
}
