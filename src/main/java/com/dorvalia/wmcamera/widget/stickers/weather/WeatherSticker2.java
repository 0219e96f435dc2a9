/*
 * Weather watermark with time, date, a weekday-plus-weather line and an editable location. The
 * location starts from the global location in init and is replaced by setData when city data is
 * present. It can also be edited: a container tap sends the shown location to StickerEditActivity,
 * and the result returns as a StickerEditEvent over EventBus while the view is attached. Because
 * setData reads the location back from its own TextView, an edited value survives weather
 * refreshes that carry no city data.
 */
package com.dorvalia.wmcamera.widget.stickers.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherSticker2 extends StickerView implements IEditable {

    private static final String TAG = "WeatherSticker2";

    /**
     * The same key string is used by SportSticker4, and edit() and onEventEdit here must agree on
     * it.
     */
    private static final String KEY_LOCATION = "定位";
    /**
     * Preference key written after each edit.
     */
    private static final String KEY_WEATHER2_TEXT = "key_weather2_text";

    private RelativeLayout mRlContainer;

    private TextView mTvTime;
    private TextView mTvDate;
    private TextView mTvWeek;
    private TextView mTvLocation;

    public WeatherSticker2(Context context) {
        super(context);
        init(context);
    }

    public WeatherSticker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherSticker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherSticker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) {
            return;
        }

        // Time and date come from the clock on every non-null call, formatted HH:mm and
        // yyyy-MM-dd.
        mTvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm"));
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));

        String week = MyDateTimeUtils.INSTANCE.getWeekZH(System.currentTimeMillis());
        // Null weather text or temperature become empty strings, so with both missing the line
        // reads the weekday followed by two spaces. The temperature is concatenated as is, not
        // truncated with intValue(), so 23.5 shows as 23.5℃.
        String weather = weatherVO.getWeatherText() != null ? weatherVO.getWeatherText() : "";
        String temperature = weatherVO.getTemperature() != null ? weatherVO.getTemperature() + "℃" : "";
        mTvWeek.setText(week + " " + weather + " " + temperature);

        // Without city data the location set in init or by an edit stays.
        String location = mTvLocation.getText().toString();
        if (weatherVO.getCity() != null && weatherVO.getCity().getData() != null) {
            weatherVO.getLocationBO().getCity();
            // When city data is present, the POI name replaces the current text, including a
            // location chosen in an earlier edit.
            location = weatherVO.getLocationBO().getPoiname();
        }
        mTvLocation.setText(location);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wsticker2,this, true);

        mTvTime = findViewById(R.id.tv_vws2_time);
        mTvDate = findViewById(R.id.tv_vws2_date);
        mTvWeek = findViewById(R.id.tv_vws2_week);
        mTvLocation = findViewById(R.id.tv_vws2_location);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mRlContainer.setOnClickListener(view -> {

            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
        });

        // Initial location when a global location is already known; otherwise the layout text is
        // kept.
        if (GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }

        // Tapping records an analytics event and then opens the edit screen with the current
        // location.
        mRlContainer.setOnClickListener(view -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");

            edit();
        });
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // The edit screen starts from whatever location is currently shown, whether it came from
        // init, setData or an earlier edit.
        map.put(KEY_LOCATION, mTvLocation.getText().toString());

        StickerEditActivity.actionStart(getContext(), map, WeatherSticker2.class);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifecycle and is undone on detach, so only attached
        // instances receive edit results.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());

        // Edit results for other sticker classes are ignored. Every attached WeatherSticker2
        // applies a matching one.
        if (!event.getClazz().equals(WeatherSticker2.class)) {
            return;
        }

        Map<String, String> map = event.getMap();

        String location = map.get(KEY_LOCATION);
        StringBuilder stringBuilder = new StringBuilder();

        // Unlike SportSticker4, the location is applied without an emptiness check, so an empty
        // value clears the shown text.
        mTvLocation.setText(location);

        SPUtils.getInstance("sp_stickers").put(KEY_WEATHER2_TEXT, stringBuilder.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach this view are left to the parent; the container still receives taps.
        return false;
    }

    /**
     * Thumbnail drawable id for this sticker.
     */
    public static final int TMB = R.drawable.tmb_weather8;
}
