/*
 * Shows a watermark sticker with the current date and weekday, a location line and a user-entered
 * content line, and lets the user edit the content and location. Tapping the container sends the
 * current values as a map to StickerEditActivity. The edited map comes back as a StickerEditEvent
 * over EventBus, which reaches this view only while it is attached to a window. The content is
 * saved in the sp_stickers preferences and restored in init, so it survives a restart, while
 * setData refreshes the date and the location line.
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
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.widget.stickers.IEditable;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectSticker10 extends StickerView implements IEditable {

    private static final String TAG = "ProjectSticker10";
    /**
     * Preference key for the saved content; it must differ from the keys other stickers use in the
     * same sp_stickers file, or they would overwrite each other's values.
     */
    private static final String KEY_PS10_CONTENT = "key_ps10_content";

    /**
     * Serves both as the map key sent to the editor and read back in onEventEdit, and as the label
     * in front of the content text, so renaming it changes both.
     */
    private static final String KEY_CONTENT = "上班内容";
    private static final String KEY_LOCATION = "定位";

    public static final int TMB = R.drawable.tmb_project10;

    private TextView mTvDate; //2021-01-15 周四
    private TextView mTvLocation; //定位
    private TextView mTvContent; //上班内容：天气是晴天
    private RelativeLayout mRlContainer;

    /**
     * Last content the user set; it is seeded from preferences in init and is what edit sends,
     * rather than the text on screen.
     */
    String content;
    String person;

    public ProjectSticker10(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker10(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker10(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker10(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so edit results posted while the
        // view is detached are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_psticker10, this, true);
        mRlContainer = findViewById(R.id.rl_sticker_container);
        mTvDate = findViewById(R.id.tv_vps8_date);
        mTvLocation = findViewById(R.id.tv_vps8_location);
        mTvContent = findViewById(R.id.tv_vps8_content);

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });

        // Defaults to an empty string on first run, so the line shows only the label and a colon.
        content = SPUtils.getInstance("sp_stickers").getString(KEY_PS10_CONTENT, "");
        mTvContent.setText(KEY_CONTENT + ": " + content);

        // Until setData runs, the location comes from the shared global location, if one has been
        // found yet; setData later replaces it with a prefixed line.
        if (GlobalConstants.sLocationBo != null) {
            mTvLocation.setText(GlobalConstants.sLocationBo.getPoiname());
        }
    }

    @Override
    public void setData(WeatherVO vo) {
        // With no weather data, neither date nor location is touched, so the view keeps what init
        // or the previous call set.
        if (vo == null) {
            return;
        }

        long now = System.currentTimeMillis();
        String time = TimeUtils.millis2String(now, "yyyy年MM月dd日");

        String week = MyDateTimeUtils.INSTANCE.getWeekZH(System.currentTimeMillis());
        mTvDate.setText(time + " " + week);

        mTvLocation.setText("上班地点: " + vo.getLocationBO().getPoiname());
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_CONTENT, content);
        // An empty string is used when no global location exists, so the editor always receives
        // both keys.
        map.put(KEY_LOCATION, GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiname() : "");

        StickerEditActivity.actionStart(getContext(), map, ProjectSticker10.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // EventBus delivers each edit event to every attached sticker, so only events for this
        // class are handled, and every attached instance of this class updates alike.
        if (!event.getClazz().equals(ProjectSticker10.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        content = map.get(KEY_CONTENT);
        String location = map.get(KEY_LOCATION);

        mTvContent.setText(KEY_CONTENT + ": " + content);
        mTvLocation.setText("上班地点: " + location);

        // Saving after the view is updated lets the next ProjectSticker10 built by init start with
        // this content.
        SPUtils.getInstance("sp_stickers").put(KEY_PS10_CONTENT, content);
    }

}
