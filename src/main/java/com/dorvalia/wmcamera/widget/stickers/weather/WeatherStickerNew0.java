/*
 * Editable weather watermark sticker showing a weather icon, weather text, temperature in 度, a
 * rank from the city's first data entry, and a location label. Taps on the container call edit(),
 * which opens StickerEditActivity with the current label stored under KEY_LOCATION. Edited values
 * come back as a StickerEditEvent, and onEventEdit applies one only when the event names this
 * class. The view is registered with EventBus only while attached to a window, so edits arrive
 * only during that span. The location label has three writers, init, setData and onEventEdit, and
 * whichever runs last decides the text.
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
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 天气贴图
 */
public class WeatherStickerNew0 extends StickerView implements IEditable {
    private static final String TAG = "WeatherStickerNew0";
    public final static int TMB = R.drawable.tmb_weather1;
    /**
     * edit() and onEventEdit use this same map key. If they used different strings, the edited
     * location would come back as null.
     */
    private static final String KEY_LOCATION = "定位";

    private ImageView mIvWeather;
    private RelativeLayout mRlContainer;
    private TextView mTvWeather, mTvTemperature, mTvPM25, mTvLocation;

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

    public WeatherStickerNew0(Context context) {
        super(context);
        init(context);
    }

    public WeatherStickerNew0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherStickerNew0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherStickerNew0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so the tv_vwsn0_ and iv_vwsn0_ lookups resolve
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.view_wsticker_new0, this, true);

        mIvWeather = findViewById(R.id.iv_vwsn0_weather);
        mTvWeather = findViewById(R.id.tv_vwsn0_weather);
        mTvTemperature = findViewById(R.id.tv_vwsn0_temperature);
        mTvPM25 = findViewById(R.id.tv_vwsn0_pm25);
        mTvLocation = findViewById(R.id.tv_vwsn0_location);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mRlContainer.setOnClickListener(view -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
        });

        // The static location can still be null when the sticker is created. In that case the
        // label keeps its layout default until setData or an edit fills it.
        if (GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }

        // Taps on the container open the editor through edit().
        mRlContainer.setOnClickListener(view -> edit());
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) {
            return;
        }

        // The icon is updated on its own, whether or not any of the text fields below are present.
        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            int resIcon = WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon());
            Glide.with(Utils.getApp())
                    .load(resIcon)
                    .into(mIvWeather);
        }

        String weatherTxt = weatherVO.getWeatherText();
        // The weather text is written without a check. A null value leaves the TextView empty
        // rather than keeping the old text.
        mTvWeather.setText(weatherTxt);

        Double temperature = weatherVO.getTemperature();
        if (ObjectUtils.isNotEmpty(temperature)) {
            // The unit here is "度" rather than "℃". For example, 21.9 shows as "21度" after
            // truncation.
            mTvTemperature.setText(temperature.intValue() + "度");
        }
        // isNotEmpty on the data list means it is non-null with at least one element, so get(0)
        // below has an entry to read.
        if (ObjectUtils.isNotEmpty(weatherVO.getCity()) && ObjectUtils.isNotEmpty(weatherVO.getCity().getData())) {
            // Only the first entry's rank is shown, converted to text, so a rank of 3 displays
            // "3".
            int rank = weatherVO.getCity().getData().get(0).getRank();
            mTvPM25.setText(String.valueOf(rank));
        }
        if (ObjectUtils.isNotEmpty(weatherVO.getCity()) && ObjectUtils.isNotEmpty(weatherVO.getCity().getData())) {
            String city = weatherVO.getLocationBO().getCity();
            // This replaces the location label set in init or by a previous edit with getPoiname()
            // from the weather's location.
            mTvLocation.setText(weatherVO.getLocationBO().getPoiname());
        }
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_LOCATION, mTvLocation.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, WeatherStickerNew0.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if (!event.getClazz().equals(WeatherStickerNew0.class)) {
            return;
        }

        // If the map lacks KEY_LOCATION, get returns null and the label is cleared.
        String loc = event.getMap().get(KEY_LOCATION);
        mTvLocation.setText(loc);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
