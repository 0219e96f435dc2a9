/*
 * A clock-in sticker that shows a location, the date with the weekday, and an HH:mm clock. init
 * inflates the layout and seeds the location from the global location, and tapping the container
 * opens StickerEditActivity with the shown location. setData rebuilds the location from the
 * weather data and refreshes the date and clock, and an edited location comes back through a
 * class-filtered StickerEditEvent while the view is attached.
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 打卡贴纸
 */
public class ProjectSticker1 extends StickerView implements IEditable {
    private static final String KEY_LOCATION = "定位";
    public static final int TMB = R.drawable.tmb_project1;

    private TextView mTvLocation;
    private TextView mTvDate;
    private TextView mTvClock;
    private RelativeLayout mRlContainer;

    public ProjectSticker1(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null)
            return;
        CityBO city = weatherVO.getCity();
        long doPhotoTime = System.currentTimeMillis();
        // An empty city leaves everything as it was, including an edited location.
        if (ObjectUtils.isEmpty(city))
            return;
        String lbsCity = "";
        String poiName = "";
        // With no city data both parts stay empty, so the location line below is cleared to an
        // empty string.
        if (city.getData() != null) {
            lbsCity = weatherVO.getLocationBO().getCity();
            CityBO.DataBean bean = city.getData().get(0);
            // The text is the located city, then the first entry's localized name, then the point
            // name; for "A", "B" and "C" the line reads "ABC".
            poiName = bean.getLocalizedName() + weatherVO.getLocationBO().getPoiname();
        }

        // 设置位置
        mTvLocation.setText(lbsCity + poiName);
        // 设置日期
        mTvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd") + " " + MyDateTimeUtils.INSTANCE.getWeekZH(System.currentTimeMillis()));
        // 设置时间
        mTvClock.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm"));
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker1, this, true);
        mTvLocation = findViewById(R.id.tv_vts0_location);
        mTvDate = findViewById(R.id.tv_vts0_date);
        mTvClock = findViewById(R.id.txt_clock);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        // Shows the global point name until the first setData replaces it with the combined text.
        if (GlobalConstants.sLocationBo != null)
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // The editor is seeded with whatever is shown, whether it came from setData, init or an
        // earlier edit.
        map.put(KEY_LOCATION, mTvLocation.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, ProjectSticker1.class);
    }


    // 接收编辑事件
    @Subscribe
    public void onEventEdit(StickerEditEvent stickerEditEvent) {
        if (!stickerEditEvent.getClazz().equals(ProjectSticker1.class))
            return;
        Map<String, String> map = stickerEditEvent.getMap();
        String location = map.get(KEY_LOCATION);
        // The edit is not saved, and the next setData with a non-empty city overwrites it.
        mTvLocation.setText(location);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration matches the unregister on detach, so only attached stickers receive edit
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves all touches unconsumed by the sticker itself; the container's
        // click listener still handles taps.
        return false;
    }
}
