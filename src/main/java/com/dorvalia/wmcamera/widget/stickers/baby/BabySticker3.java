/*
 * Shows a baby's name with the number of days since birth, using the birthday stored in
 * BabyManager and an asset font. Construction inflates the layout, binds the title and subtitle
 * and runs initCacheData, which caches the name and birthday millis and writes only the subtitle.
 * Weather updates are ignored. Tapping the container opens StickerEditActivity with the cached
 * name and birthday. While attached, the view is registered with the default EventBus, and each
 * StickerEditEvent reruns initCacheData.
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

public class BabySticker3 extends StickerView implements IEditable {

    private static final String TAG = "BabySticker3";
    /**
     * Static thumbnail drawable id, readable without creating the view.
     */
    public static final int TMB = R.drawable.tmb_baby3;

    private TextView mTvTitle;
    private RelativeLayout mRlContainer;
    private TextView mTvSubTitle;

    /**
     * Keys of the two entries handed to the edit screen.
     */
    private static final String KEY_NAME = "宝宝名字";
    private static final String KEY_BIRTHDAY = "宝宝出生日期";
    /**
     * Set by initCacheData and read by edit, so the editor receives the values last shown.
     */
    String name;
    long ms;

    /**
     * Balanced by unregister on detach, so only attached views listen for edit events.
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

    public BabySticker3(Context context) {
        super(context);
        init(context);
    }

    public BabySticker3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BabySticker3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BabySticker3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Common to all constructors. Children can be found only after the layout is inflated into
     * this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bsticker3, this, true);
        mTvTitle = findViewById(R.id.tv_vbs3_title);
        mTvSubTitle = findViewById(R.id.tv_vbs3_subtitle);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        Typeface kuaiLeTiFontType = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTvTitle.setTypeface(kuaiLeTiFontType);
        mTvSubTitle.setTypeface(kuaiLeTiFontType);

        mRlContainer.setOnClickListener(view -> {
            edit();
        });

        // Comes after the views are bound, since it writes the subtitle.
        initCacheData();
    }

    private void initCacheData() {
        name = BabyManager.INSTANCE.getBabyName();
        ms = BabyManager.INSTANCE.getBirthday();
        // Joda whole days. A birth 48 hours ago gives 2 and shows the name followed by "·2天".
        // Under a full day gives 0, and a future birthday gives a negative count that takes the
        // else branch.
        Days days = Days.daysBetween(
                new DateTime(ms),
                DateTime.now()
        );
        if(days.getDays() == 0) { //刚刚出生
            mTvSubTitle.setText(name + "·刚刚出生");
        } else {
            mTvSubTitle.setText(name + "·" + days.getDays() + "天");
        }
    }

    @Override
    public void setData(WeatherVO weatherVO) {
    }

    @Override
    public void edit() {
        HashMap<String, String> strings = new HashMap<>();
        // The birthday is formatted with a fixed pattern. For example, a birthday of 3 March 2021
        // is sent as "2021.03.03".
        strings.put(KEY_BIRTHDAY, TimeUtils.millis2String(ms, "yyyy.MM.dd"));
        strings.put(KEY_NAME, name);

        StickerEditActivity.actionStart(getContext(), strings, BabySticker3.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        // The event's class is only logged, not checked, so any StickerEditEvent causes a re-read
        // from BabyManager.
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        event.getMap();

        initCacheData();
    }
}
