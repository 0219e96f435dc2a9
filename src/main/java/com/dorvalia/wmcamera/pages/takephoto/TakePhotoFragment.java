/*
 * Runs a camera screen with two modes that share one shutter button. Photo mode binds CameraX
 * preview and capture use cases to a PreviewView. Video mode closes CameraX and opens a
 * CustomVideoCameraView from the cameraview library. A ViewPager2 of sticker pages sits over the
 * preview; its selected page is kept in TakePhotoVM, and it is rotated to follow the device. A
 * photo is taken by freezing the current preview frame into an ImageView, flashing a white cover,
 * rendering the preview container to a bitmap, optionally stamping the app watermark, saving it
 * and opening a gallery dialog. The current mode lives in the activity-scoped view model, while
 * recording state and the sticker-dialog flag are public static fields.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dotools.dtcommon.utils.PermissionAlertPopWin;
import com.dotools.dtcommon.utils.PopwindowsManager;
import com.dotools.umlibrary.UMPostUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.app.AppViewModel;
import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.base.BaseFragment;
import com.dorvalia.wmcamera.bean.MediaBean;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.event.StickerListDismissEvent;
import com.dorvalia.wmcamera.event.SwitchStickerEvent;
import com.dorvalia.wmcamera.pages.media.FileUtil;
import com.dorvalia.wmcamera.pages.media.GalleryDialogFragment;
import com.dorvalia.wmcamera.pages.media.MediaListActivity;
import com.dorvalia.wmcamera.pages.setting.SettingActivity;
import com.dorvalia.wmcamera.pages.takephoto.adapter.StickerVPAdapter;
import com.dorvalia.wmcamera.pages.takephoto.stickers.select.StickerSelectFragment;
import com.dorvalia.wmcamera.sp.SPManager;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.dorvalia.wmcamera.util.AlbumManager;
import com.dorvalia.wmcamera.util.BitmapUtils;
import com.dorvalia.wmcamera.util.CameraZoomManager;
import com.dorvalia.wmcamera.util.FilePathUtils;
import com.dorvalia.wmcamera.util.MediaUtil;
import com.dorvalia.wmcamera.view.CustomVideoCameraView;
import com.tools.permissions.library.DOPermissions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Setup runs in onCreateView in a fixed order: views first, then data and observers, then the
 * orientation listener. EventBus handlers are registered only between onStart and onStop.
 */
public class TakePhotoFragment extends BaseFragment {
    private static final String TAG = "TakePhotoFragment";

    // 打开相册页面的请求码
    private static final int ALBUM_REQUEST_CODE = 123;

    // 主预览视图
    private PreviewView mPreviewView;
    // 快门视图
    private ImageView mIvShot;
    /**
     * The icon shows the torch state. It is reset to the off image on pause, on every mode switch,
     * when a lens switch leaves the back lens, and when the gallery dialog closes.
     */
    private ImageView mIvFlash;
    private ImageView mIvSetting;
    // 相册视图
    private ImageView mIvAlbum;
    // 贴纸视图
    private ImageView mIvWaterMark;
    // 点击滤镜的视图
    private ImageView mIvFilters;
    // 变换前后相机的视图
    private ImageView mIvSwitch;
    // 相机顶层预览视图
    private RelativeLayout mFlPreview;
    /**
     * Holds a bitmap copy of the sticker pager while a video is recording. It is shown only during
     * recording and is sized and rotated together with the pager by the orientation listener.
     */
    private RelativeLayout mRlVideoWaterView;
    // 拍照时显示的静态预览图
    private ImageView mIvFakePreview;
    // 拍摄之后的加载视图
    private TextView mTvLoading;
    // 变焦倍数视图
    private TextView mTvZoom;
    // 位置权限提示
    private TextView mTxtLocationPer;
    //录像时展示的时间帧
    private TextView mTxtTime;
    //贴纸适配器
    private StickerVPAdapter mVPAdapter;

    // 相机的几个模式：拍照和录像
    private TextView mIvTxtModePhoto;
    private TextView mIvTxtModeVideo;

    //选择尺寸的图片
    private ImageView mImgSizeMode;

    //贴纸
    private ViewPager2 mVPStickers;
    /**
     * Created anew, together with a new adapter, each time the sticker list emits. It holds the
     * fragment weakly.
     */
    private PagerCallback mVPCallback;

    //录像预览布局
    private CustomVideoCameraView mVideoCameraView;

    private ConstraintLayout mMainfunLayout;

    private RelativeLayout mRlTakePhoto;

    /**
     * Replaced by a fresh animator on every blinkScreen call.
     */
    private ObjectAnimator mBlinkAnimator;

    /**
     * Obtained from the activity's ViewModelProvider, so any fragment of the same activity that
     * asks for TakePhotoVM gets this instance. Mode, size mode and the selected sticker index
     * therefore outlive this fragment's view.
     */
    private TakePhotoVM mViewModel;
    /**
     * Set only when the runnable posted by bindUseCases has run, so it stays null until the first
     * CameraX bind finishes. onPause and showPreViewDialog check it for null before use.
     */
    private Camera camera;
    /**
     * Created by initCamera. switchLens adds listeners to this same future, and setVideoMode
     * blocks on it to unbind CameraX.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private ImageCapture captureUseCase;
    /**
     * Records the lens of the most recent CameraX bind. startScreenShot reads it for mirroring,
     * switchLens reads it to choose the opposite lens, and the flash click reads it to allow the
     * torch only on the back lens.
     */
    private CameraSelector cameraSelector;
    private Preview previewUseCase;

    /**
     * These four containers are hidden while recording and shown again when recording stops.
     */
    private LinearLayout mRlFtpPhoto, mRlFtpWater, mRlFtpSwitch, mRlFtpSetting;
    private LinearLayout mLlCameraMode;
    private LinearLayout mLlRecording;

    /**
     * A mask shown while a photo is being saved or a recording is stopping. Its empty click
     * listener consumes taps, and the gallery dialog's close callback hides it again.
     */
    private View viewBg;

    /**
     * Holds the last gallery dialog, so a still-visible one can be dismissed before a new one is
     * shown.
     */
    GalleryDialogFragment mGalleryDialogFragment;

    /**
     * Updated only by switchLens in photo mode, where it holds the facing from before the switch.
     * In video mode it keeps whatever value the last photo-mode switch left.
     */
    int currLensFacing;

    /**
     * Each array is passed whole to the permission checks, so a check succeeds only if every
     * permission in the array is granted.
     */
    private String[] cameraPers = {Manifest.permission.CAMERA};
    private String[] recordPers = {Manifest.permission.RECORD_AUDIO};
    private String[] storagePers = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] locationPers = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Built once per view in initOrientationListener and disabled and cleared in onDestroyView.
     */
    private OrientationEventListener orientationEventListener = null;

    /**
     * Caches the last sticker snapshot taken by getCurStickerBmp.
     */
    private Bitmap mCurStickerBmp;

    private AppViewModel mAppViewModel = null;
    /**
     * True when the album thumbnail shows a video. It is passed to MediaListActivity, and every
     * place that loads a thumbnail sets it.
     */
    private boolean isPreViewAlbumVideo = false;

    /**
     * Shared by both mode buttons, so a press on either one blocks the other for
     * modeSwitchInterval.
     */
    long lastClickModeTime = 0L;

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }
    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the fragment. All delayed work goes through it, and onDestroyView clears every pending post,
     * including the recording timer.
     */
    private Handler mHandler = new Handler();
    /**
     * Views must exist before initData, because its observers and permission callbacks write into
     * them. The orientation listener comes last because it posts onto the sticker pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_take_photo, container, false);
        mAppViewModel = BaseApp.Companion.getAppViewModel();
        initViews(mRoot);
        initData();
        initOrientationListener();
        return mRoot;
    }

    /**
     * Only four 20-degree-wide bands change the layout: near 0 (upright), 81–99, 171–189 and
     * 261–279. Any reading between bands, for example 45, leaves the last layout in place, so a
     * tilt has to reach a band before the stickers turn.
     */
    private void initOrientationListener(){
        if (null == orientationEventListener){
            // Created in a post so the first callback finds the pager and preview container
            // already laid out, since every band reads their sizes. The null check means the
            // listener is built only once per view; onDestroyView drops it.
            mVPStickers.post(() -> {
                orientationEventListener = new OrientationEventListener(requireContext()) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // While the sticker selection dialog is open, orientation changes are
                        // ignored, so the pager keeps the size and bottom margin that the dialog
                        // setup gave it.
                        if(isShowStickerDialog){
                            return;
                        }


                        // ORIENTATION_UNKNOWN is reported when the device lies close to flat.
                        // Skipping it keeps the current rotation.
                        if(ORIENTATION_UNKNOWN == orientation){
                            return;
                        }

                        // Both ends are exclusive: 355 and 5 count as upright, while 350 and 10
                        // fall outside every band and change nothing.
                        if((orientation > 350 || orientation < 10)){//正立状态
                            resetView();
                            // Upright takes the preview container's width and height. The
                            // landscape bands swap these two values before rotating.
                            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(mFlPreview.getWidth(), mFlPreview.getHeight());
                            mVPStickers.setLayoutParams(pagerParams);
                            mVPStickers.setRotation(0);
                            //水印
                            ViewGroup.LayoutParams overlayParams = mRlVideoWaterView.getLayoutParams();
                            // The overlay is resized through its existing params object instead of
                            // a new one, so the layout rules it already has are kept.
                            overlayParams.width = mFlPreview.getWidth();
                            overlayParams.height = mFlPreview.getHeight();
                            mRlVideoWaterView.setLayoutParams(overlayParams);
                            mRlVideoWaterView.setRotation(0);
                        } else if(orientation >= 81 && orientation <= 99){//横向
                            resetView();
                            // Worked example: with a 1080x1350 preview container and a pager
                            // currently 1080 wide, the pager becomes 1350 wide and 1080 tall. This
                            // is the portrait box with its sides swapped.
                            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(mFlPreview.getHeight(), mVPStickers.getWidth());
                            // Turning 270 degrees about half the preview height lays the wide
                            // pager back over the preview; the other rotated bands turn about
                            // half the preview width.
                            mVPStickers.setPivotX(mFlPreview.getHeight() / 2f);
                            mVPStickers.setPivotY(mFlPreview.getHeight() / 2f);
                            mVPStickers.setLayoutParams(pagerParams);
                            mVPStickers.setRotation(270);
                            //水印
                            ViewGroup.LayoutParams overlayParams = mRlVideoWaterView.getLayoutParams();
                            // getWidth still returns the size from the last layout pass, because
                            // the new params take effect only at the next layout. The overlay
                            // therefore becomes a square with the pager's previous width as its
                            // side.
                            overlayParams.width = mVPStickers.getWidth();
                            overlayParams.height = mVPStickers.getWidth();
                            mRlVideoWaterView.setLayoutParams(overlayParams);
                            mRlVideoWaterView.setRotation(270);
                        } else if(orientation >= 171 && orientation <= 189){//倒置
                            resetView();
                            // Upside down keeps the upright size and turns 180 degrees about the
                            // centre of the preview, so the pager covers the same area, flipped.
                            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(mFlPreview.getWidth(), mFlPreview.getHeight());
                            mVPStickers.setLayoutParams(pagerParams);
                            mVPStickers.setPivotX(mFlPreview.getWidth() / 2f);
                            mVPStickers.setPivotY(mFlPreview.getHeight() / 2f);
                            mVPStickers.setRotation(180);
                            ViewGroup.LayoutParams overlayParams = mRlVideoWaterView.getLayoutParams();
                            overlayParams.width = mFlPreview.getWidth();
                            overlayParams.height = mFlPreview.getHeight();
                            mRlVideoWaterView.setLayoutParams(overlayParams);
                            mRlVideoWaterView.setRotation(180);
                        } else if(orientation >= 261 && orientation <= 279){//横向
                            resetView();
                            // Uses the same swapped box as the 81–99 band. Here the rotation is 90
                            // degrees about half the preview width on both axes; with a 1080-wide
                            // preview that pivot is (540, 540).
                            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(mFlPreview.getHeight(), mVPStickers.getWidth());
                            mVPStickers.setPivotX(mFlPreview.getWidth() / 2f);
                            mVPStickers.setPivotY(mFlPreview.getWidth() / 2f);
                            mVPStickers.setLayoutParams(pagerParams);
                            mVPStickers.setRotation(90);
                            //水印
                            ViewGroup.LayoutParams overlayParams = mRlVideoWaterView.getLayoutParams();
                            // The overlay becomes a square whose side is the preview height, for
                            // example 1350x1350 for a 1080x1350 preview.
                            overlayParams.width = mFlPreview.getHeight();
                            overlayParams.height = mFlPreview.getHeight();
                            mRlVideoWaterView.setLayoutParams(overlayParams);
                            mRlVideoWaterView.setRotation(90);
                        }
                    }
                };
                // On devices without an orientation sensor, the listener is disabled and the
                // stickers stay upright.
                if(orientationEventListener.canDetectOrientation()){
                    orientationEventListener.enable();
                } else{
                    orientationEventListener.disable();
                }
            });

        }
    }

    /**
     * Pivots are not reset here. Upright rotation 0 ignores the pivot, and each rotated band sets
     * its own pivot before rotating.
     */
    private void resetView() {
        mVPStickers.setTranslationY(0);
        mVPStickers.setTranslationX(0);
        mVPStickers.setRotation(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disabling stops sensor callbacks that would otherwise touch views of a destroyed layout.
        // Clearing the field lets the next onCreateView build a new listener.
        if(null != orientationEventListener){
            orientationEventListener.disable();
            orientationEventListener = null;
        }
        // Passing null removes every pending runnable and message, including countTime, the
        // delayed permission popup and the posts that re-enable the shutter.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * mIvCover is looked up here even though its field is declared further down. blinkScreen and
     * startScreenShot rely on it being non-null.
     */
    @Override
    protected void initViews(View rootView) {
        mIvFlash = rootView.findViewById(R.id.iv_ftp_flash);
        mIvSetting = rootView.findViewById(R.id.iv_ftp_setting1);
        mIvCover = rootView.findViewById(R.id.iv_ftp_cover);
        mVPStickers = rootView.findViewById(R.id.vp_ftp_stickers);
        mPreviewView = rootView.findViewById(R.id.pv_ftp);
        mIvShot = rootView.findViewById(R.id.iv_ftp_shot);
        mIvAlbum = rootView.findViewById(R.id.iv_ftp_photos);
        mIvWaterMark = rootView.findViewById(R.id.iv_ftp_watermark);
        mIvFilters = rootView.findViewById(R.id.iv_ftp_filters);
        mIvSwitch = rootView.findViewById(R.id.iv_ftp_switch);
        mFlPreview = rootView.findViewById(R.id.rl_ftp_preview);
        mIvFakePreview = rootView.findViewById(R.id.iv_ftp_fake_preview);
        mTvLoading = rootView.findViewById(R.id.tv_ftp_loading);
        mTvZoom = rootView.findViewById(R.id.tv_ftp_zoom);
        mTxtLocationPer = rootView.findViewById(R.id.txt_msg_location);
        mIvTxtModePhoto = rootView.findViewById(R.id.txt_take_photo);
        mIvTxtModeVideo = rootView.findViewById(R.id.txt_take_video);
        mVideoCameraView = rootView.findViewById(R.id.videoCameraView);
        mRlTakePhoto = rootView.findViewById(R.id.rl_take_photo);
        mRlFtpPhoto = rootView.findViewById(R.id.rl_ftp_photos);
        mRlFtpWater = rootView.findViewById(R.id.rl_ftp_watermark);
        mRlFtpSwitch = rootView.findViewById(R.id.rl_ftp_switch);
        mRlFtpSetting = rootView.findViewById(R.id.rl_ftp_setting);
        mLlCameraMode = rootView.findViewById(R.id.ll_camera_mode);
        mLlRecording = rootView.findViewById(R.id.ll_recording);
        mTxtTime = rootView.findViewById(R.id.txt_time);
        mRlVideoWaterView = rootView.findViewById(R.id.rl_video_waterview);
        mMainfunLayout = rootView.findViewById(R.id.main_fun_layout);
        mImgSizeMode = rootView.findViewById(R.id.iv_fp_sizemode);
        viewBg = rootView.findViewById(R.id.view_bg);
        // Posted so the container has been measured and has layout params. The first layout always
        // uses the taller ratio, whatever size mode the view model holds.
        mFlPreview.post(() -> initPreviewSizeMode(false));


        //图片圆角控制
        initGlideRoundCornerOptions();
        //添加圆角属性
        Glide.with(Utils.getApp()).load(R.mipmap.ic_preview_default)
                .placeholder(R.mipmap.ic_preview_default)
                .apply(rCornerOptions)
                .into(mIvAlbum);


        // Must run after every view lookup above, because each listener is attached to a view
        // found here.
        initClicks();

    }

    /**
     * The width is the app screen width, and the height equals it or is 5/4 of it, using integer
     * math. For a 1080-pixel screen that gives 1080 or 1350; for 1081 it gives 1351. Both logs
     * normally print the old height, because the new params take effect only at the next layout
     * pass.
     */
    private void initPreviewSizeMode(boolean isSize1to1){
        ConstraintLayout.LayoutParams lp;
        int screenWidth = ScreenUtils.getAppScreenWidth();
        int previewHeight = isSize1to1 ? screenWidth : screenWidth * 5/4;
        Log.d(TAG, "run: b " + mFlPreview.getHeight());
        lp = (ConstraintLayout.LayoutParams) mFlPreview.getLayoutParams();
        lp.height = previewHeight;
        lp.width = screenWidth;
        mFlPreview.setLayoutParams(lp);
        Log.d(TAG, "run: f " + mFlPreview.getHeight());
    }

    @Override
    protected void initData() {

        // Must come first, because every later step and click handler reads mViewModel.
        mViewModel = new ViewModelProvider(requireActivity()).get(TakePhotoVM.class);

        // Starts the image load whose result the getImgList observer below turns into the album
        // thumbnail.
        mAppViewModel.getImg(requireContext());

        // Without the camera permission, an explanation popup appears after 2000 ms. The system
        // request is made only when the user agrees. With the permission, the camera is set up at
        // once through the same request call, which reports it as granted.
        if(!DOPermissions.getInstance().hasPermission(requireContext(),cameraPers)){

            if (null != requireActivity()){
                mHandler.postDelayed(() -> PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(),"摄像头权限：用于拍摄照片。请同意权限申请！",
                        () -> {
                            PopwindowsManager.getInstance().dismissPermissionPopWin();
                            initCameraPermissions();
                        }),2000);

            }

        } else{
            initCameraPermissions();
        }

        // Triggers the sticker list load. The observer that builds the pager is attached on the
        // next line.
        initAllStickers();
        subscribeAllStickers();

        // Location and weather start here only if the permission is already granted. Otherwise
        // they wait for a sticker click to ask for it.
        if(DOPermissions.getInstance().hasPermission(requireContext(),locationPers)) {
            mTxtLocationPer.setVisibility(View.GONE);
            BaseApp.Companion.getAppViewModel().initLocationManager();
            initLocation();
            subscribeLocationData();
        }

        // Element 0 of the image list becomes the thumbnail. An empty or null list falls through
        // to a video load, so the thumbnail shows a video only when there are no images.
        mAppViewModel.getImgList().observe(getViewLifecycleOwner(), imgMediaBeans -> {
            if(imgMediaBeans!=null&&imgMediaBeans.size()>0){
                Glide.with(Utils.getApp()).load(imgMediaBeans.get(0).getPath())
                        .placeholder(R.mipmap.ic_preview_default)
                        .apply(rCornerOptions)
                        .into(mIvAlbum);
                isPreViewAlbumVideo = false;
            }else{
                mAppViewModel.getVideo(requireContext());
            }
        });

        // Element 0 of the video list becomes the thumbnail. If there are also no videos, the
        // default image is shown and isPreViewAlbumVideo keeps its previous value.
        mAppViewModel.getVideoList().observe(getViewLifecycleOwner(), videoMediaBeans -> {
            if(videoMediaBeans!=null&&videoMediaBeans.size()>0){
                Glide.with(Utils.getApp()).load(videoMediaBeans.get(0).getPath())
                        .placeholder(R.mipmap.ic_preview_default)
                        .apply(rCornerOptions)
                        .into(mIvAlbum);
                isPreViewAlbumVideo = true;
            }else{
                Glide.with(Utils.getApp()).load(R.mipmap.ic_preview_default)
                        .apply(rCornerOptions)
                        .into(mIvAlbum);
            }
        });



    }

    /**
     * Undoes the 160 dp bottom margin that the watermark click adds. The 500 ms delay is longer
     * than the 300 ms delay that set the margin, so the reset lands after it.
     */
    @Subscribe
    public void onEventStickerListDismiss(StickerListDismissEvent stickerListDismissEvent){
        mVPStickers.postDelayed(() -> {
            Log.e("aabb","onEventStickerListDismiss");
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVPStickers.getLayoutParams();
            layoutParams.bottomMargin = SizeUtils.dp2px(0f);
            mVPStickers.setLayoutParams(layoutParams);
            mVPStickers.postInvalidate();
        },500);



    }

    /**
     * Performs the same margin reset when the view model signals. It is observed with the fragment
     * itself as owner, so it stays registered across view recreation and is added again on each
     * call.
     */
    private void subscribeStickerListDismiss(){
        mViewModel.subscribeStickerListDismiss().observe(this, unused -> {

            mVPStickers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("aabb","subscribeStickerListDismiss");
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVPStickers.getLayoutParams();
                    layoutParams.bottomMargin = SizeUtils.dp2px(0f);
                    mVPStickers.setLayoutParams(layoutParams);
                    mVPStickers.postInvalidate();
                }
            },500);
        });

    }

    /**
     * Each location update triggers a weather request. The result comes back through
     * subscribeWeather.
     */
    private void subscribeLocationData(){
        mViewModel.subscribeLocation().observe(getViewLifecycleOwner(), location -> {
            Log.d(TAG, "subscribeLocationData: " + location);
            mViewModel.requestWeather(location);
        });
    }

    /**
     * Weather is pushed only to the page shown at that moment. Other pages receive the cached
     * weather when PagerCallback selects them.
     */
    private void subscribeWeatherData(){
        mViewModel.subscribeWeather().observe(getViewLifecycleOwner(), weather -> {
            Log.d(TAG, "subscribeWeatherData: " + weather);
            mVPAdapter.updateStickerData(mVPStickers.getCurrentItem(),weather);
        });
    }

    /**
     * Each emission wraps every StickersEnum in a StickerVPBO whose first field is null, then
     * installs a new adapter and a new page callback. The saved page is restored 1000 ms later
     * without animation, and only then is weather subscribed, so mVPAdapter already exists when
     * weather arrives.
     */
    private void subscribeAllStickers() {
        mViewModel.subscribeAllStickers().observe(getViewLifecycleOwner(), list -> {
            // 取得所有封装好的列表
            final List<StickerVPAdapter.StickerVPBO> stickerVPBOList = new ArrayList<>();
            for (StickersEnum item : list) {
                stickerVPBOList.add(new StickerVPAdapter.StickerVPBO(null,item));
            }
            // PagerCallback ignores the position of its first onPageSelected call. That keeps the
            // page selected while the adapter is installed from overwriting the saved index before
            // the delayed setCurrentItem restores it.
            mVPCallback = new PagerCallback(this);
            mVPAdapter = new StickerVPAdapter(getLifecycleActivity(),stickerVPBOList);
            mVPStickers.registerOnPageChangeCallback(mVPCallback);
            mVPStickers.setAdapter(mVPAdapter);
            mVPStickers.setScrollContainer(false);
            Log.e("aabb","mViewModel.getSelectStickerIndex():" + mViewModel.getSelectStickerIndex());
            mHandler.postDelayed(() -> {
                mVPStickers.setCurrentItem(mViewModel.getSelectStickerIndex(), false);
                subscribeWeatherData();
            },1000);

        });
    }

    /**
     * Each small icon gets 24 dp of extra touch area. Except for settings, watermark and album,
     * every listener first checks the permission it needs and, if it is missing, shows a popup
     * whose agree button starts the system request; the original action is not repeated
     * afterwards.
     */
    @Override
    protected void initClicks() {
        int expandSize = SizeUtils.dp2px(24);
        ClickUtils.expandClickArea(mIvAlbum,expandSize);
        ClickUtils.expandClickArea(mIvWaterMark,expandSize);
        ClickUtils.expandClickArea(mIvFilters,expandSize);
        ClickUtils.expandClickArea(mIvSwitch,expandSize);
        ClickUtils.expandClickArea(mIvSetting,expandSize);
        ClickUtils.expandClickArea(mIvTxtModeVideo,expandSize);
        ClickUtils.expandClickArea(mIvTxtModePhoto,expandSize);
        //注册相册点击事件
        ClickUtils.applySingleDebouncing(mIvAlbum, view -> {
            //检测存储权限
            if(!DOPermissions.getInstance().hasPermission(requireContext(),storagePers)){
                PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "存储权限:读取相册功能需要存储权限，请同意申请授权!", new PermissionAlertPopWin.onClickCallback() {
                    @Override
                    public void onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin();
                        initStoragePermission();
                    }
                });
                return;
            }
            // The activity is opened for a result, so onActivityResult can reload lists when media
            // were deleted there.
            Intent intent = new Intent(requireContext(), MediaListActivity.class);
            intent.putExtra("isPreViewAlbumVideo",isPreViewAlbumVideo);
            startActivityForResult(intent, ALBUM_REQUEST_CODE);


            UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_preview_click");
        });


        //注册切换前置摄像头事件
        ClickUtils.applySingleDebouncing(mIvSwitch, 1000, v -> {

            // Lens switching is debounced to one press per 1000 ms and needs the camera
            // permission.
            if(!DOPermissions.getInstance().hasPermission(requireContext(),cameraPers)){
                PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "相机权限:摄像头的翻转需要相机权限，请同意申请授权!", new PermissionAlertPopWin.onClickCallback() {
                    @Override
                    public void onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin();
                        initCameraPermissions();
                    }
                });
                return;
            }
            switchLens();
            UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_cam_flap_click");
        });
        // Flips the size mode in the view model, then updates the icon and the container height.
        // Only the layout changes; the CameraX use cases keep their 4:3 target and are not
        // rebound.
        ClickUtils.applySingleDebouncing(mImgSizeMode,1000,view -> {
            mViewModel.setSizeMode(!mViewModel.isSize1to1);
            if(mViewModel.isSize1to1){
                mImgSizeMode.setImageResource(R.drawable.ic_sizemode_11);
                initPreviewSizeMode(true);
            } else {
                mImgSizeMode.setImageResource(R.drawable.ic_sizemode_34);
                initPreviewSizeMode(false);
            }

            UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_photo_proportion_click");
        });



        //注册控制闪光灯 开启和关闭的点击事件
        ClickUtils.applySingleDebouncing(mIvFlash, 0L, view -> {
            // This listener has a 0 ms debounce, so every press is handled.
            if(!DOPermissions.getInstance().hasPermission(requireContext(),cameraPers)){
                PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "摄像头权限：用于拍摄照片。请同意权限申请！", new PermissionAlertPopWin.onClickCallback() {
                    @Override
                    public void onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin();
                        initCameraPermissions();
                    }
                });

                return;
            }

            // The torch toggles only with the back lens of the current mode, so presses on a front
            // lens do nothing. The mode cannot match both conditions, so one press toggles at most
            // once.
            if(mViewModel.getCurMode() == CAMERA_MODE_PHOTO && cameraSelector.getLensFacing() == CameraSelector.LENS_FACING_BACK){
                switchFlash();
                UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_flash_click");
            }
            if(mViewModel.getCurMode() == CAMERA_MODE_VIDEO && mVideoCameraView.getFacing() == Facing.BACK) {
                switchFlash();
                UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_flash_click");
            }
        });


        // Opens settings without any permission check.
        ClickUtils.applySingleDebouncing(mIvSetting,view -> {
            SettingActivity.actionStart(getLifecycleActivity());
            UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_settings_click");
        });


        //注册拍摄按钮的点击事件
        ClickUtils.applySingleDebouncing(mIvShot, 1000, view -> {
            //检测相机权限
            if(!DOPermissions.getInstance().hasPermission(requireContext(),cameraPers)){
                PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "摄像头权限：用于拍摄照片。请同意权限申请！", new PermissionAlertPopWin.onClickCallback() {
                    @Override
                    public void onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin();
                        initCameraPermissions();
                    }
                });

                return;
            }
            //检测存储权限
            if(!DOPermissions.getInstance().hasPermission(requireContext(),storagePers)){
                PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "存储权限：用于拍摄照片。请同意权限申请！", new PermissionAlertPopWin.onClickCallback() {
                    @Override
                    public void onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin();
                        initStoragePermission();
                    }
                });

                return;
            }
            // In video mode the same button starts or stops recording, depending on
            // isScreenTaking.
            if(mViewModel.getCurMode() == CAMERA_MODE_PHOTO){
                startScreenShot();
            } else{
                startRecordVideo();
            }
            umFunc("PaiZhao","PaiZhao");
        });

        //水印事件
        ClickUtils.applySingleDebouncing(mIvWaterMark,view -> {
            // The selector is shown on the activity's fragment manager, not this fragment's child
            // manager.
            StickerSelectFragment stickerSelectFragment = StickerSelectFragment.newInstance();
            stickerSelectFragment.show(getLifecycleActivity().getSupportFragmentManager(), "StickerSelectFragment");
            // Pauses the orientation listener, so the pager is not resized while it sits raised
            // above the dialog.
            isShowStickerDialog = true;
            // After 300 ms the pager is lifted by 160 dp. The dismiss handlers reset it to 0 after
            // 500 ms.
            mVPStickers.postDelayed(() -> {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVPStickers.getLayoutParams();
                layoutParams.bottomMargin = SizeUtils.dp2px(160f);
                mVPStickers.setLayoutParams(layoutParams);
            },300);
            UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_watermark_click");
        });

        //放大镜事件，切换
        ClickUtils.applySingleDebouncing(mTvZoom, 1000, v -> {
            if (!DOPermissions.getInstance().hasPermission(requireContext(), cameraPers)) {
                return;
            }
            // Photo mode lets CameraZoomManager pick the next ratio, bounded by this camera's
            // maximum zoom ratio, and applies it through CameraX. The label shows the same step.
            if(mViewModel.getCurMode() == CAMERA_MODE_PHOTO){
                CameraZoomManager.ZOOM_RATIO ratio = CameraZoomManager.INSTANCE.updateRatio(camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio());
                mTvZoom.setText(ratio.getText());
                camera.getCameraControl().setZoomRatio(ratio.getVal());
            } else {
                // Video mode uses a fixed bound of 4 and divides the step by 5, because
                // cameraview's setZoom takes a fraction from 0 to 1. For example, a ratio value of
                // 2 is applied as 0.4.
                CameraZoomManager.ZOOM_RATIO ratio = CameraZoomManager.INSTANCE.updateRatio(4f);
                Log.e("aabb",ratio.getVal() + " : ratio");
                mTvZoom.setText(ratio.getText());
                mVideoCameraView.setZoom(ratio.getVal()/5);
            }
            umFunc("SuoFang","SuoFang");
        });

        //图片模式点击事件
        long modeSwitchInterval = 1500;
        // Besides the 1000 ms debounce, a press is ignored if either mode button was pressed less
        // than 1500 ms before. Photo mode needs no permission check here.
        ClickUtils.applySingleDebouncing(mIvTxtModePhoto, 1000, v -> {
            if(System.currentTimeMillis() - lastClickModeTime < modeSwitchInterval){
                return;
            }
            lastClickModeTime = System.currentTimeMillis();
            mViewModel.setCurMode(CAMERA_MODE_PHOTO);
            mIvTxtModePhoto.setTextColor(Color.parseColor("#000000"));
            mIvTxtModeVideo.setTextColor(Color.parseColor("#777777"));
            mIvTxtModePhoto.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            mIvTxtModeVideo.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            mIvShot.setImageResource(R.mipmap.ic_tp_shot);
            mVideoCameraView.setVisibility(View.GONE);
            mRlTakePhoto.setVisibility(View.VISIBLE);
            mVPStickers.setVisibility(View.VISIBLE);
            setPictureMode();
        });
        //录像模式点击事件
        ClickUtils.applySingleDebouncing(mIvTxtModeVideo, 1000, v -> {

            // Uses the same 1500 ms as the photo button, through modeSwitchInterval. The timestamp is
            // taken before the permission check, so a refused attempt also blocks switching for that
            // period.
            if(System.currentTimeMillis() - lastClickModeTime < modeSwitchInterval){
                return;
            }
            lastClickModeTime = System.currentTimeMillis();

            if(!DOPermissions.getInstance().hasPermission(requireContext(),recordPers)){
                PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "录音权限：用于录制视频。请同意权限申请！", new PermissionAlertPopWin.onClickCallback() {
                    @Override
                    public void onClickAgree() {
                        PopwindowsManager.getInstance().dismissPermissionPopWin();
                        initRecordPermission();
                    }
                });
                return;
            }
            // The mode is stored only after the record-audio check passes, so a refused attempt
            // leaves the app in photo mode.
            mViewModel.setCurMode(CAMERA_MODE_VIDEO);
            mIvTxtModePhoto.setTextColor(Color.parseColor("#777777"));
            mIvTxtModeVideo.setTextColor(Color.parseColor("#000000"));
            mIvTxtModePhoto.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            mIvTxtModeVideo.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            mIvShot.setImageResource(R.drawable.ic_take_video);
            mVideoCameraView.setVisibility(View.VISIBLE);
            setVideoMode();
            // The CameraX preview is cleared and hidden. setPictureMode shows it again through
            // switchPreview when the user returns to photo mode.
            mPreviewView.removeAllViews();
            mRlTakePhoto.setVisibility(View.GONE);
            mPreviewView.setVisibility(View.GONE);
        });
        //拦截遮罩层的点击事件
        viewBg.setOnClickListener(view -> {

        });


    }


    /**
     * Toggles on isScreenTaking. This method does not clear the flag when stopping; onVideoTaken
     * calls it again while the flag is still true and then clears it. The stop branch therefore
     * runs twice for one recording, and its UI reset must stay safe to repeat.
     */
    private void startRecordVideo() {
        if(isScreenTaking) {
            //停止录像
            viewBg.setVisibility(View.VISIBLE);
            // Stopping leads to onVideoTaken, which finishes the stop and imports the file.
            mVideoCameraView.stopVideo();
            // The counters and label reset to 00:00 and the timer stops, so the next recording
            // counts from zero.
            second = 0;
            minute = 0;
            mTxtTime.setText("00:00");
            mHandler.removeCallbacks(countTime);
            mIvShot.setImageResource(R.drawable.ic_take_video);
            mRlFtpPhoto.setVisibility(View.VISIBLE);
            mRlFtpSetting.setVisibility(View.VISIBLE);
            mRlFtpSwitch.setVisibility(View.VISIBLE);
            mRlFtpWater.setVisibility(View.VISIBLE);
            mLlCameraMode.setVisibility(View.VISIBLE);
            mImgSizeMode.setVisibility(View.VISIBLE);
            mLlRecording.setVisibility(View.GONE);
            mVPStickers.setVisibility(View.VISIBLE);
            mRlVideoWaterView.setVisibility(View.GONE);
            UMPostUtils.INSTANCE.onEvent(requireContext(),"stop_recording");
        } else {
            // The sticker pager is frozen into a single ImageView, and that snapshot is shown
            // during recording in place of the live pager.
            mRlVideoWaterView.removeAllViews();
            ImageView imageView = new ImageView(requireContext());
            imageView.setImageBitmap(getCurStickerBmp());
            mRlVideoWaterView.addView(imageView);
            //开始录像
            mVPStickers.setVisibility(View.GONE);
            mRlVideoWaterView.setVisibility(View.VISIBLE);
            mIvShot.setImageResource(R.drawable.ic_video_pause);
            mRlFtpPhoto.setVisibility(View.GONE);
            mRlFtpSetting.setVisibility(View.GONE);
            mRlFtpSwitch.setVisibility(View.GONE);
            mRlFtpWater.setVisibility(View.GONE);
            mLlCameraMode.setVisibility(View.GONE);
            mLlRecording.setVisibility(View.VISIBLE);
            mImgSizeMode.setVisibility(View.GONE);
            // The file is named by its start time to the second, so two recordings started in the
            // same second get the same path.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
            Date date = Calendar.getInstance().getTime();
            FilePathUtils.createDirectory(FilePathUtils.ORIGIN_VIDEO_PATH);
            curVideoPath = FilePathUtils.ORIGIN_VIDEO_PATH + format.format(date) + ".mp4";
            File curVideoFile = new File(curVideoPath);
            mVideoCameraView.takeVideoSnapshot(curVideoFile);
            // Set after takeVideoSnapshot is called, so the next shutter press takes the stop
            // branch.
            isScreenTaking = true;
            UMPostUtils.INSTANCE.onEvent(requireContext(),"record_click");
        }
    }

    /**
     * The shutter is disabled for 1000 ms. The cameraview view is detached from the lifecycle,
     * loses the listener and is closed before CameraX is bound again; initCamera always picks the
     * back lens.
     */
    private void setPictureMode(){
        //防抖处理
        mIvShot.setEnabled(false);
        mHandler.postDelayed(() -> mIvShot.setEnabled(true),1000);
        //主要是为了将相机模式之间切换进行复位处理
        mTvZoom.setText("1.0X");
        mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
        //解除录像与视图的绑定
        mVideoCameraView.setLifecycleOwner(null);
        // Removing the listener keeps a closing video view from calling back into the record
        // handlers.
        mVideoCameraView.removeCameraListener(mRecordVideoListener);
        mVideoCameraView.close();
        switchPreview(true);
        initCamera();
        UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_shot_click");
    }

    /**
     * Resets zoom, flash and facing on the video view before opening, so video mode always starts
     * on the back lens with zoom 0 and torch off. The shutter stays disabled for 1000 ms.
     */
    private void setVideoMode(){
        try {
            mIvShot.setEnabled(false);
            mHandler.postDelayed(() -> mIvShot.setEnabled(true),1000);
            UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_video_click");
            mTvZoom.setText("1.0X");
            mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
            //重置变焦
            mVideoCameraView.setZoom(0f);
            //默认关闭闪光灯
            mVideoCameraView.setFlash(Flash.OFF);
            //设置默认使用后置摄像头
            mVideoCameraView.setFacing(Facing.BACK);

            // get() blocks until the CameraX provider is ready. CameraX, if it was set up, is
            // unbound before the video view is opened below, and that open waits a further 800
            // ms. Any exception lands in the catch and leaves the view unopened.
            if(cameraProviderFuture != null){
                cameraProviderFuture.get().unbindAll();
            }
            // The mode is set while the view is closed, so it opens straight into video capture.
            mVideoCameraView.setMode(Mode.VIDEO);
            // Binding to the activity's lifecycle makes cameraview open and close the camera with
            // the activity's resume and pause. The listener is added right before open, so
            // onCameraOpened and the recording callbacks reach RecordVideoListener.
            mHandler.postDelayed(() -> {
                mVideoCameraView.setLifecycleOwner(requireActivity());
                mVideoCameraView.addCameraListener(mRecordVideoListener);
                mVideoCameraView.open();
            },800);



        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the permission is granted, it starts the same location manager, location request and
     * weather chain that initData starts when the permission already exists. A denial does
     * nothing.
     */
    private void initLocationPermission(){
        PermissionUtils.permission(locationPers).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                BaseApp.Companion.getAppViewModel().initLocationManager();
                initLocation();
                subscribeLocationData();
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {

            }
        }).request();
    }

    /**
     * Both results are ignored. After granting, the user has to press the video button again to
     * switch modes.
     */
    private void initRecordPermission(){
        PermissionUtils.permission(recordPers).callback(new PermissionUtils.FullCallback() {

            @Override
            public void onGranted(List<String> granted) {

            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {

            }
        }).request();
    }

    /**
     * When storage access is granted, only the album thumbnail is refreshed. The action that asked
     * for permission is not resumed.
     */
    private void initStoragePermission(){
        PermissionUtils.permission(storagePers).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                readAlbum();
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {

            }
        }).request();
    }

    /**
     * Elapsed recording time, advanced by countTime and reset when recording stops.
     */
    private int second = 0, minute = 0;
    /**
     * Empty until the first recording starts. onVideoTaken skips the media import while it is
     * still empty.
     */
    private String curVideoPath = "";
    private static final int CAMERA_MODE_PHOTO = 0; //拍摄照片
    private static final int CAMERA_MODE_VIDEO = 1; //录像模式
    /**
     * Static, so the value is shared by every instance of this fragment. It is set after a
     * recording starts and cleared in onVideoTaken.
     */
    public static boolean isScreenTaking = false; //isScreenTaking 标记当前是否正在录像
    /**
     * While true, the orientation listener ignores every reading.
     */
    public static boolean isShowStickerDialog;

    /**
     * When granted, it shows the live preview, binds CameraX, attaches the pinch and tap handlers
     * and the pager-margin observer. If location is missing, a hint appears for 5000 ms. Each
     * grant adds those handlers again.
     */
    private void initCameraPermissions(){
        PermissionUtils.permission(cameraPers).callback(new PermissionUtils.FullCallback() {


            @Override
            public void onGranted(List<String> granted) {
                //切换预览视图
                switchPreview(true);
                //初始化摄像头
                initCamera();
                //预览手势
                initPreviewGesture();
                subscribeStickerListDismiss();

                // The hint is hidden by a delayed post on mHandler, so a view destroyed in the
                // meantime drops that post.
                if(!DOPermissions.getInstance().hasPermission(requireContext(),locationPers)){
                    mTxtLocationPer.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(() -> mTxtLocationPer.setVisibility(View.GONE),5000);
                }
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {

            }
        }).request();
    }
    /**
     * Requests a fresh location and also asks for the cached weather, so stickers can show weather
     * before the new location arrives.
     */
    private void initLocation(){
        mViewModel.requestLocation();
        mViewModel.requestCachedWeather();
    }

    /**
     * Always binds the back lens. The listener runs on the main executor once the provider future
     * completes, right away if it already has.
     */
    private void initCamera(){
        cameraProviderFuture = ProcessCameraProvider.getInstance(getLifecycleActivity());
        cameraProviderFuture.addListener(new ProvideCameraTask(CameraSelector.LENS_FACING_BACK), ContextCompat.getMainExecutor(getLifecycleActivity()));
    }

    /**
     * Runs on the main executor after the provider future has completed, so get() returns without
     * waiting. Both exceptions are only printed, which leaves the camera unbound.
     */
    private class ProvideCameraTask implements Runnable{
        private int lensFacing;

        public ProvideCameraTask(int lensFacing){
            this.lensFacing = lensFacing;
        }
        @Override
        public void run() {
            try {
                bindUseCases(cameraProviderFuture.get(),lensFacing);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * unbindAll first removes any earlier preview and capture, so a lens switch is a full
         * rebind. The preview asks for a 4:3 aspect ratio.
         */
        public void bindUseCases(ProcessCameraProvider cameraProvider, int lensFacing){
            cameraProvider.unbindAll();
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(lensFacing)
                    .build();
            previewUseCase = new Preview.Builder()
                    .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    .build();
            previewUseCase.setSurfaceProvider(mPreviewView.getSurfaceProvider());
            Log.d(TAG, "bindPreview: w: " + mPreviewView.getWidth() + " h: " + mPreviewView.getHeight());
            // Capture is built in a post so the PreviewView has a measured size. The capture
            // target resolution equals that view size in pixels.
            mPreviewView.post(new Runnable() {
                @Override
                public void run() {
                    captureUseCase = new ImageCapture.Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                            .setTargetResolution(new Size(mPreviewView.getWidth(), mPreviewView.getHeight()))
                            .build();

                    // Bound to the activity, not the fragment's view, so CameraX follows the
                    // activity's lifecycle. After this line, camera is non-null for zoom, focus
                    // and torch calls.
                    camera = cameraProvider.bindToLifecycle(getLifecycleActivity(),cameraSelector,previewUseCase,captureUseCase);
                }
            });
        }
    }


    /**
     * Only the photo-mode PreviewView gets these handlers. Both dereference camera, so they are
     * attached only after a bind has started.
     */
    private void initPreviewGesture(){

        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getLifecycleActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // Pinch zoom multiplies the current ratio by the gesture's scale factor. For
                // example, 2.0 × 1.1 requests 2.2. CameraX rejects ratios outside the camera's
                // range through the returned future, which is not read here.
                float currRatio = camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
                final float delta = detector.getScaleFactor();
                float newRatio = currRatio * delta;
                Log.d(TAG, "onScale: ratio: " + currRatio + " delta: " + delta + " mul: " + newRatio);
                camera.getCameraControl().setZoomRatio(newRatio);
                return true;
            }
        });

        mPreviewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                // Every first finger down starts autofocus at that point, and the focus is
                // cancelled after 3 seconds. The result is only logged.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    MeteringPoint point = mPreviewView.getMeteringPointFactory().createPoint(event.getX(),event.getY());
                    FocusMeteringAction action = new FocusMeteringAction.Builder(point,FocusMeteringAction.FLAG_AF)
                            .setAutoCancelDuration(3, TimeUnit.SECONDS)
                            .build();
                    ListenableFuture<FocusMeteringResult> future = camera.getCameraControl().startFocusAndMetering(action);
                    future.addListener(() -> {
                        try {
                            Log.d(TAG, "onTouch: " + future.get());
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }, ContextCompat.getMainExecutor(getLifecycleActivity()));
                }
                // Returning true claims the whole touch sequence, so the scale detector receives
                // the move events that follow.
                return true;
            }
        });
    }

    /**
     * Writes a CameraX capture straight to a JPEG named by the current millisecond in
     * ORIGIN_IMAGE_PATH, on CameraX's IO executor. A successful save does nothing further, and a
     * failure is only logged.
     */
    private void shot(){
        // 执行拍照动作并且回调
        Log.d(TAG, "shot: " + System.currentTimeMillis());
        FilePathUtils.createDirectory(FilePathUtils.ORIGIN_IMAGE_PATH);
        File file = new File(FilePathUtils.ORIGIN_IMAGE_PATH,System.currentTimeMillis()+".jpg");
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
        captureUseCase.takePicture(outputFileOptions,CameraXExecutors.ioExecutor(), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {

            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                Log.d(TAG, "onError: " + exception.getLocalizedMessage());
            }
        });
        umFunc("paizhao","paizhao");
    }

    private void switchPreview(boolean on){
        // on 为 true 时显示实时预览，false 时显示静态预览图
        if(!on){
            mPreviewView.setVisibility(View.GONE);
            mIvFakePreview.setVisibility(View.VISIBLE);
        } else {
            mPreviewView.setVisibility(View.VISIBLE);
            mIvFakePreview.setVisibility(View.GONE);
        }
    }

    private void startScreenShot(){
        UMPostUtils.INSTANCE.onEvent(requireContext(),"fp_shoted_click");
        // The mask goes up and the shutter and album are disabled. They come back only through the
        // gallery dialog's close callback in showPreViewDialog.
        viewBg.setVisibility(View.VISIBLE);
        mIvShot.setEnabled(false);
        mIvAlbum.setEnabled(false);
        // The settings are read once here, so a change made while saving does not affect this
        // shot.
        boolean saveOriginImg = SPManager.INSTANCE.getSaveOriginImg();
        boolean removeWaterMark = SPManager.INSTANCE.getRemoveWaterMark();
        // Grabs the frame currently on screen. The live preview is then hidden and this frame is
        // shown in its place, so the later view-to-bitmap renders capture a still image with the
        // stickers on top.
        Bitmap bitmap = mPreviewView.getBitmap();
        switchPreview(false);
        boolean mirror = SPManager.INSTANCE.getMirror();
        // Mirroring applies only to the front lens with the mirror setting on. A back-lens shot is
        // never mirrored.
        boolean shouldMirror = mirror && cameraSelector.getLensFacing() == CameraSelector.LENS_FACING_FRONT;
        final Bitmap fakePreviewBmp = shouldMirror ? BitmapUtils.mirror(bitmap) : bitmap;
        mIvFakePreview.setImageBitmap(fakePreviewBmp);
        // Saving starts only when the 250 ms flash ends. By then the white cover is hidden again
        // and cannot appear in the rendered bitmap.
        blinkScreen(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvCover.setVisibility(View.GONE);
                mTvZoom.setVisibility(View.GONE);
                // Subscribed and observed on the main thread, so the view rendering and decoding
                // below run on the UI thread. onNext shows the zoom label again; after an error
                // the error is only logged and the label stays hidden.
                Observable.create(new ObservableOnSubscribe<Unit>() {
                    @Override
                    public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<Unit> emitter) throws Throwable {
                        // Both files share one timestamp, so the original and the watermarked copy
                        // differ only by the "wm" suffix.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault());
                        Date date = Calendar.getInstance().getTime();
                        if(saveOriginImg){
                            FilePathUtils.createDirectory(FilePathUtils.IMAGE_PATH);
                            File saveFile = new File(FilePathUtils.IMAGE_PATH,format.format(date) + "wm.jpg");
                            //保存相机界面的图片
                            Bitmap saveBmp = ImageUtils.view2Bitmap(mFlPreview);
                            // The app watermark goes 50 px from the right edge and 50 px from the
                            // top at full alpha. For example, a 1080-wide image and a 200-wide
                            // mark give x = 1080 − 50 − 200 = 830.
                            if(!removeWaterMark){
                                Bitmap wmDefault = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_watermark);
                                saveBmp = ImageUtils.addImageWatermark(saveBmp, wmDefault, saveBmp.getWidth() - 50 - wmDefault.getWidth(), 50, 255);
                            }
                            // 如果开启了保存原始图片的选项
                            FilePathUtils.createDirectory(FilePathUtils.ORIGIN_IMAGE_PATH);
                            // The original goes into ORIGIN_IMAGE_PATH, named like the watermarked
                            // copy without the "wm" suffix.
                            File originFile = new File(FilePathUtils.ORIGIN_IMAGE_PATH,format.format(date) + ".jpg");
                            // The original is a render of the frozen frame alone, mirrored if it
                            // was mirrored above, without the stickers.
                            Bitmap originBmp = ImageUtils.view2Bitmap(mIvFakePreview);
                            saveImage(saveBmp,saveFile,originBmp,originFile);
                            // Returns to the live preview right after both saves start.
                            // saveImage's callbacks call switchPreview(true) again.
                            getLifecycleActivity().runOnUiThread(() -> switchPreview(true));
                        } else {
                            FilePathUtils.createDirectory(FilePathUtils.IMAGE_PATH);
                            File saveFile = new File(FilePathUtils.IMAGE_PATH,format.format(date) + "wm.jpg");
                            Bitmap saveBmp = ImageUtils.view2Bitmap(mFlPreview);
                            if(!removeWaterMark){
                                Bitmap wmDefault = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_watermark);
                                saveBmp = ImageUtils.addImageWatermark(saveBmp, wmDefault, saveBmp.getWidth() - 50 - wmDefault.getWidth(), 50, 255);
                            }
                            // With one file to save, the save callback updates the thumbnail and
                            // opens the photo gallery dialog. That dialog is what re-enables the
                            // shutter.
                            BitmapUtils.saveBmp(Utils.getApp(), saveBmp, saveFile.getAbsolutePath(), (saved, uri) -> {
                                Log.d(TAG, "accept: 保存结果: " + saved + " uri: " + uri);
                                getLifecycleActivity().runOnUiThread(() -> {
                                    switchPreview(true);
                                    Glide.with(Utils.getApp()).load(uri)
                                            .placeholder(R.mipmap.ic_preview_default)
                                            .apply(rCornerOptions)
                                            .into(mIvAlbum);
                                    isPreViewAlbumVideo = false;
                                    previewMedia(CAMERA_MODE_PHOTO);
                                });
                            });
                        }


                        // Emits once the branch above returns. onNext does not wait for any save
                        // callback.
                        emitter.onNext(Unit.INSTANCE);
                    }
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Unit>() {
                            @Override
                            public void accept(Unit unit) throws Throwable {
                                mTvZoom.setVisibility(View.VISIBLE);
                            }
                        },new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                Log.d(TAG, "error: " + throwable.getLocalizedMessage() + " " + Arrays.toString(throwable.getStackTrace()));
                            }
                        });

            }
        });

    }

    /**
     * Shows the first URI returned by AlbumManager. An empty or null list is turned into an error,
     * which shows the default image, so the thumbnail is always replaced.
     */
    private void readAlbum(){
        AlbumManager.INSTANCE.getAppPhotos().map(new Function<List<Uri>, Uri>() {
            @Override
            public Uri apply(List<Uri> uris) throws Throwable {
                if(uris == null || uris.size() == 0){
                    throw new IllegalStateException("相册中没有照片!");
                }
                return uris.get(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Uri>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Uri uri) {
                Glide.with(Utils.getApp()).load(uri)
                        .placeholder(R.mipmap.ic_preview_default)
                        .apply(rCornerOptions)
                        .into(mIvAlbum);
                isPreViewAlbumVideo = false;
            }

            @Override
            public void onError(Throwable e) {
                Glide.with(Utils.getApp()).load(R.mipmap.ic_preview_default)
                        .placeholder(R.mipmap.ic_preview_default)
                        .apply(rCornerOptions)
                        .into(mIvAlbum);
                isPreViewAlbumVideo = false;
            }

            @Override
            public void onComplete() {

            }
        });



    }

    /**
     * Video mode toggles between TORCH and OFF on the cameraview view. Photo mode reads CameraX's
     * torch state and asks for the opposite. In both cases the icon shows the requested state: a
     * state of ON turns the torch off and shows the off icon.
     */
    private void switchFlash(){
        if(mViewModel.getCurMode() == CAMERA_MODE_VIDEO){
            Flash flash = mVideoCameraView.getFlash();
            if(Flash.TORCH == flash){
                mVideoCameraView.setFlash(Flash.OFF);
                mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
            } else {
                mVideoCameraView.setFlash(Flash.TORCH);
                mIvFlash.setImageResource(R.mipmap.ic_tp_flash_on);
            }
        } else {
            // The torch state is read at the time of the press, so a change still pending from an
            // earlier press is not taken into account.
            int torchState = camera.getCameraInfo().getTorchState().getValue();
            camera.getCameraControl().enableTorch(torchState != TorchState.ON);
            if(torchState == TorchState.ON){
                mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
            } else {
                mIvFlash.setImageResource(R.mipmap.ic_tp_flash_on);
            }
        }
    }

    /**
     * A white cover over the preview that blinkScreen fades out. It is visible only during the
     * flash animation.
     */
    private ImageView mIvCover;

    /**
     * The shutter is disabled for 1000 ms and the zoom label and zoom step are reset. Photo mode
     * binds the opposite lens of the current selector; video mode lets cameraview toggle facing
     * and resets its zoom to 0.
     */
    private void switchLens(){
        //防抖处理
        mIvShot.setEnabled(false);
        mHandler.postDelayed(() -> mIvShot.setEnabled(true),1000);
        //主要是为了将相机模式之间切换进行复位处理
        mTvZoom.setText("1.0X");
        if(mViewModel.getCurMode() == CAMERA_MODE_PHOTO){
            currLensFacing = cameraSelector.getLensFacing();
            // The future completed earlier, so the listener runs right away on the main executor,
            // and bindUseCases replaces the previous bind.
            cameraProviderFuture.addListener(new ProvideCameraTask(currLensFacing == CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT),ContextCompat.getMainExecutor(getLifecycleActivity()));
        } else {
            mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
            mVideoCameraView.toggleFacing();
            mVideoCameraView.setZoom(0);
        }
        CameraZoomManager.INSTANCE.resetRatio();

        // currLensFacing still holds the lens from before the switch. Leaving the back lens sets
        // the icon to off; switching to the back lens leaves the icon unchanged.
        if(currLensFacing == CameraSelector.LENS_FACING_BACK){
            mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
        }



    }

    private void initAllStickers(){
        mViewModel.getAllStickers();
    }

    /**
     * The cover starts fully white and its alpha drops in steps of 0.2 to 0 over 250 ms. The
     * caller's listener shows the cover at start and hides it at the end.
     */
    private void blinkScreen(AnimatorListenerAdapter listener){
        // 拍照时的闪屏动画
        mIvCover.setBackgroundColor(getResources().getColor(R.color.white));
        mBlinkAnimator = ObjectAnimator.ofFloat(mIvCover,"alpha",1f,0.8f,0.6f,0.4f,0.2f,0f);
        mBlinkAnimator.addListener(listener);
        mBlinkAnimator.setDuration(250);
        mBlinkAnimator.start();
    }

    //视图的圆角策略
    private RequestOptions rCornerOptions;
    /**
     * Thumbnails are centre-cropped and then rounded with a 16 px radius. No disk cache entry is
     * written for them. These options must be built before any thumbnail load; initViews calls
     * this before its first Glide call.
     */
    private void initGlideRoundCornerOptions(){
        //设置圆角半径
        RoundedCorners roundedCorners= new RoundedCorners(16);
         rCornerOptions=new RequestOptions()
                .transforms(new CenterCrop(),roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                ;
    }

    private void playVoice() {
        MediaPlayer player = MediaPlayer.create(Utils.getApp(), R.raw.kaca);
        player.start();
    }




    /**
     * The torch is turned off in both camera stacks and the icon reset, so the app never returns
     * from pause with a lit icon and the torch off.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
        if(mVideoCameraView != null){
            mVideoCameraView.setFlash(Flash.OFF);
        }

        if(camera != null){
            camera.getCameraControl().enableTorch(false);
        }

    }

    /**
     * Jumps to the sticker's page without animation. PagerCallback then stores the index, since
     * its first-call skip has already been used.
     */
    @Subscribe
    public void onEventSwitchSticker(SwitchStickerEvent event){
        int index = mViewModel.getStickerIndex(event.getSticker());
        mVPStickers.setCurrentItem(index,false);
    }

    /**
     * Asks for location only when it is missing. With the permission already granted, the click
     * does nothing here.
     */
    @Subscribe
    public void onEventStickerClick(StickerClickEvent event){
        if(!DOPermissions.getInstance().hasPermission(requireContext(), locationPers)) {
            PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(), "定位权限:水印相机的部分模版需要定位你的城市,给你更好的美化效果,请同意申请授权!", new PermissionAlertPopWin.onClickCallback() {
                @Override
                public void onClickAgree() {
                    PopwindowsManager.getInstance().dismissPermissionPopWin();
                    initLocationPermission();
                }
            });
        }
    }



    /**
     * Static with a weak reference, so the registered callback does not keep the fragment alive.
     * Each selection pushes cached weather into the page, records the sticker in TakePhotoVM and,
     * when it is not null, in the app view model as the video sticker.
     */
    private static class PagerCallback extends ViewPager2.OnPageChangeCallback{
        private WeakReference<TakePhotoFragment> reference;
        /**
         * True until the first selection, which is skipped so that the page chosen while the
         * adapter is installed does not overwrite the saved index.
         */
        boolean isInit = true;

        public PagerCallback(TakePhotoFragment fragment){
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            reference.get().mVPAdapter.updateStickerData(position,reference.get().mViewModel.getCachedWeatherData());
            //已经选中的贴纸
            StickersEnum sticker = reference.get().mVPAdapter.getFragmentSticker(position);
            reference.get().mViewModel.setCurrSticker(sticker);
            if(sticker != null){
                BaseApp.Companion.getAppViewModel().setVideoSticker(sticker);
            }

            // Only user and event-driven selections after the first one are saved as the index
            // that subscribeAllStickers restores.
            if(!isInit){
                reference.get().mViewModel.setSelectStickerIndex(position);
            } else {
                isInit  = false;
            }


        }
    }


    /**
     * Added to the video view by setVideoMode and removed by setPictureMode. Only the recording
     * start and the finished video are acted on.
     */
    public class RecordVideoListener extends CameraListener{

        @Override
        public void onCameraOpened(CameraOptions options) {

            options.getExposureCorrectionMaxValue();
        }

        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
        }

        @Override
        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
            startRecordVideo();
            // After the UI reset runs again, the flag is cleared. The finished file is then
            // indexed into the media store; once that is done, the thumbnail shows it and the
            // video gallery dialog opens, which hides the mask.
            isScreenTaking = false;

            // 将录好的视频加入媒体库并刷新相册缩略图
            if(isAdded() && !TextUtils.isEmpty(curVideoPath))
                requireActivity().runOnUiThread(() -> MediaUtil.INSTANCE.indexFile(requireContext(), curVideoPath, (path, uri) -> requireActivity().runOnUiThread(() -> {
                    Glide.with(Utils.getApp()).load(path)
                            .placeholder(R.mipmap.ic_preview_default)
                            .apply(rCornerOptions)
                            .into(mIvAlbum);
                    isPreViewAlbumVideo = true;
                    previewMedia(CAMERA_MODE_VIDEO);
                })));

        }

        @Override
        public void onVideoRecordingStart() {
            // The timer starts 600 ms after recording begins, and its first tick shows 00:01.
            mHandler.postDelayed(countTime,600);
            super.onVideoRecordingStart();
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
        }

        @Override
        public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }
    }

    /**
     * Advances one second per tick and reposts itself every 1000 ms until stopped. At 00:59 the
     * next tick shows 01:00, because a second count of 59 or more rolls into the minutes. Minutes
     * are zero-padded only below 10, so after 99 minutes the label shows three digits.
     */
    Runnable countTime = new Runnable() {
        @Override
        public void run() {
            String info = "";
            if(second >= 59){
                minute++;
                second = 0;
            } else {
                second++;
            }
            if(minute < 10){
                info += "0" + minute + ":";
            } else {
                info += minute + ":";
            }
            if(second < 10){
                info += "0" + second;
            } else {
                info += second;
            }
            mTxtTime.setText(info);
            mHandler.postDelayed(this,1000);
        }
    };

    /**
     * One listener instance is reused, so removeCameraListener in setPictureMode removes the same
     * object that setVideoMode added.
     */
    private RecordVideoListener mRecordVideoListener = new RecordVideoListener();


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Merges two saves. Subscribing on the IO scheduler starts both BitmapUtils calls from an IO
     * thread, while every emitter call runs on the UI thread. onComplete, and with it the gallery
     * dialog, fires only after both saves have reported back.
     */
    private void saveImage(Bitmap finalBmp, File file, Bitmap originBmp, File originFile){

        // 1.先保存处理好贴纸的图片
        Observable<String> saveWatermarked = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<String> emitter) throws Throwable {
                // On success the thumbnail is loaded through Glide and then also set directly from
                // the URI.
                BitmapUtils.saveBmp(Utils.getApp(), finalBmp, file.getAbsolutePath(), (result, uri) -> requireActivity().runOnUiThread(() -> {

                    switchPreview(true);

                    Glide.with(Utils.getApp()).load(uri)
                            .placeholder(R.mipmap.ic_preview_default)
                            .apply(rCornerOptions)
                            .into(mIvAlbum);

                    isPreViewAlbumVideo = false;
                    mIvAlbum.setImageURI(uri);
                    emitter.onNext("保存水印图");
                    emitter.onComplete();
                }));

            }
        });

        // 2.保存原始图片
        Observable<String> saveOriginal = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<String> emitter) throws Throwable {
                // The original's callback only restores the live preview; it does not touch the
                // thumbnail.
                BitmapUtils.saveBmp(Utils.getApp(), originBmp, originFile.getAbsolutePath(), (result, uri) -> requireActivity().runOnUiThread(() -> {

                    switchPreview(true);
                    emitter.onNext("保存原图");
                    emitter.onComplete();
                }));

            }
        });
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Log.d(TAG, "onNext: " + s);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete: 保存成功");
                previewMedia(CAMERA_MODE_PHOTO);
            }
        };

        // With no observeOn, the observer runs on the thread that calls the emitters, which here
        // is the UI thread, so previewMedia starts from the UI thread.
        Observable.merge(saveWatermarked,saveOriginal)
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Lists are reloaded only for the album request and only for the media types the returned
     * intent marks as deleted. A result without an intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        boolean isDelVideo = data.getBooleanExtra("isDelVideo",false);
        boolean isDelPhoto = data.getBooleanExtra("isDelPhoto",false);
        if(requestCode == ALBUM_REQUEST_CODE){
            if(mAppViewModel != null){
                if(isDelVideo){
                    mAppViewModel.getVideo(requireContext());
                }
                if(isDelPhoto){
                    mAppViewModel.getImg(requireContext());
                }
            }
        }
    }

    private Bitmap getCurStickerBmp(){
        // A ViewPager2's first child is its internal RecyclerView. Rendering it captures the
        // sticker pages currently laid out, at the pager's current rotation and size.
        RecyclerView recyclerView = (RecyclerView) mVPStickers.getChildAt(0);
        mCurStickerBmp = ImageUtils.view2Bitmap(recyclerView);
        return mCurStickerBmp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the zoom label is reset; no zoom change is sent to the camera here.
        if(mTvZoom != null && mViewModel.getCurMode() == CAMERA_MODE_PHOTO){
            mTvZoom.setText("1.0X");
        }
    }

    /**
     * Loads one media list on an IO thread, with the flag true in video mode and false in photo
     * mode, and shows it in the gallery dialog on the main thread. The observable never signals
     * completion.
     */
    private void previewMedia(int cameraMode){
        Observable<ArrayList<MediaBean>> loadMedias = Observable.create(new ObservableOnSubscribe<ArrayList<MediaBean>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<ArrayList<MediaBean>> emitter) throws Throwable {

                ArrayList<MediaBean> mediaBeanList = new ArrayList<>();
              if(cameraMode == CAMERA_MODE_PHOTO){
                  emitter.onNext(FileUtil.INSTANCE.getMedias(requireContext(),false));
              } else{
                  emitter.onNext(FileUtil.INSTANCE.getMedias(requireContext(),true));
              }
            }
        });

        loadMedias.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MediaBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<MediaBean> mediaBeans) {
                Log.d(TAG, "onNext: 读取媒体数据: " + mediaBeans.size());
                showPreViewDialog(mediaBeans);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }



    /**
     * Turns off the light of whichever camera the current mode uses, so the torch is not left on
     * behind the dialog.
     */
    private void showPreViewDialog(ArrayList<MediaBean> list){
        //关闭相机闪光灯
        if(mViewModel.getCurMode() == CAMERA_MODE_VIDEO){
            if (mVideoCameraView != null){
                mVideoCameraView.setFlash(Flash.OFF);
            }

        } else {
            if (camera != null){
                camera.getCameraControl().enableTorch(false);
            }

        }
        // A still-visible earlier dialog is dismissed, allowing state loss, so two gallery dialogs
        // never stack.
        if(mGalleryDialogFragment != null && mGalleryDialogFragment.isVisible()){
            mGalleryDialogFragment.dismissAllowingStateLoss();
        }
        mGalleryDialogFragment = new GalleryDialogFragment();
        // showNow adds the dialog synchronously, so setMediaList runs on a dialog that is already
        // attached.
        mGalleryDialogFragment.showNow(getChildFragmentManager(),"GalleryDialogFragment");
        // This close callback clears viewBg and re-enables the shutter and album after a capture.
        // shouldRefresh reloads only the list for the current mode.
        mGalleryDialogFragment.setMediaList(0, list, true, shouldRefresh -> {
            viewBg.setVisibility(View.GONE);
            mIvFlash.setImageResource(R.mipmap.ic_tp_flash_off);
            mIvAlbum.setEnabled(true);
            mIvShot.setEnabled(true);
            if(shouldRefresh){
                if(mViewModel.getCurMode() == CAMERA_MODE_PHOTO){
                    mAppViewModel.getImg(requireContext());
                } else{
                    mAppViewModel.getVideo(requireContext());
                }
            }

        });

    }

    @Override
    public void initImmersionBar() {

    }



}
