/*
 * Fitness sticker showing only a check-in day count, with both the title and the count drawn in a
 * font loaded from assets. The count is read from the "sp_stickers" preferences under the same key
 * that SportSticker0 uses. It is edited through StickerEditActivity and returns as an EventBus
 * StickerEditEvent while the view is attached.
 */
package com.dorvalia.wmcamera.widget.stickers.sports;

import android.content.Context;
import android.graphics.Typeface;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportSticker1 extends StickerView implements IEditable {
    public static final int TMB = R.drawable.tmb_sport1;
    private static final String TAG = "SportSticker1";
    /**
     * Same key value as in SportSticker0, so both stickers read and write one stored day count.
     */
    private static final String KEY_SP0_CALL_TEXT = "key_sp0_call_text";
    private static final String KEY_DAYS = "打卡天数";

    private RelativeLayout mRlContainer;
    private TextView mTxtCallCount;
    private TextView mTxtTitle;

    /**
     * Subscribed only while attached; events posted while the view is detached are not applied.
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

    public SportSticker1(Context context) {
        super(context);
        init(context);
    }

    public SportSticker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportSticker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SportSticker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_sport1, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTxtCallCount = findViewById(R.id.txt_call_count);
        mTxtTitle = findViewById(R.id.txt_title);

        // The font file is loaded from assets each time a sticker is created, and
        // Typeface.createFromAsset throws if the asset is missing.
        Typeface blackTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTxtTitle.setTypeface(blackTf);

        // Shows "1" when neither sticker has stored a count yet.
        String callCount = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_CALL_TEXT, "1");
        mTxtCallCount.setText(callCount);
        mTxtCallCount.setTypeface(blackTf);

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    /**
     * Weather data is ignored; only the stored count is shown.
     */
    @Override
    public void setData(WeatherVO weatherVO) {

    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // The edit map carries just the day count, under KEY_DAYS.
        map.put(KEY_DAYS, mTxtCallCount.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, SportSticker1.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Events for other sticker classes are dropped after logging.
        if (!event.getClazz().equals(SportSticker1.class)) return;
        String callCount = event.getMap().get(KEY_DAYS);
        // Storing the count first means SportSticker0 instances created afterwards also show it.
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_CALL_TEXT, callCount);
        mTxtCallCount.setText(callCount);
    }
}
