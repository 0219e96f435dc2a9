/*
 * A weather-and-mood sticker that shows editable mood text, the current time, a weather icon and a
 * location. init inflates the layout, restores the last saved mood text from the "sp_stickers"
 * preferences, and seeds the location from GlobalConstants.sLocationBo. Tapping the container logs
 * an analytics event and calls edit, which opens StickerEditActivity with the shown text and
 * location. Edits come back as a StickerEditEvent over EventBus; this view receives them only
 * between onAttachedToWindow and onDetachedFromWindow, ignores events for other sticker classes,
 * and saves the new text. setData refreshes the icon, time and location from a WeatherVO.
 */
package com.dorvalia.wmcamera.widget.stickers.mood;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoodStickerNew1 extends StickerView implements IEditable {
    private static final String TAG = "MoodStickerNew1";
    /**
     * Map key for the mood text; edit and onEventEdit must use the same key so the editor's result
     * lands in the right view.
     */
    private static final String KEY_CONTENT = "心情";
    /**
     * Preference key in "sp_stickers" under which the edited mood text is saved, so every new
     * instance starts with the last edit.
     */
    private static final String KEY_MSN1_TEXT = "key_msn1_text";
    /**
     * Map key for the location text, shared by edit and onEventEdit.
     */
    private static final String KEY_LOCATION = "定位";
    public static final int TMB = R.drawable.tmb_mood1;

    private ImageView mIvWeather;
    private TextView mTvLocation;
    private TextView mTvTime;
    private TextView mTvContentText;
    private RelativeLayout mRlContainer;

    public MoodStickerNew1(Context context) {
        super(context);
        init(context);
    }

    public MoodStickerNew1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodStickerNew1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoodStickerNew1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_msticker_new1, this, true);
        mTvTime = findViewById(R.id.tv_vmsn1_time);
        mIvWeather = findViewById(R.id.iv_vmsn1_weather);
        mTvLocation = findViewById(R.id.tv_vmsn1_location);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvContentText = findViewById(R.id.txt_content);
        // Falls back to the default text when no edit has been saved yet.
        String text = SPUtils.getInstance("sp_stickers").getString(KEY_MSN1_TEXT, "早安");
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTvContentText.setTypeface(typeface);
        mTvContentText.setText(text);

        // Before a location is known the global is null, and the text from the layout stays.
        if (GlobalConstants.sLocationBo != null)
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    /**
     * 设置天气信息
     * @param weatherVO 天气信息对象
     */
    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null)
            return;
        // An empty icon value leaves whatever icon was shown before.
        if (ObjectUtils.isNotEmpty(weatherVO.getWeatherIcon())) {
            // 设置天气图标
            int icon = WeatherHelper.INSTANCE.parseWeatherIcon(weatherVO.getWeatherIcon());

            Glide.with(Utils.getApp())
                    .load(icon)
                    .into(mIvWeather);
        }

        // 设置时间
        mTvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm"));

        // The location is replaced only when the city and its data are both non-empty; otherwise
        // the seeded or edited text stays.
        if (ObjectUtils.isNotEmpty(weatherVO.getCity()) && ObjectUtils.isNotEmpty(weatherVO.getCity().getData())) {
            weatherVO.getLocationBO().getCity();
            String poiName = weatherVO.getLocationBO().getPoiname();
            mTvLocation.setText(poiName);
        }
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // Double quotes are stripped before the text goes to the editor, so a shown "早安" in quotes
        // is sent as 早安.
        map.put(KEY_CONTENT, mTvContentText.getText().toString().replace("\"",""));
        map.put(KEY_LOCATION, mTvLocation.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, MoodStickerNew1.class);
    }

    // 接收编辑事件
    @Subscribe
    public void onEventEdit(StickerEditEvent stickerEditEvent) {
        Log.d(TAG, "onEventEdit: " + stickerEditEvent.getMap() + " " + stickerEditEvent.getClazz());
        // Every registered sticker receives every StickerEditEvent, so this class check keeps one
        // sticker's edit from overwriting another type's fields.
        if (!stickerEditEvent.getClazz().equals(MoodStickerNew1.class))
            return;
        Map<String, String> map = stickerEditEvent.getMap();
        String content = map.get(KEY_CONTENT);
        String location = map.get(KEY_LOCATION);
        mTvContentText.setText(content);
        mTvLocation.setText(location);
        // Saving here is what makes init show this text in later instances.
        SPUtils.getInstance("sp_stickers").put(KEY_MSN1_TEXT, content);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so only attached
        // stickers get edit events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
