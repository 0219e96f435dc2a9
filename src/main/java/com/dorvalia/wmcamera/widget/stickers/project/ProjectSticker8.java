/*
 * An editable meeting watermark with user-entered content and participants, plus the date, time
 * and meeting place. The place first comes from the shared static GlobalConstants.sLocationBo in
 * init, and setData later overwrites it with the weather result's place name behind a label
 * prefix. edit sends the content, the participants and the current global place name to
 * StickerEditActivity. The reply arrives as a StickerEditEvent on the default EventBus while the
 * view is attached. onEventEdit shows the returned place but stores only content and participants,
 * so after recreation the place comes from sLocationBo again.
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
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectSticker8 extends StickerView implements IEditable {
    private static final String TAG = "ProjectSticker8";

    private static final String KEY_PS8_CONTENT = "key_ps8_content";
    private static final String KEY_PS8_PERSON = "key_ps8_person";

    public static final int TMB = R.drawable.tmb_project8;

    /**
     * These are the keys of the map shared with StickerEditActivity. edit fills all three and
     * onEventEdit reads the same three back.
     */
    private static final String KEY_CONTENT = "会议内容";
    private static final String KEY_PERSON = "参与人员";
    private static final String KEY_LOCATION = "定位";

    private RelativeLayout mRlContainer;
    private TextView mTvDate;
    private TextView mTvTime;
    private TextView mTvLocation;
    private TextView mTvContent;
    private TextView mTvPerson;

    /**
     * Current editable values, loaded from the "sp_stickers" preferences in init and sent out by
     * edit.
     */
    String content;
    String person;

    public ProjectSticker8(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker8(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker8(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register and unregister are paired with attach and detach, so edit results are received
        // only while the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker8, this, true);

        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvDate = findViewById(R.id.tv_vps8_date);
        mTvTime = findViewById(R.id.tv_vps8_time);
        mTvLocation = findViewById(R.id.tv_vps8_location);
        mTvContent = findViewById(R.id.tv_vps8_content);
        mTvPerson = findViewById(R.id.tv_vps8_person);

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });

        // An empty-string default means that on first use each label shows with nothing after it.
        content = SPUtils.getInstance("sp_stickers").getString(KEY_PS8_CONTENT, "");
        person = SPUtils.getInstance("sp_stickers").getString(KEY_PS8_PERSON, "");

        mTvContent.setText("会议内容: " + content);
        mTvPerson.setText("参与人员: " + person);

        // sLocationBo can be null before any location is known, in which case the place view keeps
        // its layout text until setData or an edit result sets it.
        if(GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }
    }

    @Override
    public void setData(WeatherVO weatherVO) {
        if(weatherVO == null) return;
        long millis = System.currentTimeMillis();
        mTvTime.setText(TimeUtils.millis2String(millis, "HH:mm"));
        // The date and time are formatted from the same millis, with the date using year, month
        // and day suffix characters.
        mTvDate.setText(TimeUtils.millis2String(millis, "yyyy年MM月dd日"));
        mTvLocation.setText("会议地点: " + weatherVO.getLocationBO().getPoiname());
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_CONTENT, this.content);
        map.put(KEY_PERSON, this.person);
        // When there is no global location an empty string is sent, so this key is never given a
        // null value here.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");
        StickerEditActivity.actionStart(getContext(), map, ProjectSticker8.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Events for other sticker classes are ignored, because every attached sticker receives
        // each StickerEditEvent.
        if(!event.getClazz().equals(ProjectSticker8.class)) return;
        Map<String, String> map = event.getMap();
        content = map.get(KEY_CONTENT);
        person = map.get(KEY_PERSON);
        String location = map.get(KEY_LOCATION);
        // The returned place name is only displayed. It is not written to preferences, unlike the
        // two fields below.
        mTvLocation.setText("会议地点: " + location);
        mTvContent.setText("会议内容: " + content);
        mTvPerson.setText("参与人员: " + person);
        SPUtils.getInstance("sp_stickers").put(KEY_PS8_CONTENT, content);
        SPUtils.getInstance("sp_stickers").put(KEY_PS8_PERSON, person);
    }

}
