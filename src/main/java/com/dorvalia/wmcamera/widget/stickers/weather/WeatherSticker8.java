/*
 * Weather watermark sticker showing current temperature, a high/low pair, city with weather
 * description, today's date and a weather icon. All constructors call init, which binds the views
 * and makes a container tap post a StickerClickEvent, show a toast and report an event through
 * UMPostUtils. setData checks each group of fields on its own, so one missing value does not block
 * the others. Unlike WeatherSticker5 and 6, a missing city does not end the call early, and the
 * date is always refreshed once data is non-null.
 */
package com.dorvalia.wmcamera.widget.stickers.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气贴图
 */

public class WeatherSticker8 extends StickerView {

    private static final String TAG = "WeatherSticker8_b07";
    public final static int TMB = R.drawable.tmb_weather0;

    private ImageView mIvIcon;
    private RelativeLayout mRlContainer;
    private TextView mTvTemp, mTvCityWeather, mTvTempLH, mTvDate;

    public WeatherSticker8(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker8(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker8(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout becomes this view's child, so the ids below resolve within
        // view_wsticker8.
        LayoutInflater.from(context).inflate(R.layout.view_wsticker8, this, true);
        // The current temperature is written to the view with id place_txt. The other three use
        // tv_vws8_ ids.
        mTvTemp = findViewById(R.id.place_txt);
        mTvCityWeather = findViewById(R.id.tv_vws8_city);
        mTvTempLH = findViewById(R.id.tv_vws8_temperature);
        mTvDate = findViewById(R.id.tv_vws8_date1);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mIvIcon = findViewById(R.id.weather_img);
        // A tap posts the click event and shows a toast that the template cannot be customised.
        // Nothing else changes.
        mRlContainer.setOnClickListener(view -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        // Only null data returns early. Every later step has its own guard.
        if (weatherVO == null) {
            return;
        }
        Double temperature = weatherVO.getTemperature();
        Double temperatureTL = weatherVO.getTemperatureLow();
        Double temperatureTH = weatherVO.getTemperatureHigh();
        // The current temperature and the high/low pair are updated together, and only when all
        // three values exist.
        if (ObjectUtils.isNotEmpty(temperature) && ObjectUtils.isNotEmpty(temperatureTL) && ObjectUtils.isNotEmpty(temperatureTH)) {
            mTvTemp.setText(temperature.intValue() + "℃");
            // The high comes first, then the low. High 28.6 and low 17.2 give "28℃ / 17℃", since
            // intValue drops the fractions.
            mTvTempLH.setText(temperatureTH.intValue() + "℃ / " + temperatureTL.intValue() + "℃");
        }
        // getCity() is checked before getCity().getData(), so a null city skips this block instead
        // of failing. The name shown still comes from getLocationBO().
        if (ObjectUtils.isNotEmpty(weatherVO.getCity()) && ObjectUtils.isNotEmpty(weatherVO.getCity().getData()) && ObjectUtils.isNotEmpty(weatherVO.getWeatherText())) {
            String city = weatherVO.getLocationBO().getCity();
            mTvCityWeather.setText(city + " " + weatherVO.getWeatherText());
        }
        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            // The icon id from WeatherHelper is logged and then passed to Glide as a drawable
            // resource.
            int resIcon = WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon());
            Log.d(TAG, "setData: " + resIcon);
            // The application context ties the Glide request to the app's lifetime rather than to
            // this view's host.
            Glide.with(Utils.getApp())
                    .load(resIcon)
                    .into(mIvIcon);
        }
        // The current time is formatted as month and day, for example "07月14日". The date is set
        // even when all the weather fields above were skipped.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
