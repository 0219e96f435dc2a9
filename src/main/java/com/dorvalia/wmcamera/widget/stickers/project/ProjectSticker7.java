/*
 * An editable inspection watermark that shows three user-entered fields (content, company and
 * person) alongside the capture time, weather text and place name. init restores the three fields
 * from the "sp_stickers" preference store and shows them behind fixed label prefixes. A container
 * tap calls edit, which hands the current values to StickerEditActivity. Edited values come back
 * as a StickerEditEvent on the default EventBus, which this view receives only while attached to a
 * window. onEventEdit drops events meant for other sticker classes, then updates the fields, the
 * text views and the stored preferences.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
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

public class ProjectSticker7 extends StickerView implements IEditable {
    private static final String TAG = "ProjectSticker7";

    /**
     * Preference keys for the stored field values.
     */
    private static final String KEY_PS7_CONTENT = "key_ps7_content";
    private static final String KEY_PS7_COMPANY = "key_ps7_company";
    private static final String KEY_PS7_PERSON = "key_ps7_person";

    public static final int TMB = R.drawable.tmb_project7;

    /**
     * These are the keys of the map exchanged with StickerEditActivity, distinct from the
     * preference keys above. edit writes them and onEventEdit reads them back, so both sides must
     * use the same strings.
     */
    private static final String KEY_CONTENT = "巡检内容";
    private static final String KEY_COMPANY = "物业单位";
    private static final String KEY_PERSON = "巡检人员";

    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvWeather;
    private TextView mTvLocation;
    private TextView mTvPerson;
    private TextView mTvCompany;

    private RelativeLayout mRlContainer;

    /**
     * These hold the current values of the editable fields and are what edit sends out. On first
     * run they are the empty-string preference default.
     */
    String content;
    String company;
    String person;

    public ProjectSticker7(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker7(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker7(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on attach and is undone on detach, keeping the pair balanced.
        // EventBus rejects registering the same subscriber twice, so an unmatched extra register
        // call would fail.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After unregistering, a detached sticker no longer receives edit results and is no longer
        // referenced by the bus.
        EventBus.getDefault().unregister(this);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker7, this, true);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvContent = findViewById(R.id.tv_vps7_content);
        mTvTime = findViewById(R.id.tv_vps7_time);
        mTvWeather = findViewById(R.id.tv_vps7_weather);
        mTvPerson = findViewById(R.id.tv_vps7_person);
        mTvCompany = findViewById(R.id.tv_vps7_company);
        mTvLocation = findViewById(R.id.tv_vps7_location);

        // A tap logs the analytics event first and then opens the editor via edit.
        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });

        // With the "" default, a fresh install shows only each label prefix with nothing after it.
        content = SPUtils.getInstance("sp_stickers").getString(KEY_PS7_CONTENT, "");
        company = SPUtils.getInstance("sp_stickers").getString(KEY_PS7_COMPANY, "");
        person = SPUtils.getInstance("sp_stickers").getString(KEY_PS7_PERSON, "");

        mTvContent.setText("巡检内容: " + content);
        mTvCompany.setText("物业单位: " + company);
        mTvPerson.setText("巡检人员: " + person);
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if(weatherVO == null) return;
        // The time is read at call time rather than stored, so each setData call restamps it in
        // "yyyy.MM.dd HH:mm" form.
        mTvTime.setText("拍摄时间: " + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"));
        mTvWeather.setText("天  气: " + weatherVO.getWeatherText());
        mTvLocation.setText("定  位: " + weatherVO.getLocationBO().getPoiname());
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_CONTENT, content);
        map.put(KEY_COMPANY, company);
        map.put(KEY_PERSON, person);
        // The class is sent along so that the returning StickerEditEvent can be matched to this
        // template in onEventEdit.
        StickerEditActivity.actionStart(getContext(), map, ProjectSticker7.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Every attached sticker receives every StickerEditEvent, and this check discards the ones
        // for other templates. Because it uses equals on Class, a subclass's events would not
        // match.
        if(!event.getClazz().equals(ProjectSticker7.class)) return;
        Map<String, String> map = event.getMap();
        content = map.get(KEY_CONTENT);
        company = map.get(KEY_COMPANY);
        person = map.get(KEY_PERSON);
        mTvContent.setText("巡检内容: " + content);
        mTvCompany.setText("物业单位: " + company);
        mTvPerson.setText("巡检人员: " + person);
        // Persisting here is what lets the next init restore the edited values.
        SPUtils.getInstance("sp_stickers").put(KEY_PS7_CONTENT, content);
        SPUtils.getInstance("sp_stickers").put(KEY_PS7_COMPANY, company);
        SPUtils.getInstance("sp_stickers").put(KEY_PS7_PERSON, person);
    }

}
