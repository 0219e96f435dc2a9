/*
 * A project sticker that shows the current time, the date with the weekday, and an editable
 * location. init inflates the layout, sets the time font and seeds the location from the global
 * location; setData refreshes only the time and date. Tapping the container opens
 * StickerEditActivity with the location, and the edited location returns through a
 * StickerEditEvent, which is received while the view is attached and filtered by class.
 */
package com.dorvalia.wmcamera.widget.stickers.project;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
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
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectSticker0 extends StickerView implements IEditable {
    private static final String TAG = "TimeSticker4";
    private static final String KEY_LOCATION = "定位";
    public static final int TMB = R.drawable.tmb_project0;

    private TextView mTvLocation;
    private TextView mTvTime;
    private TextView mTvDate;
    private RelativeLayout mRlContainer;

    public ProjectSticker0(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker0, this, true);
        mTvTime = findViewById(R.id.tv_vts4_time);
        mTvLocation = findViewById(R.id.tv_vts4_location);
        mTvDate = findViewById(R.id.tv_vts4_date);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        // The light font is applied to the time only; the date and location keep the layout's
        // font.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Milibus_Light.ttf");
        mTvTime.setTypeface(typeface);
        // Stays at the layout text while no global location exists.
        if (GlobalConstants.sLocationBo != null)
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });
    }

    /**
     * 设置天气信息
     * @param weatherVO 天气信息对象
     */
    @Override
    public void setData(WeatherVO weatherVO) {
        if (weatherVO == null)
            return;
        // An empty city skips the update, so the time and date keep their previous values.
        if (ObjectUtils.isEmpty(weatherVO.getCity()))
            return;
        long doPhotoTime = System.currentTimeMillis();
        mTvTime.setText(TimeUtils.millis2String(doPhotoTime, "HH:mm"));
        // Time, date and weekday come from one read of the clock.
        mTvDate.setText(TimeUtils.millis2String(doPhotoTime, "yyyy.MM.dd") + " " + MyDateTimeUtils.INSTANCE.getWeekZH(doPhotoTime));
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        // The shown text, including an earlier edit, seeds the editor; the global location only
        // fills in while nothing is shown.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null && mTvLocation.getText().length() == 0
                ? GlobalConstants.sLocationBo.getPoiname() : mTvLocation.getText().toString());
        StickerEditActivity.actionStart(getContext(), map, ProjectSticker0.class);
    }

    // 接收编辑事件
    @Subscribe
    public void onEventEdit(StickerEditEvent stickerEditEvent) {
        Log.d(TAG, "onEventEdit: " + stickerEditEvent.getMap() + " " + stickerEditEvent.getClazz());
        // Events for other sticker classes are dropped so that only this type takes the edited
        // location.
        if (!stickerEditEvent.getClazz().equals(ProjectSticker0.class))
            return;
        Map<String, String> map = stickerEditEvent.getMap();
        String location = map.get(KEY_LOCATION);
        // The edit is kept only in the view, not saved, so a new instance starts again from the
        // global location; setData never overwrites it.
        mTvLocation.setText(location);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so the view gets edit events only while it is on
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The sticker consumes no touches itself; taps on the container are handled by its own
        // click listener.
        return false;
    }
}
