/*
 * Check-in style sport watermark that shows a day count, today's date and a place name, and lets
 * the user change the count and the place through the sticker edit screen. The count is read from
 * the "sp_stickers" preferences at construction. Tapping the container sends the count to
 * StickerEditActivity as a string map. The result comes back as a StickerEditEvent over EventBus,
 * which this view only receives while it is attached to a window. The edited count is saved back
 * to preferences, so new instances start from it.
 */
package com.dorvalia.wmcamera.widget.stickers.sports;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportSticker4 extends StickerView implements IEditable {

    private static final String TAG = "SportSticker4";

    /**
     * Preference key for the day count. SportSticker5 uses a different key in the same
     * "sp_stickers" file, so the two stickers keep separate counts.
     */
    private static final String KEY_SP0_BASKET_TEXT = "key_sp0_basket_text";
    /**
     * These keys label the map sent to the edit screen and the map returned in the event, so
     * edit() and onEventEdit must use the same strings.
     */
    private static final String KEY_DAYS = "打卡天数";
    private static final String KEY_LOCATION = "定位";

    private RelativeLayout mRlContainer;
    private TextView mTxtTime;
    private TextView mTxtCallCount;
    private TextView mTxtLocation;
    /**
     * edit() sends this value.
     */
    String callCountValue;

    public SportSticker4(Context context) {
        super(context);
        init(context);
    }

    public SportSticker4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportSticker4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SportSticker4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_sport4,this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTxtTime = findViewById(R.id.txt_time);
        mTxtCallCount = findViewById(R.id.txt_call_count);
        mTxtLocation = findViewById(R.id.txt_location);

        // The default "1" applies when nothing has been saved yet, so a first run shows day 1. The
        // raw string is kept in the field for edit().
        callCountValue = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_BASKET_TEXT, "1");
        mTxtCallCount.setText("第" + callCountValue + "天");
        mTxtTime.setText("运动时间:" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
        // Without a global location, the layout's own text stays until setData or an edit replaces
        // it.
        if (GlobalConstants.sLocationBo != null) {
            mTxtLocation.setText("运动地点:" + GlobalConstants.sLocationBo.getPoiname());
        }

        mRlContainer.setOnClickListener(view -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");

            edit();
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) {
            return;
        }

        // Replaces the whole location line with district followed by POI name, without the prefix
        // that init and onEventEdit add.
        String locationTxt = weatherVO.getLocationBO().getDistrict() + weatherVO.getLocationBO().getPoiname();
        mTxtLocation.setText(locationTxt);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_DAYS, callCountValue);
        // When there is no global location, an empty string rather than null is sent as the
        // location.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");

        StickerEditActivity.actionStart(getContext(), map, SportSticker4.class);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each register here is matched by the unregister in onDetachedFromWindow, so a detached
        // sticker stops receiving edit results.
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

        // Every attached subscriber receives every StickerEditEvent, so this check drops edits
        // meant for other sticker types. All attached SportSticker4 instances apply the same edit.
        if (!event.getClazz().equals(SportSticker4.class)) {
            return;
        }

        Map<String, String> map = event.getMap();

        String callCount = map.get(KEY_DAYS);
        callCountValue = callCount;
        String location = map.get(KEY_LOCATION);

        // sp存起来
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_BASKET_TEXT, callCount);

        mTxtCallCount.setText("第" + callCount + "天");

        // TextUtils.isEmpty treats null and "" alike, so a missing or blank location leaves the
        // current text unchanged.
        if (!TextUtils.isEmpty(location)) {
            mTxtLocation.setText("运动地点:" + location);
        }
    }

    /**
     * Drawable resource id of this sticker's thumbnail, readable statically without creating the
     * view.
     */
    public static final int TMB = R.drawable.tmb_sport4;
}
