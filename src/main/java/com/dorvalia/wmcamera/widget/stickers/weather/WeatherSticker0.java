/*
 * Read-only weather watermark showing a weather icon, wind and condition text, temperature, the
 * current time, and a date line with weekday and city. setData fills each part only when its
 * source values are non-empty, so a missing part keeps its previous or layout text. The time is
 * refreshed on every call. Tapping the container posts a StickerClickEvent, shows a short toast
 * and records an analytics event; it does not open the edit screen.
 */
package com.dorvalia.wmcamera.widget.stickers.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

public class WeatherSticker0 extends StickerView {
    private static final String TAG = "WeatherSticker0";

    private ImageView mIvIcon;
    private RelativeLayout mRlContainer;

    private TextView mTvWind;
    private TextView mTvTemperature;
    private TextView mTvTime;
    private TextView mTvDateCity;

    public WeatherSticker0(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) {
            return;
        }

        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            // The icon string is mapped to a drawable resource id. Glide loads it through the
            // application context, so the request is not tied to an Activity lifecycle.
            int weatherIcon = WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon());
            Glide.with(Utils.getApp()).load(weatherIcon).into(mIvIcon);
        }
        // Wind text is built only when both the wind direction and the condition text are present.
        // The wind level is formatted by WeatherHelper.parseWindLevel.
        if (ObjectUtils.isNotEmpty(weatherVO.getWindDirection()) && ObjectUtils.isNotEmpty(weatherVO.getWeatherText())) {
            String weatherTextTmp = weatherVO.getWindDirection() + "风 " + WeatherHelper.INSTANCE.parseWindLevel(weatherVO.getWindLevel()) + " | " + weatherVO.getWeatherText();
            mTvWind.setText(weatherTextTmp);
        }
        if (ObjectUtils.isNotEmpty(weatherVO.getTemperature())) {
            // intValue() truncates toward zero, so 23.7 shows as 23℃ and -0.5 shows as 0℃.
            String temperature = weatherVO.getTemperature().intValue() + "℃";
            mTvTemperature.setText(temperature);
        }
        // When city data is empty, the date line is left as it was.
        if (ObjectUtils.isNotEmpty(weatherVO.getCity()) && ObjectUtils.isNotEmpty(weatherVO.getCity().getData())) {
            String city = weatherVO.getLocationBO().getCity();
            // The date is formatted yyyy/MM/dd, followed by the weekday from
            // MyDateTimeUtils.getWeekZH and then the city, separated by single spaces.
            String timeCity = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd") + " " + MyDateTimeUtils.INSTANCE.getWeekZH(System.currentTimeMillis()) + " " + city;
            mTvDateCity.setText(timeCity);
        }
        // The time is set unconditionally on each call, so it shows the moment of the latest
        // setData rather than a running clock.
        mTvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm"));
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wsticker0,this, true);
        mIvIcon = findViewById(R.id.iv_vws_icon);
        mTvWind = findViewById(R.id.tv_vws_wind);
        mTvTemperature = findViewById(R.id.tv_vws_temperature);
        mTvTime = findViewById(R.id.tv_vws_time);
        mTvDateCity = findViewById(R.id.tv_vws_date);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mRlContainer.setOnClickListener(view -> {

            // Other components learn of the tap through this event; the toast tells the user the
            // template has no editable fields.
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");

            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");


        });
    }

    /**
     * Thumbnail drawable id for this sticker.
     */
    public static final int TMB = R.drawable.tmb_weather3;

    /**
     * Returning false without calling super means this view does not consume touches that reach it
     * directly, so the gesture goes back to the parent. The container's click listener still
     * receives taps, because children are offered the touch first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
