/*
 * Mood sticker that shows a quoted line with coloured quote marks, a date, and a location. The
 * line is kept without its quotes in the "sp_stickers" preferences and is re-quoted and
 * re-coloured each time it is shown. setData fills the date with the current time in the saved
 * format and fills the location from the weather object. edit() sends content, location and time
 * to StickerEditActivity, and onEventEdit applies a matching StickerEditEvent: it re-reads the
 * date format, rebuilds the quoted span, sets the location, and persists the bare text. EventBus
 * registration follows attachment to a window.
 */
package com.dorvalia.wmcamera.widget.stickers.mood;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  心情(新)贴纸0
 *
 */
public class MoodStickerNew0 extends StickerView implements IEditable{

    private static final String TAG = "MoodStickerNew0";
    public static final int TMB = R.drawable.tmb_mood0;

    /**
     * Three map keys that edit() writes and onEventEdit() reads back: content, date format,
     * location.
     */
    private static final String KEY_CONTENT = "\u5fc3\u60c5";
    private static final String KEY_TIME = "\u65e5\u671f\u683c\u5f0f";
    private static final String KEY_LOCATION = "\u5b9a\u4f4d";

    /**
     * Field initialisers run after the super constructor and before init(), so this holds the
     * format saved when the instance was created; onEventEdit re-reads it later.
     */
    private String dateFormat = SPUtils.getInstance("sp_stickers").getString("key_timeformat", "yyyy年MM月dd日 HH时mm分");

    private TextView mTvText, mTvDate, mTvLocation;
    private RelativeLayout mRlContainer;

    private static final String KEY_MSN0_TEXT = "key_msn0_text";

    public MoodStickerNew0(Context context) {
        super(context);
        init(context);
    }

    public MoodStickerNew0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodStickerNew0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoodStickerNew0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_msticker_new0, this, true);
        mTvText = findViewById(R.id.tv_vmsn0_text);
        mTvDate = findViewById(R.id.tv_vmsn0_date);
        mTvLocation = findViewById(R.id.tv_vmsn0_location);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        Typeface fontLogoIcon = Typeface.createFromAsset(getContext().getAssets(), "fonts/ruiziruixiannufangheijian.ttf");
        mTvText.setTypeface(fontLogoIcon);

        // The stored text has no quotes; they are added here, and only the two quote characters
        // get the colour spans.
        String quote = SPUtils.getInstance("sp_stickers").getString(KEY_MSN0_TEXT, "定格这一刻");
        StringBuilder sb = new StringBuilder();
        sb.append("\"").append(quote).append("\"");
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sb);
        // For a stored text "ok", the builder holds "\"ok\"" of length 4, so the spans cover [0,1)
        // and [3,4), coloring only the quote marks.
        ForegroundColorSpan colorSpanBegin = new ForegroundColorSpan(Color.parseColor("#FFBA00"));
        spanBuilder.setSpan(colorSpanBegin,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpanEnd = new ForegroundColorSpan(Color.parseColor("#FFBA00"));
        spanBuilder.setSpan(colorSpanEnd,spanBuilder.length()-1,spanBuilder.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvText.setText(spanBuilder);

        // Location starts from the global point-of-interest name if one is known at construction;
        // setData later replaces it.
        if (GlobalConstants.sLocationBo != null){
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void setData(WeatherVO vo) {
        if(vo == null) {
            return;
        }

        // Uses the dateFormat captured at construction until onEventEdit reloads it.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));

        String locationCity = vo.getLocationBO().getCity();
        // The shown location is district directly followed by poiname with no separator, e.g. "A"
        // and "B" give "AB".
        locationCity = vo.getLocationBO().getDistrict() + vo.getLocationBO().getPoiname();
        mTvLocation.setText(locationCity);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // If setData has not yet filled the date view, the current time in the dtcommon format is
        // sent instead.
        String time = com.dotools.dtcommon.utils.TimeUtils.getyyyyMMddHHmm(new Date());
        time = TextUtils.isEmpty(mTvDate.getText().toString()) ? time : mTvDate.getText().toString();
        // Strips every double quote, including any inside the user's text, so the edit screen
        // receives the bare content.
        map.put(KEY_CONTENT, mTvText.getText().toString().replace("\"", ""));
        map.put(KEY_LOCATION, mTvLocation.getText().toString());
        map.put(KEY_TIME, time);

        StickerEditActivity.actionStart(getContext(), map, MoodStickerNew0.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event){
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        if(!event.getClazz().equals(MoodStickerNew0.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        String text = map.get(KEY_CONTENT);
        String time = map.get(KEY_TIME);
        String location = map.get(KEY_LOCATION);

        StringBuilder sb = new StringBuilder();
        // Empty or missing content clears the text and returns at once, leaving the date, the
        // location and the saved preference unchanged.
        if(TextUtils.isEmpty(text)) {
            mTvText.setText("");
            return;
        }

        // Re-read so that a date format saved since construction applies to the refreshed date
        // below.
        dateFormat = SPUtils.getInstance("sp_stickers").getString("key_timeformat", "yyyy年MM月dd日 HH时mm分");

        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), dateFormat));

        // Content is non-empty here, so the built text has at least three characters and the two
        // spans never overlap.
        sb.append("\"").append(text).append("\"");
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sb);
        ForegroundColorSpan colorSpanBegin = new ForegroundColorSpan(Color.parseColor("#FFBA00"));
        spanBuilder.setSpan(colorSpanBegin,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpanEnd = new ForegroundColorSpan(Color.parseColor("#FFBA00"));
        spanBuilder.setSpan(colorSpanEnd,spanBuilder.length()-1,spanBuilder.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvText.setText(spanBuilder);

        // A missing location key gives null, which the TextView shows as empty text.
        mTvLocation.setText(location);

        // init() adds the quotes itself, so store the bare text
        SPUtils.getInstance("sp_stickers").put(KEY_MSN0_TEXT, text);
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
