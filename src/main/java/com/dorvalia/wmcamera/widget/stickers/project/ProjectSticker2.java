/*
 * Shows a project photo sticker with a title, a project name, a capture time, a location and a
 * person in charge; the name and the person are user-edited and kept in the sp_stickers
 * preferences. init inflates the layout, restores both saved values and wires a tap on the
 * container to edit, which hands the two values to StickerEditActivity. The edited values come
 * back through EventBus in onEventEdit while the view is attached, and that method updates fields,
 * text and preferences together. setData fills in the current time and the location from the
 * weather data.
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

public class ProjectSticker2 extends StickerView implements IEditable {

    private static final String TAG = "ProjectSticker2";
    /**
     * Separate preference keys for the name and the person; both live in the shared sp_stickers
     * file, so they must not clash with other stickers' keys.
     */
    private static final String KEY_SP_PS2_NAME = "key_sp_ps2_name";
    private static final String KEY_SP_PS2_MANAGER = "key_sp_ps2_manager";

    /**
     * Used as map keys for the editor round trip, and the project name key also serves as its
     * visible label.
     */
    private static final String KEY_PROJECT_NAME = "项目名称";
    private static final String KEY_MANAGER = "负责人";

    private TextView mTvTitle; //项目工作照片
    private TextView mTvName; //建设中某某项目
    private TextView mTvTime; //拍摄时间：2021.01.15
    private TextView mTvLocation; //位置：中南海及周边
    private TextView mTvManager; //负责人：某某
    /**
     * Hold the values last shown; edit sends these rather than the view text, so they must stay in
     * step with the labels.
     */
    String name = "";
    String manager = "";
    private RelativeLayout mRlContainer;

    public static final int TMB = R.drawable.tmb_project2;

    public ProjectSticker2(Context context) {
        super(context);
        init(context);
    }

    public ProjectSticker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectSticker2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProjectSticker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        LayoutInflater.from(context).inflate(R.layout.view_psticker2, this, true);
        mTvTitle = findViewById(R.id.tv_vps2_title);
        mTvName = findViewById(R.id.tv_vps2_project_name);
        mTvTime = findViewById(R.id.tv_vps2_time);
        mTvLocation = findViewById(R.id.tv_vps2_location);
        mTvManager = findViewById(R.id.tv_vps2_manager);
        mRlContainer = findViewById(R.id.rl_sticker_container);

        // stretch the title to the container's width once it is laid out
        mRlContainer.post(() -> {
            // Runs after layout, when getWidth returns the real width; read directly during init
            // it would still be zero.
            int containerWidth = mRlContainer.getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
            // This fixed pixel width replaces whatever width the layout file gave the title, and
            // it is not recomputed if the container later resizes.
            layoutParams.width = containerWidth;
            mTvTitle.setLayoutParams(layoutParams);
        });

        mRlContainer.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context, "fp_watermark_style_click");
            edit();
        });

        name = SPUtils.getInstance("sp_stickers").getString(KEY_SP_PS2_NAME, "");
        manager = SPUtils.getInstance("sp_stickers").getString(KEY_SP_PS2_MANAGER, "");

        mTvName.setText(KEY_PROJECT_NAME + ": " + name);
        // The person label is a literal rather than KEY_MANAGER, so changing that key does not
        // change this text.
        mTvManager.setText("负 责 人: " + manager);
    }

    @Override
    public void setData(WeatherVO vo) {
        if (vo == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Formats the current moment as a four-digit year, month and day separated by dots, with
        // no time of day.
        String time = TimeUtils.millis2String(now, "yyyy.MM.dd");
        mTvTime.setText("拍摄时间: " + time);

        mTvLocation.setText("位  置: " + vo.getLocationBO().getPoiname());
    }

    @Override
    public void edit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_PROJECT_NAME, name);
        map.put(KEY_MANAGER, manager);

        StickerEditActivity.actionStart(getContext(), map, ProjectSticker2.class);
    }

    @Subscribe
    public void onEventEdit(StickerEditEvent event) {
        Log.d(TAG, "onEventEdit: " + event.getMap() + " " + event.getClazz());
        // Every attached sticker receives each posted edit event, so anything not meant for this
        // class is ignored.
        if (!event.getClazz().equals(ProjectSticker2.class)) {
            return;
        }

        Map<String, String> map = event.getMap();
        String editedName = map.get(KEY_PROJECT_NAME);
        String editedManager = map.get(KEY_MANAGER);
        // The fields are updated as well, so the next edit starts from the values just chosen.
        name = editedName;
        manager = editedManager;

        mTvName.setText(KEY_PROJECT_NAME + ": " + editedName);
        mTvManager.setText("负 责 人: " + editedManager);

        // Persisting here lets the next ProjectSticker2 built by init show these values.
        SPUtils.getInstance("sp_stickers").put(KEY_SP_PS2_NAME, editedName);
        SPUtils.getInstance("sp_stickers").put(KEY_SP_PS2_MANAGER, editedManager);
    }

}
