/*
 * Fitness sticker showing a weight and a check-in day count, both kept in the "sp_stickers"
 * preferences so they carry over to new instances. A tap opens StickerEditActivity with the two
 * current texts, and the edited values return as an EventBus StickerEditEvent, which is stored and
 * then shown. The day count shares its preference key with SportSticker1, so editing either
 * sticker changes what the other loads.
 */
package com.dorvalia.wmcamera.widget.stickers.sports;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportSticker0 extends StickerView implements IEditable {
    public static final int TMB = R.drawable.tmb_sport0;
    private static final String TAG = "SportSticker0";
    /**
     * Preference keys for the stored texts; KEY_SP0_CALL_TEXT has the same value as the key in
     * SportSticker1.
     */
    private static final String KEY_SP0_WEIGHT_TEXT = "key_sp0_weight_text";
    private static final String KEY_SP0_CALL_TEXT = "key_sp0_call_text";
    /**
     * Edit-map keys; edit() and onEventEdit() must use these same constants for the values to
     * round-trip.
     */
    private static final String KEY_WEIGHT = "体重(斤)";
    private static final String KEY_DAYS = "打卡天数";

    private RelativeLayout mRlContainer;
    private TextView mTxtWeight;
    private TextView mTxtCallCount;

    /**
     * Subscribed only while attached, so edits posted while detached are missed and the bus keeps
     * no reference to a detached view.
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

    public SportSticker0(Context context) {
        super(context);
        init(context);
    }

    public SportSticker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportSticker0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SportSticker0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_sport0, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTxtWeight = findViewById(R.id.txt_weight);
        mTxtCallCount = findViewById(R.id.txt_call_count);

        // The defaults apply only when no value is stored yet: the sticker then shows "100斤" and
        // "1", and after an edit it shows the last edited values instead.
        String weight = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_WEIGHT_TEXT, "100斤");
        mTxtWeight.setText(weight);
        String callCount = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_CALL_TEXT, "1");
        mTxtCallCount.setText(callCount);

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    /**
     * Weather data is ignored; this sticker's text comes only from preferences and edits.
     */
    @Override
    public void setData(WeatherVO weatherVO) {

    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the displayed texts, which match the stored values after init or an edit.
        map.put(KEY_WEIGHT, mTxtWeight.getText().toString());
        map.put(KEY_DAYS, mTxtCallCount.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, SportSticker0.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Edits for other sticker classes are ignored, though each event is still logged first.
        if (!event.getClazz().equals(SportSticker0.class)) return;
        Map<String, String> map = event.getMap();
        String weight = map.get(KEY_WEIGHT);
        String callCount = map.get(KEY_DAYS);
        // Stored before display, so any sticker created later, including a SportSticker1, loads
        // the new day count.
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_WEIGHT_TEXT, weight);
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_CALL_TEXT, callCount);

        mTxtWeight.setText(weight);
        mTxtCallCount.setText(callCount);
    }
}
