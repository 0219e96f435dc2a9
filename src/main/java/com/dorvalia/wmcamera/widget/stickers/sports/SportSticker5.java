/*
 * Sport watermark that shows a title and a count, both in a font loaded from the app's assets,
 * with the count editable through the sticker edit screen. The count starts from the "sp_stickers"
 * preferences. Tapping the container sends the count as currently displayed to
 * StickerEditActivity. The result comes back over EventBus as a StickerEditEvent while the view is
 * attached, and the returned count is both shown and saved, so later instances start from it.
 * Weather data leaves the view unchanged.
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportSticker5 extends StickerView implements IEditable {

    private static final String TAG = "SportSticker5";

    /**
     * Count key kept apart from SportSticker4's key in the same preferences file.
     */
    private static final String KEY_SP0_SPORT_TEXT = "key_sp0_sport_text";
    private static final String KEY_DAYS = "打卡天数";

    private RelativeLayout mRlContainer;
    private TextView mTxtCallCount;
    private TextView mTxtTitle;

    public SportSticker5(Context context) {
        super(context);
        init(context);
    }

    public SportSticker5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportSticker5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SportSticker5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_sport5,this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTxtCallCount = findViewById(R.id.txt_call_count);
        mTxtTitle = findViewById(R.id.txt_title);

        // A new Typeface is created from the asset file for every instance and shared by the title
        // and the count.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/kuaileti.ttf");
        mTxtTitle.setTypeface(typeface);

        // The default is "1" when nothing has been saved. Unlike SportSticker4, the value is shown
        // without any surrounding text.
        String countValue = SPUtils.getInstance("sp_stickers").getString(KEY_SP0_SPORT_TEXT, "1");
        mTxtCallCount.setText(countValue);
        mTxtCallCount.setTypeface(typeface);

        mRlContainer.setOnClickListener(view -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");

            edit();
        });
    }

    /**
     * Weather updates have no effect on this sticker.
     */
    @Override
    public void setData(WeatherVO weatherVO) {

    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // The count is read back from the TextView rather than from a field, so it matches
        // whatever init or the last edit displayed.
        map.put(KEY_DAYS, mTxtCallCount.getText().toString());

        StickerEditActivity.actionStart(getContext(), map, SportSticker5.class);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each register here is paired with the unregister on detach, so only stickers currently
        // on screen receive edit results.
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

        // Events for other sticker classes reach this subscriber too and are ignored here. Every
        // attached SportSticker5 applies a matching edit.
        if (!event.getClazz().equals(SportSticker5.class)) {
            return;
        }

        Map<String, String> map = event.getMap();

        String callCount = map.get(KEY_DAYS);

        // sp存起来
        SPUtils.getInstance("sp_stickers").put(KEY_SP0_SPORT_TEXT, callCount);

        // The same string that was just saved is displayed, so the view and the stored value stay
        // in step.
        mTxtCallCount.setText(callCount);
    }

    /**
     * Thumbnail drawable id for this sticker, used without creating the view.
     */
    public static final int TMB = R.drawable.tmb_sport5;
}
