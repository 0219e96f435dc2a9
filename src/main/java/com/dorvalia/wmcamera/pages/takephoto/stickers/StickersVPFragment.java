/*
 * Shows one sticker view for a single page of a sticker pager and captures that page as a bitmap.
 * newInstance stores the sticker enum and an optional start point in the arguments. onCreateView
 * inflates the layout, finds the container, then runs initData, which reads those arguments and
 * calls addSticker. The sticker's position listener keeps mPoint current for getStickerPos.
 * setPoint and updateStickerData act only once a sticker view exists, and savePhoto renders the
 * whole root view for a caller-supplied listener.
 */
package com.dorvalia.wmcamera.pages.takephoto.stickers;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.base.BaseFragment;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.takephoto.adapter.StickerVPAdapter;
import com.dorvalia.wmcamera.stickers.StickerFactory;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

public class StickersVPFragment extends BaseFragment {

    private static final String TAG = "StickersVPFragment";

    private static final String KEY_POINT = "key_point";
    public static final String KEY_STICKER = "key_sticker";
    /**
     * Set from the arguments in initData; getSticker reads the arguments directly instead of this
     * field.
     */
    private StickersEnum mStickersEnum;
    /**
     * Where the sticker view is placed, via setX/setY, in container pixels. It comes from the
     * arguments, then follows the sticker's position listener; null means the sticker is placed by
     * layout rules instead.
     */
    private PointF mPoint;

    private RelativeLayout mFlContainer;
    private StickerView mSticker;

    /**
     * point may be null, in which case addSticker places the sticker by its enum's position rule
     * rather than by coordinates.
     */
    public static StickersVPFragment newInstance(StickersEnum stickersEnum, PointF point) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_STICKER, stickersEnum);
        args.putParcelable(KEY_POINT, point);
        StickersVPFragment fragment = new StickersVPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot comes from BaseFragment; savePhoto later renders this same view.
        mRoot = inflater.inflate(R.layout.frag_vp_stickers, container, false);
        // initViews must run before initData, because addSticker adds the sticker into
        // mFlContainer and would fail if it were still unset.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mFlContainer = root.findViewById(R.id.fl_fvps_container);
    }

    @Override
    protected void initClicks() {

    }

    @Override
    protected void initData() {
        mStickersEnum = (StickersEnum) getArguments().getSerializable(KEY_STICKER);
        mPoint = getArguments().getParcelable(KEY_POINT);
        addSticker();
    }

    @Override
    public void initImmersionBar() {
    }

    private void addSticker() {
        // Removes an earlier sticker so that repeated calls leave exactly one sticker view in the
        // container.
        if (mSticker != null) {
            mFlContainer.removeView(mSticker);
        }
        StickersEnum stickersEnum = mStickersEnum;
        this.mSticker = StickerFactory.getInstance().create(getContext(), stickersEnum);

        Log.d(TAG, "addSticker: " + System.currentTimeMillis());
        // Every move the sticker reports overwrites mPoint, so getStickerPos returns where the
        // sticker was last moved to, not the original argument.
        this.mSticker.setPositionChangeListener((px, py) -> mPoint = new PointF(px, py));
        // With a known point the view keeps default layout params and is positioned by
        // translation. This branch does not publish the sticker to the app view model.
        if (mPoint != null) {
            Log.d(TAG, "addSticker: px: " + mPoint.x + " py: " + mPoint.y);
            mSticker.setX(mPoint.x);
            mSticker.setY(mPoint.y);
            mFlContainer.addView(mSticker);
        } else {
            // Without a point, the enum's position picks the parent-edge rules, with a 20dp margin
            // from the top or bottom edge. Any position not listed gets wrap_content params with
            // no rules.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (stickersEnum.getPosition() == StickersEnum.StickerPosition.LEFT_TOP) {
                params.addRule(RelativeLayout.ALIGN_RIGHT);
                params.topMargin = SizeUtils.dp2px(20);
            } else if (stickersEnum.getPosition() == StickersEnum.StickerPosition.LEFT_BOTTOM) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.bottomMargin = SizeUtils.dp2px(20);
            } else if (stickersEnum.getPosition() == StickersEnum.StickerPosition.RIGHT_TOP) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.topMargin = SizeUtils.dp2px(20);
            } else if (stickersEnum.getPosition() == StickersEnum.StickerPosition.RIGHT_BOTTOM) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.bottomMargin = SizeUtils.dp2px(20);
            } else if (stickersEnum.getPosition() == StickersEnum.StickerPosition.BOTTOM_HORIZONTAL) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.bottomMargin = SizeUtils.dp2px(20);
            } else if (stickersEnum.getPosition() == StickersEnum.StickerPosition.TOP_HORIZONTAL) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.topMargin = SizeUtils.dp2px(20);
            }
            mSticker.setLayoutParams(params);
            mFlContainer.addView(mSticker);

            // Only the rule-placed path reports the sticker to the shared app view model, using
            // the enum read back from the arguments.
            BaseApp.Companion.getAppViewModel().setVideoSticker(getSticker());
        }
    }

    /**
     * Reads the arguments rather than mStickersEnum, so it works even before initData has run.
     */
    public StickersEnum getSticker() {
        return (StickersEnum) getArguments().getSerializable(KEY_STICKER);
    }

    public PointF getStickerPos() {
        return mPoint;
    }

    public void updateStickerData(WeatherVO weatherVO) {
        Log.d(TAG, "updateStickerData: " + System.currentTimeMillis());
        if (mSticker != null) {
            this.mSticker.setData(weatherVO);
        }
    }

    /**
     * Moves an existing sticker view; this method does not itself assign mPoint, and it does
     * nothing before addSticker has created the view.
     */
    public void setPoint(PointF point) {
        if (mSticker != null) {
            this.mSticker.setX(point.x);
            this.mSticker.setY(point.y);
        }
    }

    public void savePhoto(StickerVPAdapter.StickerLayerListener listener) {
        // Captures the whole inflated page, so anything else in the layout appears in the bitmap
        // too. The listener is not called when no bitmap is produced.
        Bitmap bmp = ImageUtils.view2Bitmap(mRoot);
        if (bmp != null) {
            listener.onCreateBmp(bmp);
        }
    }

}
