/*
 * Weather watermark sticker that inflates its layout into itself and fills three text views: city
 * with weather description, current temperature, and today's date. Every constructor ends in init,
 * which looks up the views and wires a tap on the container to post a StickerClickEvent, show a
 * short toast and report the "fp_watermark_style_click" event through UMPostUtils. setData can be
 * called repeatedly. It writes only the fields its data supports, and views it skips keep their
 * previous text.
 */
package com.dorvalia.wmcamera.widget.stickers.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.orm.weather.CityBO;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气贴图
 *
 */

public class WeatherSticker5 extends StickerView {

    private static final String TAG = "WeatherSticker5_b04";
    public final static int TMB = R.drawable.tmb_weather5;

    private RelativeLayout mRlContainer;
    private TextView mTvCityWeather, mTvTemperature, mTvDate;

    public WeatherSticker5(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Passing true for attachToRoot makes this view the parent of the inflated layout, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_wsticker5, this, true);

        mTvCityWeather = findViewById(R.id.multiple_txt);
        mTvTemperature = findViewById(R.id.temperature_now_txt);
        mTvDate = findViewById(R.id.time_txt);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        // A tap only notifies and informs. The toast says this template does not yet support
        // customisation, and no edit screen is opened.
        mRlContainer.setOnClickListener(view -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) {
            return;
        }

        CityBO cityBO = weatherVO.getCity();
        if (ObjectUtils.isEmpty(cityBO)) {
            return;
        }

        long cur = System.currentTimeMillis();
        Double temperature = weatherVO.getTemperature();
        if (ObjectUtils.isNotEmpty(temperature)) {
            // intValue truncates toward zero: 23.7 shows "23℃" and -3.8 shows "-3℃".
            mTvTemperature.setText(temperature.intValue() + "℃");
        }
        // The city name comes from getLocationBO(), not from the CityBO checked here. It is
        // written only when that CityBO has data and a weather text exists.
        if (ObjectUtils.isNotEmpty(cityBO.getData()) && ObjectUtils.isNotEmpty(weatherVO.getWeatherText())) {
            String city = weatherVO.getLocationBO().getCity();
            mTvCityWeather.setText(city + " " + weatherVO.getWeatherText());
        }
        // With the pattern "MM月dd日", 5 March renders as "03月05日". The date is refreshed on every
        // call that passes the guards.
        mTvDate.setText(TimeUtils.millis2String(cur, "MM月dd日"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
