/*
 * Shows a baby's name with a day count, plus the current date, taken from BabyManager and drawn in
 * an asset font. Construction inflates the layout, binds the views and runs initCacheData, which
 * caches the name, birthday millis and date pattern in fields and fills the text. setData
 * refreshes only the date when a non-null weather object arrives. Tapping opens
 * StickerEditActivity with a map built from the cached fields. While attached, the view listens on
 * the default EventBus and rebuilds its text from BabyManager on every StickerEditEvent.
 */
package com.dorvalia.wmcamera.widget.stickers.baby;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.BabyManager;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class BabySticker1 extends StickerView implements IEditable {

    private static final String TAG = "BabySticker1";
    /**
     * Static thumbnail drawable id, readable without an instance.
     */
    public static final int TMB = R.drawable.tmb_baby1;

    private TextView mTvTitle;
    private RelativeLayout mRlContainer;
    private TextView mTvDate;

    /**
     * Keys of the map handed to the edit screen.
     */
    private static final String KEY_NAME = "宝宝名字";
    private static final String KEY_BIRTH = "宝宝出生日期";
    private static final String KEY_DATEFORMAT = "宝宝日期格式";
    /**
     * Filled by initCacheData. edit reads name and ms from here, so it reflects the last refresh.
     */
    String name;
    long ms;
    String dateFormat;

    /**
     * Registration is balanced by unregistration on detach, so detached views get no events.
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

    public BabySticker1(Context context) {
        super(context);
        init(context);
    }

    public BabySticker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BabySticker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BabySticker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors. Inflating first is required, because the findViewById calls
     * below look only inside this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bsticker1, this, true);
        mTvTitle = findViewById(R.id.tv_vbs1_title);
        mTvDate = findViewById(R.id.tv_vbs1_date);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        Typeface kuaiLeTiFontType = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTvTitle.setTypeface(kuaiLeTiFontType);
        mTvDate.setTypeface(kuaiLeTiFontType);

        mRlContainer.setOnClickListener(view -> {
            edit();
        });

        // Called after binding because it sets text on the views found above.
        initCacheData();
    }

    private void initCacheData() {
        name = BabyManager.INSTANCE.getBabyName();
        ms = BabyManager.INSTANCE.getBirthday();
        dateFormat = BabyManager.INSTANCE.getDataFormat();

        // Whole elapsed days in Joda. A birth 50 hours ago gives 2 and shows the name followed by
        // "·2天". Anything under a full day gives 0 and uses the first label, and a future birthday
        // yields a negative number in the else branch.
        Days days = Days.daysBetween(
                new DateTime(ms),
                DateTime.now()
        );
        if(days.getDays() == 0) { //刚刚出生
            mTvTitle.setText(name + "·刚刚出生");
        } else {
            mTvTitle.setText(name + "·" + days.getDays() + "天");
        }
        // Shows the present time in the cached pattern, not the birthday.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        // A null weather object leaves the current date text untouched.
        if(weatherVO == null) {
            return;
        }
        // Reads the pattern from BabyManager again instead of using the cached field, so the date
        // follows a pattern change even before the next refresh.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), BabyManager.INSTANCE.getDataFormat()));
    }

    @Override
    public void edit() {
        HashMap<String, String> strings = new HashMap<>();
        // The birthday here is formatted with BabyManager's current pattern, while the other date
        // entry uses the cached one.
        strings.put(KEY_BIRTH, TimeUtils.millis2String(ms, BabyManager.INSTANCE.getDataFormat()));
        strings.put(KEY_DATEFORMAT, TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));
        strings.put(KEY_NAME, name);

        StickerEditActivity.actionStart(getContext(), strings, BabySticker1.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        // No filter on the event's class, so any StickerEditEvent triggers a full re-read from
        // BabyManager. The map is only logged.
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        event.getMap();

        initCacheData();
    }
}
