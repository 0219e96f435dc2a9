/*
 * Shows a sticker with the current time, date, weekday and a location line; only the location can
 * be edited, and nothing is persisted. The location starts from the shared global location in
 * init, is replaced by setData from the weather data, and is replaced again by the editor's
 * result, delivered through EventBus while the view is attached. Tapping the container sends the
 * current global location to StickerEditActivity.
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

public class ProjectSticker3 extends StickerView implements IEditable {

    private static final String TAG = "ProjectSticker3";

    private TextView mTvTime; //9:39
    private TextView mTvDate; //2020/12/10
    private TextView mTvWeek; //周五
    private TextView mTvLocation; //位置 中南海及周边
    private RelativeLayout mRlContainer;

    public static final int TMB = R.drawable.tmb_project3;
    /**
     * The only key in the map sent to the editor and read back in onEventEdit.
     */
    private static final String KEY_LOCATION = "定位";

    public ProjectSticker3(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        LayoutInflater.from(context).inflate(R.layout.view_psticker3, this, true);
        mTvTime = findViewById(R.id.tv_vps3_time);
        mTvDate = findViewById(R.id.tv_vps3_date);
        mTvWeek = findViewById(R.id.tv_vps3_week);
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

        // setData prefixes the location with a label, while init and onEventEdit show it bare.
        String location = vo.getLocationBO().getPoiname();
        mTvLocation.setText("位置: " + location);

        vo.getWeatherText();

        // One timestamp feeds the time, date and weekday, so all three describe the same instant;
        // HH gives a 24-hour clock, so 9 pm shows as 21:00.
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
        // Sends the global location, not the text on screen, so the editor does not start from a
        // previous edit.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");

        StickerEditActivity.actionStart(getContext(), map, ProjectSticker3.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Every attached sticker receives each edit event; only events for this class are handled
        // here.
        if (!event.getClazz().equals(ProjectSticker3.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        String location = map.get(KEY_LOCATION);

        // The edited location is not stored anywhere, so the next setData call overwrites it.
        mTvLocation.setText(location);
    }

    // touches are not consumed by the sticker itself
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also stops this view from receiving the rest of a gesture after the down
        // event; taps still reach the container's click listener, because child views are offered
        // touches first.
        return false;
    }
}
