/*
 * Weather watermark sticker showing a weather icon, a weather description, and the current, high
 * and low temperatures, with no city or date. Each constructor calls init, which binds the views
 * and makes a container tap post a StickerClickEvent, toast that customising is not supported and
 * report an event via UMPostUtils. setData updates the icon on its own, but treats the four text
 * fields as a single unit: all are written together or none are. Unlike the sibling stickers, it
 * never reads the city data.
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
 *
 */

public class WeatherSticker7 extends StickerView {

    private static final String TAG = "WeatherSticker7_b06";
    public final static int TMB = R.drawable.tmb_weather7;

    private RelativeLayout mRlContainer;
    private ImageView mIvIcon;
    private TextView mTvWeather, mTvMaxTemp, mTvMinTemp, mTvTemp;

    public WeatherSticker7(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker7(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker7(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so the five lookups below find children of
        // view_wsticker7.
        LayoutInflater.from(context).inflate(R.layout.view_wsticker7, this, true);
        mIvIcon = findViewById(R.id.weather_img);
        mTvWeather = findViewById(R.id.weather_description_txt);
        mTvMaxTemp = findViewById(R.id.max_temperature);
        mTvMinTemp = findViewById(R.id.min_temperature);
        mTvTemp = findViewById(R.id.temperature_now_txt);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        // This only notifies listeners and shows a toast. There is no edit flow for this template.
        mRlContainer.setOnClickListener(view -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        // Null data leaves every view with its previous content.
        if (weatherVO == null) {
            return;
        }
        // The icon is handled before the temperature check, so it still updates when some
        // temperatures or the weather text are missing.
        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            // The resource id from WeatherHelper is logged and then loaded by Glide with the
            // application context.
            int resIcon = WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon());
            Log.d(TAG, "setData: " + resIcon);
            Glide.with(Utils.getApp())
                    .load(resIcon)
                    .into(mIvIcon);
        }
        Double temperature = weatherVO.getTemperature();
        Double temperatureHigh = weatherVO.getTemperatureHigh();
        Double temperatureLow = weatherVO.getTemperatureLow();
        // All three temperatures and the weather text must be present. If any one is missing, none
        // of the four text views change, which keeps stale and fresh values from being mixed.
        if (ObjectUtils.isNotEmpty(temperature) && ObjectUtils.isNotEmpty(temperatureHigh) && ObjectUtils.isNotEmpty(temperatureLow) && ObjectUtils.isNotEmpty(weatherVO.getWeatherText())) {
            // Each value is truncated by intValue: current 24.8, high 30.9 and low 18.1 show as
            // "24℃", "30℃" and "18℃".
            mTvTemp.setText(temperature.intValue() + "℃");
            mTvMaxTemp.setText(temperatureHigh.intValue() + "℃");
            mTvMinTemp.setText(temperatureLow.intValue() + "℃");
            mTvWeather.setText(weatherVO.getWeatherText());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
