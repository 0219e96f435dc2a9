/*
 * Watermark sticker showing a location line, today's date with its weekday, and the clock time.
 * The location starts from the global GlobalConstants.sLocationBo POI name and may be replaced by
 * setData or by the user. A tap opens StickerEditActivity with the current text, and the edited
 * value comes back as an EventBus StickerEditEvent, which is received only while the view is
 * attached.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.orm.weather.CityBO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectStickerDK1 extends StickerView implements IEditable {
    public static final int TMB = R.drawable.tmb_project_dk1;

    /**
     * Location key in the edit map; edit() writes it and onEventEdit() reads it, so both must use
     * this constant for the value to round-trip.
     */
    private static final String KEY_LOCATION = "定位";

    private TextView mTvLocation;
    private TextView mTvDate;
    private TextView mTvClock;
    private RelativeLayout mRlContainer;


    public ProjectStickerDK1(Context context) {
        super(context);
        init(context);
    }

    public ProjectStickerDK1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectStickerDK1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public ProjectStickerDK1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Does nothing when weatherVO or its city is null or empty; otherwise it rewrites all three
     * labels.
     */
    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null) return;
        CityBO cityBO = weatherVO.getCity();
        long timestamp = System.currentTimeMillis();
        if (ObjectUtils.isEmpty(cityBO)) return;

        String defaultLocation = "";
        List<CityBO.DataBean> dataBean = cityBO.getData();
        // With a city data list, the location is the city and POI name joined without a separator,
        // so city "A" and POI "B" give "AB"; without a list both parts are empty and the label is
        // cleared.
        String provinceCityDistrict = (dataBean != null) ? weatherVO.getLocationBO().getCity() : defaultLocation;
        String poiName = (dataBean != null) ? weatherVO.getLocationBO().getPoiname() : defaultLocation;
        mTvLocation.setText(provinceCityDistrict + poiName);
        // The date uses the yyyy.MM.dd pattern, then a space and the weekday string from
        // MyDateTimeUtils.
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd") + " " + MyDateTimeUtils.INSTANCE.getWeekZH(System.currentTimeMillis()));
        // 24-hour clock, so 9:05 pm shows as 21:05.
        mTvClock.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm"));
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker_dk1, this, true);
        mTvLocation = findViewById(R.id.tv_vts0_location);
        mTvDate = findViewById(R.id.tv_vts0_date);
        mTvClock = findViewById(R.id.txt_clock);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        // Seeds the location with the global POI name when one is known; otherwise the layout's
        // text stays until setData or an edit.
        if (GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }
        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the label's current text, so the editor starts from whatever setData or the last
        // edit left there.
        map.put(KEY_LOCATION, mTvLocation.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, ProjectStickerDK1.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        // Every attached subscriber receives each StickerEditEvent; this class check drops edits
        // aimed at other sticker types.
        if (!event.getClazz().equals(ProjectStickerDK1.class)) return;
        String location = event.getMap().get(KEY_LOCATION);
        mTvLocation.setText(location);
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

    /**
     * Replaces StickerView's touch handling without calling super and consumes nothing, so touches
     * pass on to the parent while taps still reach the inner container's click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
