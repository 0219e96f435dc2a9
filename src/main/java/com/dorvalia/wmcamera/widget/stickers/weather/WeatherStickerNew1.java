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
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

/**
 * 天气贴图：天气图标、温度、天气与最高/最低温、日期、可编辑的地点
 */
public class WeatherStickerNew1 extends StickerView implements IEditable {
    private static final String TAG = "WeatherStickerNew1";
    public final static int TMB = R.drawable.tmb_weather2;
    private static final String KEY_LOCATION = "定位";

    private ImageView mIvWeather;
    private TextView mTvTemperature, mTvWeather, mTvDate, mTvLocation;

    public WeatherStickerNew1(Context context) {
        super(context);
        init(context);
    }

    public WeatherStickerNew1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherStickerNew1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherStickerNew1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wsticker_new1, this, true);
        mIvWeather = findViewById(R.id.iv_vwsn1_weather);
        mTvTemperature = findViewById(R.id.tv_vwsn1_temperature);
        mTvWeather = findViewById(R.id.tv_vwsn1_weather);
        mTvDate = findViewById(R.id.tv_vwsn1_date);
        mTvLocation = findViewById(R.id.tv_vwsn1_location);

        if (GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }

        RelativeLayout container = findViewById(R.id.rl_sticker_container);
        container.setOnClickListener(view -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) {
            return;
        }
        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            Glide.with(Utils.getApp()).load(WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon())).into(mIvWeather);
        }
        if (ObjectUtils.isNotEmpty(weatherVO.getTemperature())) {
            mTvTemperature.setText(weatherVO.getTemperature().intValue() + "℃");
        }
        if (ObjectUtils.isNotEmpty(weatherVO.getTemperatureHigh()) && ObjectUtils.isNotEmpty(weatherVO.getTemperatureLow())) {
            mTvWeather.setText(weatherVO.getWeatherText() + " " + weatherVO.getTemperatureLow().intValue()
                    + "~" + weatherVO.getTemperatureHigh().intValue() + "℃");
        }
        long now = System.currentTimeMillis();
        mTvDate.setText(TimeUtils.millis2String(now, "yyyy.MM.dd") + " " + MyDateTimeUtils.INSTANCE.getWeekZH(now));
        if (weatherVO.getLocationBO() != null) {
            mTvLocation.setText(weatherVO.getLocationBO().getPoiname());
        }
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_LOCATION, mTvLocation.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, WeatherStickerNew1.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if (!event.getClazz().equals(WeatherStickerNew1.class)) {
            return;
        }
        mTvLocation.setText(event.getMap().get(KEY_LOCATION));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
