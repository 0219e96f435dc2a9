/*
 * Weather watermark sticker showing current temperature, city name, today's date and a weather
 * icon. All constructors funnel into init, which binds the views and makes a container tap post a
 * StickerClickEvent, show a toast and report an event via UMPostUtils. setData fills each field
 * only when its source value is present. To draw the icon, it hands the int that
 * WeatherHelper.parseWeatherIcon returns to Glide as a resource to load into the ImageView.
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
import com.dorvalia.wmcamera.orm.weather.CityBO;
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气贴图
 *
 */

public class WeatherSticker6 extends StickerView {

    private static final String TAG = "WeatherSticker6_b05";
    public final static int TMB = R.drawable.tmb_weather6;

    private ImageView mIvIcon;
    private RelativeLayout mRlContainer;
    private TextView mTvTemperature, mTvCity, mTvDate;

    public WeatherSticker6(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker6(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker6(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so all lookups below resolve inside view_wsticker6.
        LayoutInflater.from(context).inflate(R.layout.view_wsticker6, this, true);
        mIvIcon = findViewById(R.id.weather_img);

        mTvTemperature = findViewById(R.id.temperature_now_txt);
        mTvCity = findViewById(R.id.place_txt);
        mTvDate = findViewById(R.id.time_txt);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        // The tap posts an event and shows a toast saying the template cannot be customised yet.
        // No editor opens.
        mRlContainer.setOnClickListener(view -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        // Missing data or a null city stops here, and the icon and date are then left as they
        // were.
        if (weatherVO == null) {
            return;
        }
        CityBO cityBO = weatherVO.getCity();
        if (ObjectUtils.isEmpty(cityBO)) {
            return;
        }
        long cur = System.currentTimeMillis();
        Double temperature = weatherVO.getTemperature();
        // The null check guards intValue. A value of 19.6 shows as "19℃" because the fraction is
        // dropped.
        if (ObjectUtils.isNotEmpty(temperature)) {
            mTvTemperature.setText(temperature.intValue() + "℃");
        }
        // Only the city name from getLocationBO() is shown here, with no weather text. It is
        // written only when the city's data is non-empty.
        if (ObjectUtils.isNotEmpty(cityBO.getData())) {
            String city = weatherVO.getLocationBO().getCity();
            mTvCity.setText(city);
        }
        // The current device time is formatted as month and day, for example "11月02日".
        mTvDate.setText(TimeUtils.millis2String(cur, "MM月dd日"));
        /**
         * 更新天气图标
         */
        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            // The returned int is passed to Glide as a drawable resource id and is logged for
            // debugging.
            int resIcon = WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon());
            Log.d(TAG, "setData: " + resIcon);
            // Glide is bound to the application context, so the load follows the app's lifecycle
            // rather than that of the screen showing the sticker.
            Glide.with(Utils.getApp())
                    .load(resIcon)
                    .into(mIvIcon);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
