/*
 * Weight-loss check-in sticker with two editable lines, a weight and a day count, both drawn in
 * the same bundled font. Both lines are loaded from the "sp_stickers" preferences at construction
 * and fall back to built-in defaults. Tapping the container logs an analytics event and calls
 * edit(), which sends both current texts to StickerEditActivity under display keys. While
 * attached, the view listens on the default EventBus, and onEventEdit writes the returned values
 * to the views and to the preferences. setData does nothing.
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
 * 心情贴纸2
 *
 */
public class MoodSticker2 extends StickerView implements IEditable {

    private static final String TAG = "MoodSticker2";
    public static final int TMB = R.drawable.tmb_mood4;

    /**
     * Map keys for the weight and day-count fields exchanged with StickerEditActivity; onEventEdit
     * must read back the same keys.
     */
    private static final String KEY_WEIGHT = "\u4f53\u91cd(kg)";
    private static final String KEY_DAYS = "\u6253\u5361\u5929\u6570";
    /**
     * Preference keys that keep the two lines across instances, separate from the map keys above.
     */
    private static final String KEY_SP_WEIGHT = "key_sp_weight";
    private static final String KEY_SP_DAY = "key_sp_day";
    private TextView mTvTitle;
    private TextView mTvText;
    private RelativeLayout mRlContainer;

    public MoodSticker2(Context context) {
        super(context);
        init(context);
    }

    public MoodSticker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodSticker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoodSticker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_msticker2, this, true);
        mTvTitle = findViewById(R.id.tv_vms2_title);
        mTvText = findViewById(R.id.tv_vms2_text);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        Typeface fontKuaile = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTvTitle.setTypeface(fontKuaile);
        mTvText.setTypeface(fontKuaile);

        // Each line falls back to its own default independently, so one saved value and one
        // default can appear together.
        String weight = SPUtils.getInstance("sp_stickers").getString(KEY_SP_WEIGHT, "116斤");
        String days = SPUtils.getInstance("sp_stickers").getString(KEY_SP_DAY, "减肥打卡·第7天");

        mTvTitle.setText(weight);
        mTvText.setText(days);


        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void setData(WeatherVO vo) {
    }

    @Override
    public void edit() {
        // Both current texts are sent so the edit screen can prefill them; the map's field names
        // come from the key strings.
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_WEIGHT, mTvTitle.getText().toString());
        map.put(KEY_DAYS, mTvText.getText().toString());

        StickerEditActivity.actionStart(getContext(), map, MoodSticker2.class);
    }

    /**
     * Only events whose class is MoodSticker2 are applied; events for other sticker types are
     * logged and then ignored.
     */
    @Subscribe
    public void onEventEdit(StickerEditEvent event){
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if(!event.getClazz().equals(MoodSticker2.class)) {
            return;
        }

        // If a key is missing, get returns null and the matching TextView shows empty text.
        Map<String, String> map = event.getMap();
        String days = map.get(KEY_DAYS);
        String weight = map.get(KEY_WEIGHT);

        mTvText.setText(days);
        mTvTitle.setText(weight);

        // Saving both values here means the next instance's init() shows the last edited weight
        // and day count.
        SPUtils.getInstance("sp_stickers").put(KEY_SP_DAY, days);
        SPUtils.getInstance("sp_stickers").put(KEY_SP_WEIGHT, weight);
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
