/*
 * An editable brand-promotion watermark with a title, a business intro and a contact number set by
 * the user, plus the time and place filled in by setData. init restores the three fields from the
 * "sp_stickers" preference store, showing the title bare and the other two behind label prefixes.
 * A container tap calls edit, which opens StickerEditActivity with the current values. The result
 * comes back as a StickerEditEvent on the default EventBus, received only between attach and
 * detach. onEventEdit accepts only events tagged with this class, then stores and shows the new
 * values.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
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

public class ProjectSticker9 extends StickerView implements IEditable {
    private static final String TAG = "ProjectSticker9";

    private static final String KEY_PS9_TITLE = "key_ps9_title";
    private static final String KEY_PS9_INTRO = "key_ps9_intro";
    private static final String KEY_PS9_TEL = "key_ps9_tel";

    public static final int TMB = R.drawable.tmb_project9;

    /**
     * These are the keys of the map exchanged with StickerEditActivity, kept separate from the
     * preference keys above. edit and onEventEdit must use the same three strings.
     */
    private static final String KEY_TITLE = "品牌宣传内容";
    private static final String KEY_INTRO = "业务简介";
    private static final String KEY_TEL = "联系方式";

    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvLocation;
    private TextView mTvIntro;
    private TextView mTvTel;

    private LinearLayout mRlContainer;

    /**
     * Current editable values, which edit sends to the editor. On first run they are empty strings
     * from the preference default.
     */
    String title;
    String intro;
    String tel;

    public ProjectSticker9(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker9(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached keeps registrations balanced with onDetachedFromWindow,
        // and it stops a detached view from receiving edit results.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker9, this, true);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvTitle = findViewById(R.id.tv_vps9_title);
        mTvIntro = findViewById(R.id.tv_vps9_intro);
        mTvTime = findViewById(R.id.tv_vps9_time);
        mTvTel = findViewById(R.id.tv_vps9_tel);
        mTvLocation = findViewById(R.id.tv_vps9_location);

        // A tap logs the analytics event and then calls edit.
        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });

        title = SPUtils.getInstance("sp_stickers").getString(KEY_PS9_TITLE, "");
        intro = SPUtils.getInstance("sp_stickers").getString(KEY_PS9_INTRO, "");
        tel = SPUtils.getInstance("sp_stickers").getString(KEY_PS9_TEL, "");

        // The title has no label prefix, so on first run with an empty stored value this text view
        // shows nothing.
        mTvTitle.setText(title);
        mTvIntro.setText("业务简介: " + intro);
        mTvTel.setText("联系方式: " + tel);
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if(weatherVO == null) return;
        long millis = System.currentTimeMillis();
        // The current clock is read on every call, so the time shown reflects when setData last
        // ran, in "yyyy.MM.dd HH:mm" form.
        mTvTime.setText("时间: " + TimeUtils.millis2String(millis, "yyyy.MM.dd HH:mm"));
        mTvLocation.setText("地点: " + weatherVO.getLocationBO().getPoiname());
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_TITLE, title);
        map.put(KEY_INTRO, intro);
        map.put(KEY_TEL, tel);
        // Passing this class lets onEventEdit tell its own result apart from other templates'
        // results.
        StickerEditActivity.actionStart(getContext(), map, ProjectSticker9.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Exact Class equality means events for any other sticker, including a subclass, are
        // skipped.
        if(!event.getClazz().equals(ProjectSticker9.class)) return;
        Map<String, String> map = event.getMap();
        title = map.get(KEY_TITLE);
        intro = map.get(KEY_INTRO);
        tel = map.get(KEY_TEL);
        // The values are saved before the text is updated. Both happen in the same call, so the
        // next init shows what is displayed now.
        SPUtils.getInstance("sp_stickers").put(KEY_PS9_TITLE, title);
        SPUtils.getInstance("sp_stickers").put(KEY_PS9_INTRO, intro);
        SPUtils.getInstance("sp_stickers").put(KEY_PS9_TEL, tel);
        mTvTitle.setText(title);
        mTvIntro.setText("业务简介: " + intro);
        mTvTel.setText("联系方式: " + tel);
    }
}
