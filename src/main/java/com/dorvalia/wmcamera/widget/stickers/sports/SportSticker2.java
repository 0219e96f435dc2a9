/*
 * Exercise sticker showing a day label, today's date and a location. The raw day count is kept in
 * the "sp_stickers" preferences under its own key and in callCountValue, while the label wraps it
 * as "第…天". The location comes first from the global POI name and may be replaced by setData. Both
 * the count and the location can be edited through StickerEditActivity, and the results return as
 * an EventBus StickerEditEvent while the view is attached.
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

public class SportSticker2 extends StickerView implements IEditable {
    public static final int TMB = R.drawable.tmb_sport2;
    private static final String TAG = "SportSticker2";
    /**
     * Own preference key, so this count stays separate from the counts in SportSticker0, 1 and 3.
     */
    private static final String KEY_SP0_BIKE_TEXT = "key_sp0_bike_text";
    private static final String KEY_LOCATION = "定位";
    private static final String KEY_DAYS = "打卡天数";
    private RelativeLayout mRlContainer;
    private TextView mTxtLocation;
    private TextView mTxtTime;
    private TextView mTxtCallCount;

    /**
     * Raw count without the label's wrapping text; edit() sends this field rather than the label,
     * so the editor gets "5" instead of "第5天".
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

    public SportSticker2(Context context) {
        super(context);
        init(context);
    }

    public SportSticker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportSticker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SportSticker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_sport2, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTxtTime = findViewById(R.id.txt_time);
        mTxtCallCount = findViewById(R.id.txt_call_count);
        mTxtLocation = findViewById(R.id.txt_location);

        callCountValue = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_BIKE_TEXT, "1");
        // Defaults to "1" when nothing is stored, which shows as "第1天".
        mTxtCallCount.setText("第" + callCountValue + "天");
        // The date is read once at creation and is not refreshed by setData or by edits.
        mTxtTime.setText("运动时间:" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
        if (GlobalConstants.sLocationBo != null) {
            // Without a global location, the label keeps its layout text until setData or an edit.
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
        Log.e("aabb", "weather vo:" + weatherVO.getLocationBO().getDistrict());
        // Replaces the label with the district and POI name joined directly, without the "运动地点:"
        // prefix that init and onEventEdit add.
        String location = weatherVO.getLocationBO().getDistrict() +
                weatherVO.getLocationBO().getPoiname();
        mTxtLocation.setText(location);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_DAYS, callCountValue);
        // The location offered is the global POI name, or an empty string when there is none,
        // rather than the label text, so a value from a previous edit or setData is not what the
        // editor starts from.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");
        StickerEditActivity.actionStart(getContext(), map, SportSticker2.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if (!event.getClazz().equals(SportSticker2.class)) return;
        Map<String, String> map = event.getMap();
        String callCount = map.get(KEY_DAYS);
        // Updated together with the stored value, so the next edit() sends the new count.
        callCountValue = callCount;
        String location = map.get(KEY_LOCATION);
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_BIKE_TEXT, callCount);

        mTxtCallCount.setText("第" + callCount + "天");
        // An empty or missing location leaves the current label untouched, while the count is
        // applied either way.
        if (!TextUtils.isEmpty(location)) {
            mTxtLocation.setText("运动地点:" + location);
        }
    }
}
