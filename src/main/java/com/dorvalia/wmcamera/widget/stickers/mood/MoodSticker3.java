/*
 * Mood sticker with one editable content line in a bundled font and a timestamp taken when the
 * view is built. Tapping the container logs an analytics event and calls edit(), which sends the
 * current content to StickerEditActivity under the mood key with this class as the target. While
 * attached to a window the view listens on the default EventBus, and onEventEdit applies the
 * edited content for this class. Unlike MoodSticker0, the content is not written to preferences,
 * so it lives only in this view.
 */
package com.dorvalia.wmcamera.widget.stickers.mood;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotools.dtcommon.utils.TimeUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 心情贴纸3
 *
 */
public class MoodSticker3 extends StickerView implements IEditable {

    private static final String TAG = "MoodSticker3";
    /**
     * Map key used both when sending to the edit screen and when reading the result.
     */
    private static final String KEY_MOOD = "\u5fc3\u60c5";
    public static final int TMB = R.drawable.tmb_mood5;

    private TextView mTxtContent;
    private TextView mTxtTime;
    private RelativeLayout mRlContainer;

    public MoodSticker3(Context context) {
        super(context);
        init(context);
    }

    public MoodSticker3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodSticker3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoodSticker3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_msticker3, this, true);
        mTxtContent = findViewById(R.id.txt_content);
        mTxtTime = findViewById(R.id.txt_time);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        Typeface fontKuaile = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTxtContent.setTypeface(fontKuaile);

        // Uses the dtcommon TimeUtils formatter, not the blankj one; the time is set once at
        // construction and not refreshed afterwards.
        mTxtTime.setText(TimeUtils.getyyyyMMddHHmm(new Date()));


        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    /**
     * Weather data is ignored; only the content text changes, and only through editing.
     */
    @Override
    public void setData(WeatherVO vo) {
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_MOOD, mTxtContent.getText().toString());

        StickerEditActivity.actionStart(getContext(), map, MoodSticker3.class);
    }

    /**
     * The result only updates the view; a new instance of this sticker starts without the edited
     * text.
     */
    @Subscribe
    public void onEventEdit(StickerEditEvent stickerEditEvent){
        Log.d(TAG, "onEventEdit: " + stickerEditEvent.getMap() + " " + stickerEditEvent.getClazz());
        if(!stickerEditEvent.getClazz().equals(MoodSticker3.class)){
            return;
        }

        Map<String, String> map = stickerEditEvent.getMap();
        // A map without KEY_MOOD yields null, which the TextView shows as empty text.
        String mood = map.get(KEY_MOOD);

        mTxtContent.setText(mood);
    }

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
}
