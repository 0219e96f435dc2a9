/*
 * Shows a baby's name with the number of days since birth, plus the current date, all read from
 * BabyManager and drawn in an asset font. Every constructor inflates the layout, binds the text
 * views and calls initCacheData, which caches the name, the birthday in milliseconds and the date
 * pattern into fields. Tapping the container calls edit, which packs those cached values into a
 * map and opens StickerEditActivity. While the view is attached it is registered with the default
 * EventBus, and each StickerEditEvent reruns initCacheData so the text follows BabyManager's
 * current values.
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

public class BabySticker0 extends StickerView implements IEditable {

    private static final String TAG = "BabySticker0";
    /**
     * Thumbnail drawable id, held in a static constant so it can be read without building the
     * view.
     */
    public static final int TMB = R.drawable.tmb_baby0;

    private RelativeLayout mRlContainer;
    private TextView mTvText;
    private TextView mTvDate;

    /**
     * Map keys for the values sent to the edit screen.
     */
    private static final String KEY_NAME = "宝宝名字";
    private static final String KEY_BIRTHDAY = "宝宝出生日期";
    private static final String KEY_DATEFORMAT = "宝宝日期格式";
    /**
     * Written only by initCacheData and read by edit, so the editor receives the values that were
     * last displayed, not freshly read ones.
     */
    String name;
    long ms;
    String dateFormat;

    /**
     * Registration is paired with unregistration on detach, so only views that are in a window
     * receive events and the bus drops its reference once the view leaves.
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

    public BabySticker0(Context context) {
        super(context);
        init(context);
    }

    public BabySticker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BabySticker0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BabySticker0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each constructor ends here. The layout must be inflated into this view before findViewById
     * can find its children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bsticker0, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvText = findViewById(R.id.tv_vbs0_text);
        mTvDate = findViewById(R.id.tv_vbs0_date);

        Typeface kuaiLeTiFontType = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTvText.setTypeface(kuaiLeTiFontType);
        mTvDate.setTypeface(kuaiLeTiFontType);

        mRlContainer.setOnClickListener(view -> {
            edit();
        });

        // Runs last because it writes to the text views bound above.
        initCacheData();
    }

    private void initCacheData() {
        name = BabyManager.INSTANCE.getBabyName();
        ms = BabyManager.INSTANCE.getBirthday();
        dateFormat = BabyManager.INSTANCE.getDataFormat();

        // Joda counts whole elapsed days, so a birthday 36 hours ago gives 1 and one 10 hours ago
        // gives 0. A birthday in the future gives a negative count, which takes the else branch.
        Days days = Days.daysBetween(
                new DateTime(ms),
                DateTime.now()
        );
        if(days.getDays() == 0) { //刚刚出生
            mTvText.setText(name + "·刚刚出生");
        } else {
            mTvText.setText(name + "·出生第" + days.getDays() + "天");
        }
        // Formats the current time, not the birthday, and changes only when initCacheData runs
        // again.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));
    }

    @Override
    public void setData(WeatherVO weatherVO) {
    }

    @Override
    public void edit() {
        HashMap<String, String> strings = new HashMap<>();
        // The birthday uses the same cached pattern as the displayed date.
        strings.put(KEY_BIRTHDAY, TimeUtils.millis2String(ms, dateFormat));
        strings.put(KEY_DATEFORMAT, TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));
        strings.put(KEY_NAME, name);

        StickerEditActivity.actionStart(getContext(), strings, BabySticker0.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        // The event's class is logged but never compared, so any StickerEditEvent refreshes this
        // view. The map is not applied; the data is re-read from BabyManager.
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        event.getMap();

        initCacheData();
    }
}
