/*
 * Fixed overlay showing rounded altitude and one line joining today's date with the city name,
 * filled from a WeatherVO through setData. init inflates the layout into this view and finds its
 * text views. A tap on the container posts a StickerClickEvent on the default EventBus and shows a
 * short toast. onTouchEvent always returns false, so the base class never drags this sticker.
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
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

public class AltitudeSticker1 extends StickerView {

    private static final String TAG = "AltitudeSticker1";

    /**
     * Drawable resource id exposed as a static constant.
     */
    public static final int TMB = R.drawable.tmb_alti0;

    private TextView mTvAltitude;
    private TextView mTvDateCity;
    private RelativeLayout mRlContainer;

    public AltitudeSticker1(Context context) {
        super(context);
        init(context);
    }

    public AltitudeSticker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AltitudeSticker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AltitudeSticker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_asticker1, this, true);
        mTvAltitude = findViewById(R.id.tv_vas1_altitude);
        mTvDateCity = findViewById(R.id.tv_vas1_date);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        mRlContainer.setOnClickListener(v -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
        });
    }

    @Override
    public void setData(WeatherVO data) {
        if (data == null) return;
        // The date comes from the device clock at call time, in yyyy-MM-dd form.
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        LocationBO locationBO = data.getLocationBO();
        // Without a location, both text views keep their previous text and the computed date goes
        // unused.
        if (locationBO != null) {
            String city = locationBO.getCity();
            // Removes every occurrence of that character from the city name, so a name ending in
            // it is shown without it.
            city = city.replace("市", "");
            // A middle dot separates the two parts, giving date·city on one line.
            mTvDateCity.setText(date + "·" + city);
            // Math.round rounds halves up, so 88.5 becomes 89 and is shown as 89m.
            mTvAltitude.setText(Math.round(locationBO.getAltitude()) + "m");
        }
    }

    //禁用触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No drag handling for this sticker, and the event is not consumed here.
        return false;
    }
}
