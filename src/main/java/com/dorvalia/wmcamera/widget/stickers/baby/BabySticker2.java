/*
 * Shows a baby's name with a day count, a label derived from the birthday's month and day, the
 * current time, and weather text and temperature. Name and birthday come from BabyManager, while
 * the time pattern comes from the "sp_stickers" preferences under "key_timeformat". initCacheData
 * fills everything except the weather, and setData fills the weather. Tapping opens
 * StickerEditActivity with a map from the cached fields. While attached, the view is registered
 * with the default EventBus, and each StickerEditEvent reruns initCacheData.
 */
package com.dorvalia.wmcamera.widget.stickers.baby;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.BabyManager;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class BabySticker2 extends StickerView implements IEditable {

    private static final String TAG = "BabySticker2";
    /**
     * Thumbnail drawable id exposed statically so callers need no instance.
     */
    public static final int TMB = R.drawable.tmb_baby2;

    private RelativeLayout mRlContainer;
    private TextView mTvTime;
    private TextView mTvTitle;
    private TextView mTvStella;
    private TextView mTvTemperature;
    private TextView mTvWeather;

    /**
     * Keys of the map sent to the edit screen. The time entry uses a different key text from the
     * other baby stickers.
     */
    private static final String KEY_NAME = "宝宝名字";
    private static final String KEY_BIRTHDAY = "宝宝出生日期";
    private static final String KEY_TIME = "日期格式";
    String name;
    long ms;
    /**
     * Field initializers run before the constructor body, so this pattern is set before init, and
     * setData can use it even if initCacheData has not run since the preference last changed.
     */
    private String dateFormat = SPUtils.getInstance("sp_stickers").getString("key_timeformat", "yyyy年MM月dd日 HH时mm分");

    /**
     * Paired with unregister on detach, so only attached views receive StickerEditEvents.
     */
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

    public BabySticker2(Context context) {
        super(context);
        init(context);
    }

    public BabySticker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BabySticker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BabySticker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, and the layout must be inflated before the views can be looked
     * up.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bsticker2, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvTitle = findViewById(R.id.vbs2_title);
        mTvStella = findViewById(R.id.tv_vbs2_constellation);
        mTvWeather = findViewById(R.id.tv_vbs2_weather);
        mTvTemperature = findViewById(R.id.tv_vbs2_temperature);
        mTvTime = findViewById(R.id.tv_vbs2_time);

        Typeface kuaiLeTiFontType = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        // Only the title gets the asset font; the other text views keep the layout's typeface.
        mTvTitle.setTypeface(kuaiLeTiFontType);

        mRlContainer.setOnClickListener(view -> {
            edit();
        });

        // Runs after the views are bound because it writes into them.
        initCacheData();
    }

    private void initCacheData() {
        name = BabyManager.INSTANCE.getBabyName();
        ms = BabyManager.INSTANCE.getBirthday();
        // Kept in a local because it feeds both the day count and the month/day used for the label
        // below.
        DateTime time = new DateTime(ms);
        // Whole days elapsed. A birth 30 hours ago gives 1, and under 24 hours gives 0. A future
        // birthday gives a negative value, which reaches the else branch.
        Days days = Days.daysBetween(
                time,
                DateTime.now()
        );
        if(days.getDays() == 0) { //刚刚出生
            mTvTitle.setText(name + "·刚刚出生");
        } else {
            mTvTitle.setText(name + "·" + days.getDays() + "天");
        }
        // Re-read here so an edit to the stored pattern shows up on the next refresh. If the key
        // is absent, the default pattern is used.
        dateFormat = SPUtils.getInstance("sp_stickers").getString("key_timeformat", "yyyy年MM月dd日 HH时mm分");
        mTvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));
        // Joda months are 1 to 12. Every occurrence of "座" in the returned text is replaced by
        // "宝宝".
        String star = MyDateTimeUtils.star(time.getMonthOfYear(), time.getDayOfMonth()).replace("座", "宝宝");
        mTvStella.setText(star);
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        // A null weather object leaves the time, weather and temperature texts as they were.
        if(weatherVO == null) {
            return;
        }
        mTvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));
        mTvWeather.setText(weatherVO.getWeatherText());
        // String concatenation appends the unit. A temperature of 25 displays as "25度".
        mTvTemperature.setText(weatherVO.getTemperature() + "度");
    }

    @Override
    public void edit() {
        HashMap<String, String> strings = new HashMap<>();
        // The birthday is sent in a fixed "yyyy.MM.dd" pattern, while the time entry uses the
        // preference pattern.
        strings.put(KEY_BIRTHDAY, TimeUtils.millis2String(ms, "yyyy.MM.dd"));
        strings.put(KEY_NAME, name);
        strings.put(KEY_TIME, TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));

        StickerEditActivity.actionStart(getContext(), strings, BabySticker2.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        // The event's class is never compared, so any StickerEditEvent refreshes the view. The map
        // is only logged, and the data is re-read from BabyManager and the preferences.
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        event.getMap();

        initCacheData();
    }
}
