/*
 * Robolectric tests for the camera screen, TakePhotoActivity with its TakePhotoFragment. Added
 * shadows let saved photos and mirrored bitmaps carry real pixels and report media scans back.
 * Tests start screens through launch, which records each controller so tearDown can destroy any
 * left running. Time is moved with idle on the main looper, or with await, which also sleeps in
 * real time for work on other threads. Static flags on TakePhotoFragment, the zoom ratio and the
 * output folders are reset before each test because they outlive it. Photos are read back with
 * ImageIO and checked by colour at points derived from the preview box and the app mark.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.core.impl.StandInCamera;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.app.AppViewModel;
import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.pages.media.GalleryDialogFragment;
import com.dorvalia.wmcamera.pages.media.VideoPlayActivity;
import com.dorvalia.wmcamera.pages.setting.SettingActivity;
import com.dorvalia.wmcamera.pages.takephoto.stickers.StickersVPFragment;
import com.dorvalia.wmcamera.pages.takephoto.stickers.select.StickerListFragment;
import com.dorvalia.wmcamera.pages.takephoto.stickers.select.StickerSelectFragment;
import com.dorvalia.wmcamera.sp.SPManager;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.dorvalia.wmcamera.util.CameraZoomManager;
import com.dorvalia.wmcamera.util.FilePathUtils;
import com.dorvalia.wmcamera.widget.stickers.StickerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScanningMediaScanner.class, FdImageDecoder.class, MatrixBitmap.class})
public class TakePhotoFragmentTest {
    // Holds every controller a test launched, so tearDown can finish those still alive.
    private final List<ActivityController<TakePhotoActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // These statics outlive a test. A leftover true isShowStickerDialog would stop the
        // watermark from turning with the phone, as the orientation test shows.
        TakePhotoFragment.isScreenTaking = false;
        TakePhotoFragment.isShowStickerDialog = false;
        CameraZoomManager.INSTANCE.resetRatio();
        // Deletes earlier photos and videos so that tests which count files, or look for new ones,
        // see only their own output.
        for (String dir : new String[]{FilePathUtils.IMAGE_PATH, FilePathUtils.ORIGIN_IMAGE_PATH, FilePathUtils.ORIGIN_VIDEO_PATH}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<TakePhotoActivity> c : controllers) {
            // Skips screens the test already destroyed itself.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void cameraScreenShowsTheLivePreviewOnceCameraPermissionIsAgreedTo() {
        TakePhotoActivity activity = launch();
        PreviewView preview = activity.findViewById(R.id.pv_ftp);
        // After 2.1 s without camera permission, the screen shows its permission popup and the
        // preview has no frame yet.
        idle(2100);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertNull(preview.getBitmap());

        // Permission is granted before the popup's positive button is pressed, so it is already
        // held when the screen acts on the press.
        grant(Manifest.permission.CAMERA);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        Bitmap frame = preview.getBitmap();
        // The centre pixel of the frame has the colour StandInCamera gives back-camera frames,
        // which proves the live preview is bound.
        assertEquals(StandInCamera.BACK_FRAME_COLOR, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_msg_location).getVisibility());
        ViewPager2 pager = activity.findViewById(R.id.vp_ftp_stickers);
        // The sticker pager has one page per StickersEnum value.
        assertEquals(StickersEnum.values().length, pager.getAdapter().getItemCount());
    }

    @Test
    public void photoIsSavedAsJpegWithTheStickerAndTheAppMarkUnlessTheMarkIsRemoved() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakePhotoActivity activity = launch();
        idle(1100);
        RelativeLayout previewBox = activity.findViewById(R.id.rl_ftp_preview);
        StickerView sticker = currentSticker(activity);
        assertTrue(isInside(sticker, previewBox) && sticker.isShown());

        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_app_watermark);
        // The mark's centre is expected 50 px in from the preview's top-right corner. For a box
        // 1080 px wide and a 100 px mark, markX = 1080 - 50 - 50 = 980 and markY = 50 + 50 = 100.
        int markX = previewBox.getWidth() - 50 - mark.getWidth() / 2;
        int markY = 50 + mark.getHeight() / 2;

        File photo = shoot(activity);
        BufferedImage image = ImageIO.read(photo);
        // The saved JPEG has the preview box's size, so points measured in the box fall on the
        // same image pixels.
        assertEquals(previewBox.getWidth(), image.getWidth());
        assertEquals(previewBox.getHeight(), image.getHeight());
        assertTrue(isOrange(image.getRGB(markX, markY)));
        GalleryDialogFragment gallery = gallery(activity);
        assertTrue(gallery.isAdded());
        gallery.dismissAllowingStateLoss();
        idle(100);
        // Closing the gallery hides view_bg again.
        assertEquals(View.GONE, activity.findViewById(R.id.view_bg).getVisibility());

        // With the mark removed and original saving on, the next shot has no orange at the mark
        // point, and an unmarked original is saved to ORIGIN_IMAGE_PATH.
        SPManager.INSTANCE.setRemoveWaterMark(true);
        SPManager.INSTANCE.setSaveOriginImg(true);
        idle(1100);
        File plain = shoot(activity);
        assertFalse(isOrange(ImageIO.read(plain).getRGB(markX, markY)));
        // The original's name is the photo's name with "wm.jpg" replaced by ".jpg", so "123wm.jpg"
        // becomes "123.jpg".
        String original = plain.getName().replace("wm.jpg", ".jpg");
        assertTrue(new File(FilePathUtils.ORIGIN_IMAGE_PATH, original).isFile());
        // The original is not also written next to the marked photos.
        assertFalse(new File(FilePathUtils.IMAGE_PATH, original).exists());
    }

    @Test
    public void frontLensPhotoIsFlippedOnceMirrorIsSwitchedOnInSettings() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPManager.INSTANCE.setMirror(false);
        TakePhotoActivity activity = launch();
        idle(1100);
        // Switches to the front lens, and 1100 ms lets the switch settle before the first shot.
        activity.findViewById(R.id.iv_ftp_switch).performClick();
        idle(1100);
        BufferedImage plain = ImageIO.read(shoot(activity));
        gallery(activity).dismissAllowingStateLoss();

        // The settings icon starts SettingActivity. That intent becomes a real screen, so its
        // mirror switch writes the same stored preference the camera uses for the next shot.
        activity.findViewById(R.id.iv_ftp_setting1).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        SwitchCompat mirror = settings.findViewById(R.id.siv_as_mirror).findViewById(R.id.switch_siv);
        assertFalse(mirror.isChecked());
        mirror.performClick();
        idle(1100);
        BufferedImage mirrored = ImageIO.read(shoot(activity));

        // Samples one point an eighth of the width in from each side, on the middle row. For a
        // width of 800, left is 100 and right is 699. White appears only on the left in the plain
        // shot and only on the right in the mirrored one, which proves a horizontal flip.
        int y = plain.getHeight() / 2;
        int left = plain.getWidth() / 8;
        int right = plain.getWidth() - 1 - left;
        assertTrue(isWhite(plain.getRGB(left, y)) && !isWhite(plain.getRGB(right, y)));
        assertTrue(isWhite(mirrored.getRGB(right, y)) && !isWhite(mirrored.getRGB(left, y)));
    }

    @Test
    public void recordedVideoPlaysFromTheGalleryToItsEndAgainAfterLeavingAndBackCloses() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's H.264 decoder; Robolectric's codec passes the samples through.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build())
                .build());
        // Registers a decoder that copies each input buffer to its output, using 1 << 20 = 1 MiB
        // buffers. Clearing ExoPlayer's decoder cache makes it list codecs again and find this
        // one.
        ShadowMediaCodec.addDecoder("avc.decoder", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        MediaCodecUtil.clearDecoderInfoCache();
        TakePhotoActivity activity = launch();
        idle(1100);
        // Switches to video mode, so the shot button starts and stops recording.
        activity.findViewById(R.id.txt_take_video).performClick();
        idle(1100);
        View shot = activity.findViewById(R.id.iv_ftp_shot);
        shot.performClick();
        idle(2000);
        // After 2 s of recording, the timer reads 00:02 and the video watermark view is showing.
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.txt_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video_waterview).getVisibility());

        shot.performClick();
        // The second tap stops recording. The gallery appears only after saving ends, so await
        // waits for it, up to 10 s of looper time.
        await(() -> gallery(activity) != null);
        File[] videos = new File(FilePathUtils.ORIGIN_VIDEO_PATH).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        // Once recording stops, the timer and isScreenTaking are both reset.
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.txt_time)).getText().toString());
        assertFalse(TakePhotoFragment.isScreenTaking);

        gallery(activity).requireView().findViewById(R.id.video_play).performClick();
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        VideoPlayActivity screen = c.get();
        SimpleExoPlayer player = (SimpleExoPlayer) screen.getMBinding().playVideoView.getPlayer();
        // The player must have the recorded file loaded as its current item.
        assertEquals(Uri.fromFile(videos[0]), player.getCurrentMediaItem().playbackProperties.uri);
        await(() -> player.getPlaybackState() == Player.STATE_READY);
        assertNotNull(player.getVideoFormat());
        // The played duration is within 100 ms of the 2000 ms that were recorded.
        assertEquals(2000, player.getDuration(), 100);
        await(() -> player.getPlaybackState() == Player.STATE_ENDED);
        View play = screen.findViewById(R.id.exo_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // At the end of playback, the play button shows. Tapping it swaps to the pause button.
        play.performClick();
        idle(100);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exo_pause).getVisibility());
        // Leaving the app and coming back finds the video ready to play again.
        c.pause().stop().restart().resume();
        // After the screen goes to the background and returns, the player must reach READY again.
        await(() -> player.getPlaybackState() == Player.STATE_READY);
        screen.getMBinding().videoPlayBack.performClick();
        assertTrue(screen.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void pickInThePickerMovesThePagerAndClosingResetsTheScreen() {
        // Weather from an earlier run, which the screen reads at start once location is allowed.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Utils.init gives CacheDiskUtils an application for its cache folder. It must come before
        // getInstance.
        Utils.init(RuntimeEnvironment.getApplication());
        CacheDiskUtils.getInstance().put("key_disk_cache_weather", "{\"weatherText\":\"晴\",\"temperature\":26.4,"
                + "\"locationBO\":{\"poiname\":\"故宫博物院\"},\"city\":{\"data\":[{\"rank\":10}]}}");
        TakePhotoActivity activity = launch();
        idle(1100);
        ViewPager2 pager = activity.findViewById(R.id.vp_ftp_stickers);
        activity.findViewById(R.id.iv_ftp_watermark).performClick();
        idle(400);
        assertTrue(TakePhotoFragment.isShowStickerDialog);
        // Opening the picker raises the pager by 160 dp. dp rounds by density, so at density 2.0
        // it is 320 px.
        assertEquals(dp(activity, 160), ((RelativeLayout.LayoutParams) pager.getLayoutParams()).bottomMargin);

        StickerSelectFragment picker = (StickerSelectFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("StickerSelectFragment");
        ViewPager2 tabs = picker.getView().findViewById(R.id.vp_fss);
        // Moves the picker to tab 2 so the weather list fragment is created. weatherGrid then
        // finds it by category, not by tab.
        tabs.setCurrentItem(2, false);
        RecyclerView grid = weatherGrid(picker);
        // The grid is laid out at 320 by 400 so its view holders exist before one is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        // Picking grid position 1 moves the main pager to that sticker's index in the full
        // StickersEnum list. For example, if the weather stickers sit at indexes 10, 11 and 12,
        // picking position 1 selects page 11.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);

        List<StickersEnum> weatherStickers = new ArrayList<>();
        for (StickersEnum s : StickersEnum.values()) {
            if (s.getCategory() == StickersEnum.StickerCategory.WEATHER) {
                weatherStickers.add(s);
            }
        }
        int expected = Arrays.asList(StickersEnum.values()).indexOf(weatherStickers.get(1));
        assertEquals(expected, pager.getCurrentItem());
        // The cached weather text reaches the newly selected sticker's view.
        await(() -> "晴".equals(((TextView) currentSticker(activity).findViewById(R.id.tv_vwsn0_weather)).getText().toString()));

        picker.dismiss();
        idle(600);
        assertFalse(TakePhotoFragment.isShowStickerDialog);
        // Dismissing the picker clears the flag and puts the margin back to 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) pager.getLayoutParams()).bottomMargin);
    }

    @Test
    public void watermarkTurnsWithThePhoneOnlyInTheFourBandsAndNotWhileThePickerIsOpen() throws Exception {
        TakePhotoActivity activity = launch();
        idle(1100);
        ViewPager2 pager = activity.findViewById(R.id.vp_ftp_stickers);
        View box = activity.findViewById(R.id.rl_ftp_preview);
        int w = box.getWidth();
        int h = box.getHeight();
        TakePhotoFragment fragment = (TakePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_atp_container);
        // The listener is read by reflection so orientation values can be fed in directly, without
        // sensors.
        Field f = TakePhotoFragment.class.getDeclaredField("orientationEventListener");
        f.setAccessible(true);
        android.view.OrientationEventListener listener = (android.view.OrientationEventListener) f.get(fragment);

        // Values fall into bands. 90 gives a rotation of 270, with the width set to the box height
        // and the pivot at h/2. 45 lies between bands, so 270 is kept. 180 gives 180, 270 gives 90
        // pivoting at w/2, and 355 gives 0.
        listener.onOrientationChanged(90);
        assertEquals(270f, pager.getRotation(), 0f);
        assertEquals(h / 2f, pager.getPivotX(), 0f);
        assertEquals(h, pager.getLayoutParams().width);
        listener.onOrientationChanged(45);
        assertEquals(270f, pager.getRotation(), 0f);
        listener.onOrientationChanged(180);
        assertEquals(180f, pager.getRotation(), 0f);
        assertEquals(h / 2f, pager.getPivotY(), 0f);
        listener.onOrientationChanged(270);
        assertEquals(90f, pager.getRotation(), 0f);
        assertEquals(w / 2f, pager.getPivotX(), 0f);
        idle(100);
        listener.onOrientationChanged(355);
        assertEquals(0f, pager.getRotation(), 0f);
        // Back upright, the watermark fills the preview again.
        idle(100);
        // Once upright, the pager and the video watermark view both match the box width again.
        assertEquals(w, pager.getWidth());
        assertEquals(w, activity.findViewById(R.id.rl_video_waterview).getLayoutParams().width);

        // While the picker flag is set, orientation changes leave the rotation at 0.
        TakePhotoFragment.isShowStickerDialog = true;
        listener.onOrientationChanged(90);
        assertEquals(0f, pager.getRotation(), 0f);
    }

    @Test
    public void locationFixReachesTheScreenOnceAndNotAfterItIsClosed() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // One application per process, as on a device: the app's view model and Utils.getApp()
        // hold this test's application, so both reach the same LocationManager.
        Application app = RuntimeEnvironment.getApplication();
        Field appViewModel = BaseApp.class.getDeclaredField("appViewModel");
        appViewModel.setAccessible(true);
        appViewModel.set(null, new AppViewModel(app));
        Utils.init(app);
        TakePhotoActivity activity = launch();
        idle(1100);
        // fixes[0] counts fixes that reach the screen's view model. fixes[1] counts fixes that
        // reach the app's LocationManager listener, and serves as proof that a fix arrived at all.
        TakePhotoVM vm = new ViewModelProvider(activity).get(TakePhotoVM.class);
        int[] fixes = new int[2];
        vm.subscribeLocation().observeForever(bo -> fixes[0]++);
        com.dorvalia.wmcamera.location.LocationManager.getInstance(app).addListener(bo -> fixes[1]++);
        // The view model survives recreate, so one fix must still count once, not once per
        // activity instance.
        controllers.get(0).recreate();
        idle(1100);

        simulateFix(app, 39.9);
        await(() -> fixes[1] == 1);
        assertEquals(1, fixes[0]);
        controllers.get(0).pause().stop().destroy();
        // After the screen is destroyed and 11 s pass, a new fix still reaches the LocationManager
        // listener but no longer adds to the view model count.
        idle(11000);
        simulateFix(app, 31.2);
        await(() -> fixes[1] == 2);
        assertEquals(1, fixes[0]);
    }

    @Test
    public void chosenTemplateIsKeptForTheNextStart() {
        grant(Manifest.permission.CAMERA);
        TakePhotoActivity first = launch();
        idle(1100);
        ((ViewPager2) first.findViewById(R.id.vp_ftp_stickers)).setCurrentItem(12, false);
        // Page 12 is chosen, then the screen is destroyed, so the choice can only come back from
        // storage.
        idle(100);
        controllers.get(0).pause().stop().destroy();

        TakePhotoActivity second = launch();
        ViewPager2 pager = second.findViewById(R.id.vp_ftp_stickers);
        // The second screen starts on page 0 and moves to 12 only between 500 ms and 1100 ms after
        // launch.
        idle(500);
        assertEquals(0, pager.getCurrentItem());
        idle(600);
        assertEquals(12, pager.getCurrentItem());

        second.findViewById(R.id.iv_ftp_watermark).performClick();
        idle(400);
        StickerSelectFragment picker = (StickerSelectFragment) second.getSupportFragmentManager()
                .findFragmentByTag("StickerSelectFragment");
        // The picker opens on tab 2 with exactly sticker 12 marked as selected in the weather
        // list.
        assertEquals(2, ((ViewPager2) picker.getView().findViewById(R.id.vp_fss)).getCurrentItem());
        List<StickersEnum> marked = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) weatherGrid(picker).getAdapter()).getData()) {
            if (((StickerListFragment.StickerListVO) row).isSelected()) {
                marked.add(((StickerListFragment.StickerListVO) row).getSticker());
            }
        }
        assertEquals(Arrays.asList(StickersEnum.values()[12]), marked);
    }

    // Polls because the picker's pager creates its child fragments, and fills their lists, only
    // after some looper time. Returns the first WEATHER list that has items.
    private static RecyclerView weatherGrid(StickerSelectFragment picker) {
        StickerListFragment[] weather = new StickerListFragment[1];
        await(() -> {
            for (Fragment f : picker.getChildFragmentManager().getFragments()) {
                if (f.getArguments().getSerializable("key_category") == StickersEnum.StickerCategory.WEATHER
                        && ((RecyclerView) f.getView()).getAdapter().getItemCount() > 0) {
                    weather[0] = (StickerListFragment) f;
                }
            }
            return weather[0] != null;
        });
        return (RecyclerView) weather[0].getView();
    }

    // setup brings the screen to resumed, and the extra 50 ms runs work posted during start-up.
    private TakePhotoActivity launch() {
        ActivityController<TakePhotoActivity> c = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        controllers.add(c);
        idle(50);
        return c.get();
    }

    private File shoot(TakePhotoActivity activity) {
        // Photos are named by the wall clock's second, so a shot may also rewrite the last one.
        Map<File, Long> before = new HashMap<>();
        // Records each photo's modification time before the shot. A marked file counts as the new
        // shot if it is new or its time changed, and only once the gallery is showing.
        File[] old = new File(FilePathUtils.IMAGE_PATH).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            before.put(old[i], old[i].lastModified());
        }
        activity.findViewById(R.id.iv_ftp_shot).performClick();
        File[] found = new File[1];
        await(() -> {
            // Only names ending in "wm.jpg" are marked photos.
            File[] files = new File(FilePathUtils.IMAGE_PATH).listFiles((d, n) -> n.endsWith("wm.jpg"));
            for (int i = 0; files != null && i < files.length; i++) {
                Long last = before.get(files[i]);
                if ((last == null || last != files[i].lastModified()) && gallery(activity) != null) {
                    found[0] = files[i];
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static StickerView currentSticker(TakePhotoActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.vp_ftp_stickers);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default
        // equals the position, so this finds the current page's fragment.
        StickersVPFragment page = (StickersVPFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getCurrentItem());
        ViewGroup container = page.getView().findViewById(R.id.fl_fvps_container);
        return (StickerView) container.getChildAt(0);
    }

    private static GalleryDialogFragment gallery(TakePhotoActivity activity) {
        // The gallery is a child fragment of the TakePhotoFragment in fl_atp_container. This
        // returns null while it is not shown.
        Fragment tp = activity.getSupportFragmentManager().findFragmentById(R.id.fl_atp_container);
        return (GalleryDialogFragment) tp.getChildFragmentManager().findFragmentByTag("GalleryDialogFragment");
    }

    private static boolean isInside(View child, View ancestor) {
        // Walks up the parents until it reaches a non-View parent, such as the view root.
        for (Object p = child.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    // Orange means strong red, middling green and little blue. For example, 0xFF8C00 gives r 255,
    // g 140 and b 0, which passes.
    private static boolean isOrange(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return r > 220 && g > 90 && g < 160 && b < 50;
    }

    // Every channel must be above 230, so near-white JPEG noise still passes.
    private static boolean isWhite(int rgb) {
        return ((rgb >> 16) & 0xFF) > 230 && ((rgb >> 8) & 0xFF) > 230 && (rgb & 0xFF) > 230;
    }

    private static int dp(TakePhotoActivity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    // Builds a GPS fix at the given latitude and a fixed longitude, stamped with the current
    // wall-clock and elapsed times. It is then fed through the shadow LocationManager to its
    // registered listeners.
    private static void simulateFix(Application app, double latitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Polls up to 200 times. Each round idles the looper 50 ms, checks, then sleeps 50 ms in real
    // time so other threads can progress. 200 rounds of 50 ms of looper time make the 10 s the
    // message names.
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
