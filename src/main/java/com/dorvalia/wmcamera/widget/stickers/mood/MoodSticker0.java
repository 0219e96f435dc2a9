/*
 * Mood sticker view that shows a city name as its title and a user mood line below it. The mood
 * line is kept in the "sp_stickers" preferences, so a new instance shows the last saved text.
 * Tapping the container logs an analytics event and calls edit(), which opens StickerEditActivity
 * with the current mood and this class as the target. While the view is attached to a window it is
 * registered on the default EventBus, and onEventEdit applies a matching StickerEditEvent to the
 * view and saves it. setData fills the title from the weather object's location.
 */
package com.dorvalia.wmcamera.widget.stickers.mood;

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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 心情贴纸0
 *
 */
public class MoodSticker0 extends StickerView implements IEditable {

    private static final String TAG = "MoodSticker0";
    public static final int TMB = R.drawable.tmb_mood2;

    /**
     * Preference key for the persisted mood text; init() reads it and onEventEdit() writes it,
     * both in the "sp_stickers" store.
     */
    private static final String KEY_MS0_TEXT = "key_ms0_text";
    /**
     * Map key shared by edit() and onEventEdit(); a result map without this key makes the lookup
     * return null.
     */
    private static final String KEY_MOOD = "\u5fc3\u60c5";
    private TextView mTvTitle;
    private TextView mTvText;
    private RelativeLayout mRlContainer;

    public MoodSticker0(Context context) {
        super(context);
        init(context);
    }

    public MoodSticker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodSticker0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoodSticker0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_msticker0, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvTitle = findViewById(R.id.tv_vms0_title);
        mTvText = findViewById(R.id.tv_vms0_text);

        Typeface fontLogoIcon = Typeface.createFromAsset(getContext().getAssets(), "fonts/weibeijancuti.ttf");
        mTvTitle.setTypeface(fontLogoIcon);

        // Shows the built-in placeholder until a mood has been saved once.
        String moodText = SPUtils.getInstance("sp_stickers").getString(KEY_MS0_TEXT, "请输入心情");
        mTvText.setText(moodText);

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void setData(WeatherVO vo) {
        // A null weather object leaves the current title as it is.
        if (vo == null) {
            return;
        }

        // replace removes every occurrence of that character, not only a trailing one, before the
        // city becomes the title.
        String city = vo.getLocationBO().getCity();
        city = city.replace("市", "");
        mTvTitle.setText(city);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_MOOD, mTvText.getText().toString());

        StickerEditActivity.actionStart(getContext(), map, MoodSticker0.class);
    }

    /**
     * Every registered subscriber receives each StickerEditEvent, so the class check drops results
     * meant for other sticker types; all attached MoodSticker0 instances react to the same event.
     * With EventBus's default posting mode this runs on the posting thread, so the setText below
     * relies on the event being posted from the main thread.
     */
    @Subscribe
    public void onEventEdit(StickerEditEvent event){
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if(!event.getClazz().equals(MoodSticker0.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        String mood = map.get(KEY_MOOD);
        SPUtils.getInstance("sp_stickers").put(KEY_MS0_TEXT, mood);

        mTvText.setText(mood);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifetime, so a detached sticker stops receiving edit
        // results and is released by the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
