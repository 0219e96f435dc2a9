/*
 * Read-only mood sticker that shows a fixed quote and the time at which it was built, and offers
 * no editing path. Tapping the container posts a StickerClickEvent on the default EventBus, shows
 * a short toast, and logs the same analytics event the editable stickers use. It does not
 * implement IEditable, and it does not use the weather data.
 */
package com.dorvalia.wmcamera.widget.stickers.mood;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 心情贴纸1
 *
 */
public class MoodSticker1 extends StickerView {

    private static final String TAG = "MoodSticker1";
    public static final int TMB = R.drawable.tmb_mood3;

    private static final String KEY_MOOD = "\u5fc3\u60c5";
    private TextView mTvTitle;
    private TextView mTvTime;
    private RelativeLayout mRlContainer;

    public MoodSticker1(Context context) {
        super(context);
        init(context);
    }

    public MoodSticker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodSticker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoodSticker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_msticker1, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvTitle = findViewById(R.id.tv_vms1_title);
        mTvTime = findViewById(R.id.tv_vms1_time);

        mTvTitle.setText("\"曾经有一份真挚的感情摆在我面前，我没有珍惜，如果有一个期限，我会选择一万年。\"");

        // Formatted once at construction with the pattern yyyy-MM-dd HH:mm, to the minute; nothing
        // in this class refreshes it later, so it shows when the view was created.
        mTvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));

        // The click posts the event before the toast and the analytics call, so subscribers still
        // learn of the tap even though no edit screen opens.
        mRlContainer.setOnClickListener(v -> {
            EventBus.getDefault().post(new StickerClickEvent());
            ToastUtils.showShort("此模版暂不支持自定义");
            UMPostUtils.INSTANCE.onEvent(context,"fp_watermark_style_click");
        });
    }

    /**
     * Weather data is ignored; both texts are fixed in init().
     */
    @Override
    public void setData(WeatherVO vo) {

    }
}
