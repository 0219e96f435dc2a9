/*
 * Exercise sticker showing a day count, today's date and a location, with the count drawn in a
 * font loaded from assets. The count is kept in the "sp_stickers" preferences under its own key
 * and in callCountValue. The location starts from the global POI name and may be replaced by
 * setData. Both can be edited through StickerEditActivity, and the results return as an EventBus
 * StickerEditEvent while the view is attached.
 */
package com.dorvalia.wmcamera.widget.stickers.sports;

import android.content.Context;
import android.graphics.Typeface;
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

public class SportSticker3 extends StickerView implements IEditable {
    public static final int TMB = R.drawable.tmb_sport3;
    private static final String TAG = "SportSticker3";
    /**
     * Own preference key, so this count is independent of the counts in the other sport stickers.
     */
    private static final String KEY_SP0_RUN_TEXT = "key_sp0_run_text";
    private static final String KEY_LOCATION = "定位";
    private static final String KEY_DAYS = "打卡天数";
    private RelativeLayout mRlContainer;
    private TextView mTxtLocation;
    private TextView mTxtTime;
    private TextView mTxtCallCount;

    /**
     * Mirrors the shown count; edit() sends this field, and onEventEdit() keeps it in step with
     * the stored value.
     */
    String callCountValue;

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

    public SportSticker3(Context context) {
        super(context);
        init(context);
    }

    public SportSticker3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportSticker3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SportSticker3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_sport3, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTxtTime = findViewById(R.id.txt_time);
        mTxtCallCount = findViewById(R.id.txt_call_count);
        mTxtLocation = findViewById(R.id.txt_location);

        // Shows the bare count, defaulting to "1" when none is stored.
        callCountValue = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_RUN_TEXT, "1");
        mTxtCallCount.setText(callCountValue);

        // The font is loaded from assets for every new instance, and only the count label uses it.
        Typeface blackTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTxtCallCount.setTypeface(blackTf);

        // The date is read once at creation and is not refreshed by setData or by edits.
        mTxtTime.setText("运动时间:" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
        // Without a global location, the label keeps its layout text until setData or an edit.
        if (GlobalConstants.sLocationBo != null) {
            mTxtLocation.setText("运动地点:" + GlobalConstants.sLocationBo.getPoiname());
        }
        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) return;
        // District and POI name are joined directly, so "D" and "P" give "DP", without the "运动地点:"
        // prefix used in init and onEventEdit.
        String location = weatherVO.getLocationBO().getDistrict() +
                weatherVO.getLocationBO().getPoiname();
        mTxtLocation.setText(location);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_DAYS, callCountValue);
        // Offers the global POI name, or an empty string when there is none, rather than the
        // label's current text.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");
        StickerEditActivity.actionStart(getContext(), map, SportSticker3.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if (!event.getClazz().equals(SportSticker3.class)) return;
        Map<String, String> map = event.getMap();
        String callCount = map.get(KEY_DAYS);
        callCountValue = callCount;
        String location = map.get(KEY_LOCATION);
        // Stored so that the next sticker of this class created loads the edited count.
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_RUN_TEXT, callCount);

        mTxtCallCount.setText(callCount);
        // An empty or missing location leaves the label unchanged, while the count is applied
        // regardless.
        if (!TextUtils.isEmpty(location)) {
            mTxtLocation.setText("运动地点:" + location);
        }
    }
}
