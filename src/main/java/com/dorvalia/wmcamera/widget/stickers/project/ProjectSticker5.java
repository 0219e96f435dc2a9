/*
 * Shows a sticker with a capture date-and-time line and an editable location line; nothing is
 * persisted. init seeds the location from the shared global location, setData replaces both lines
 * using the current time and the weather data, and the editor's result, delivered through EventBus
 * while the view is attached, replaces the location again. Tapping the container sends the global
 * location to StickerEditActivity.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ProjectSticker5 extends StickerView implements IEditable {

    private static final String TAG = "ProjectSticker5";
    private static final String KEY_LOCATION = "定位";

    private TextView mTvTime; //拍摄时间: 2020.12.10 10:10
    private TextView mTvLocation; //定位：上海黄浦区中南海周边
    /**
     * The layout's rl_sticker_container must be a LinearLayout or a subclass, since the generic
     * findViewById casts to this field's type.
     */
    private LinearLayout mRlContainer;

    public static final int TMB = R.drawable.tmb_project5;

    public ProjectSticker5(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker5(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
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

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker5, this, true);
        mTvTime = findViewById(R.id.tv_vps5_time);
        mTvLocation = findViewById(R.id.tv_vps5_location);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        // Skipped when no location has been found yet, which leaves the layout's own text.
        if (GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void setData(WeatherVO vo) {
        if (vo == null) {
            return;
        }

        // One pattern gives the date and a 24-hour time together, so a shot at 2:05 pm ends in
        // 14:05.
        String time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm");
        mTvTime.setText("拍摄时间: " + time);

        String location = vo.getLocationBO().getPoiname();
        // setData adds a label before the location, while init and onEventEdit show it bare.
        mTvLocation.setText("定  位: " + location);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // An empty string is sent when no global location exists, so the editor always gets the
        // key.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");

        StickerEditActivity.actionStart(getContext(), map, ProjectSticker5.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Every attached sticker receives each edit event; only events for this class are handled.
        if (!event.getClazz().equals(ProjectSticker5.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        String location = map.get(KEY_LOCATION);

        // Not stored, so the next setData call overwrites the edited location.
        mTvLocation.setText(location);
    }

    // touches are not consumed by the sticker itself
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false gives up the rest of the gesture after the down event, while taps still
        // reach the container's click listener.
        return false;
    }
}
