/*
 * Read-only weather watermark with a temperature, a date, a city and a combined time-and-condition
 * line. setData fills the temperature, city and time line only when their sources are non-empty,
 * while the date always shows today. A container tap posts a StickerClickEvent, shows a toast and
 * logs analytics instead of opening an editor. Touches that reach the sticker itself are not
 * consumed.
 */
package com.dorvalia.wmcamera.widget.stickers.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

public class WeatherSticker1 extends StickerView {
    private static final String TAG = "WeatherSticker1";

    private RelativeLayout mRlContainer;

    private TextView mTvTemperature;
    private TextView mTvDate;
    private TextView mTvCity;
    private TextView mTvTimeNWeather;

    private WeatherVO mWeatherVO;

    public WeatherSticker1(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wsticker1,this, true);

        mTvTemperature = findViewById(R.id.tv_vws1_temperature);
        mTvDate = findViewById(R.id.tv_vws1_date);
        mTvCity = findViewById(R.id.tv_vws1_city);
        mTvTimeNWeather = findViewById(R.id.tv_vws1_time);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mRlContainer.setOnClickListener(view -> {

            // Tapping announces the click and explains by toast that this template cannot be
            // customised.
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

        if (ObjectUtils.isNotEmpty(weatherVO.getTemperature())) {
            // Truncated by intValue(), for example 18.9 becomes 18℃.
            String temperatureTxt = weatherVO.getTemperature().intValue() + "℃";
            mTvTemperature.setText(temperatureTxt);
        }

        // The date is refreshed on every non-null call, even when every other field is empty.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd"));

        // The city text changes only when city data is non-empty; otherwise the previous value
        // stays.
        if (ObjectUtils.isNotEmpty(weatherVO.getCity()) && ObjectUtils.isNotEmpty(weatherVO.getCity().getData())) {
            String city = weatherVO.getLocationBO().getCity();
            mTvCity.setText(city);
        }

        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherText())) {
            // Time and condition share one view, for example "09:05" followed by a space and the
            // condition text. Without condition text, the time on this line is not refreshed
            // either.
            String timeWeather = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm") + " " + weatherVO.getWeatherText();
            mTvTimeNWeather.setText(timeWeather);
        }

        // post queues the log on the UI thread after the current work, by which point layout has
        // normally given the view a size, so it reports the rendered width and height.
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "init: w: " + getWidth() + " h: " + getHeight());
            }
        });
    }

    /**
     * Thumbnail drawable id for this sticker.
     */
    public static final int TMB = R.drawable.tmb_weather4;

    /**
     * Does not consume touches that reach this view, leaving them to the parent; the container
     * still handles taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
