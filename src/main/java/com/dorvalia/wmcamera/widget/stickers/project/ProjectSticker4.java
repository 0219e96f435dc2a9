/*
 * Shows a sticker with the current time, date, weekday, a province-city-district line and an
 * editable location line; nothing is persisted. init fills the location from the shared global
 * location, and setData replaces it and the other lines using the weather data's location object.
 * The editor's result, delivered through EventBus while the view is attached, replaces only the
 * location text. Tapping the container opens StickerEditActivity with the current global location,
 * and the view itself declines touch events.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectSticker4 extends StickerView implements IEditable {

    private static final String TAG = "ProjectSticker4";

    private TextView mTvTime; //9:39
    private TextView mTvDate; //2020/12/10
    private TextView mTvWeek; //周五
    /**
     * Shows province, city and district joined by a middle dot.
     */
    private TextView mTvCity; //上海市.黄浦区.中南海周边
    private TextView mTvLocation;
    private RelativeLayout mRlContainer;

    public static final int TMB = R.drawable.tmb_project4;
    private static final String KEY_LOCATION = "定位";

    public ProjectSticker4(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        LayoutInflater.from(context).inflate(R.layout.view_psticker4, this, true);
        // These ids share the vps3 prefix with ProjectSticker3 but are looked up in
        // view_psticker4, so that layout must define them.
        mTvTime = findViewById(R.id.tv_vps3_time);
        mTvDate = findViewById(R.id.tv_vps3_date);
        mTvWeek = findViewById(R.id.tv_vps3_week);
        mTvCity = findViewById(R.id.tv_vps3_city);
        mTvLocation = findViewById(R.id.tv_vps3_location);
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

        String location = vo.getLocationBO().getPoiname();
        mTvLocation.setText(location);

        String province = vo.getLocationBO().getProvince();
        String city = vo.getLocationBO().getCity();
        String district = vo.getLocationBO().getDistrict();
        // With province P, city C and district D this reads P·C·D; a null part appears as the text
        // null, because string concatenation renders it that way.
        mTvCity.setText(province + "·" + city + "·" + district);

        // One timestamp feeds the time, date and weekday, so all three describe the same instant,
        // with the time on a 24-hour clock.
        long now = System.currentTimeMillis();
        String time = TimeUtils.millis2String(now, "HH:mm");
        mTvTime.setText(time);

        String date = TimeUtils.millis2String(now, "yyyy/MM/dd");
        mTvDate.setText(date);

        String week = MyDateTimeUtils.INSTANCE.getWeekZH(now);
        mTvWeek.setText(week);
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // An empty string is sent when no global location exists, so the editor always gets the
        // key.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");

        StickerEditActivity.actionStart(getContext(), map, ProjectSticker4.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Every attached sticker receives each edit event; only events for this class are handled.
        if (!event.getClazz().equals(ProjectSticker4.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        String location = map.get(KEY_LOCATION);

        // Not stored, so a later setData call replaces the edited location with the one from the
        // weather data.
        mTvLocation.setText(location);
    }

    // touches are not consumed by the sticker itself
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false gives up the rest of the gesture after the down event; the container's
        // click listener still fires, because child views are offered touches first.
        return false;
    }
}
