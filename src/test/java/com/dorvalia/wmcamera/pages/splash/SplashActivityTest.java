/*
 * Tests the splash flow from the consent dialog through to TakePhotoActivity, moving time by
 * idling the paused main looper. A first start shows a consent dialog. Agreeing stores the policy
 * flag, initialises TTMoreManagerHolder and later starts the camera; refusing finishes the screen
 * without starting anything. A separate path, switched on by an ADVConstant preference, shows a
 * counting skip label and tells the camera through an extra to show its interstitial.
 */
package com.dorvalia.wmcamera.pages.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoActivity;
import com.dorvalia.wmcamera.sp.SPManager;
import com.ido.morelibrary.TTMoreManagerHolder;
import com.ido.watermark.camera.util.ADVConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void firstStart() {
        // Settings objects outlive a test in Robolectric's sandbox; each test starts as a first start.
        SPManager.INSTANCE.setAgreePolicy(false);
    }

    /**
     * Advances the main looper's clock by the given time and runs every posted task that falls
     * due. idle(0) runs only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call removes the intent it returns, so a second call returns null unless another start
     * happened.
     */
    private static Intent nextStarted(SplashActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksConsentThenSplashOpensCamera_laterStartsSkipTheDialog() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(SPManager.INSTANCE.getAgreePolicy());
        assertTrue(TTMoreManagerHolder.INSTANCE.getInitSuccess());

        // At 300 ms the splash content is attached to the container and the screen is still open.
        // About 3 s later the camera has been started.
        idle(300);
        FrameLayout container = first.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertFalse(first.isFinishing());
        idle(3000);
        Intent camera = nextStarted(first);
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        // The default of true makes this check fail if the extra is missing. A full splash must
        // pass false explicitly.
        assertFalse(camera.getBooleanExtra("isShowHalfSplash", true));
        assertTrue(first.isFinishing());

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Getting the very same dialog object back means the second start showed no new dialog,
        // because the agreed flag persisted in SPManager.
        assertSame(consent, ShadowDialog.getLatestDialog());
        idle(3300);
        assertEquals(TakePhotoActivity.class.getName(), nextStarted(later).getComponent().getClassName());
        // The later start launches the camera exactly once.
        assertNull(nextStarted(later));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Five seconds is longer than the 3.3 s the other test needs, so a delayed camera start
        // would have been caught here.
        idle(5000);
        assertFalse(SPManager.INSTANCE.getAgreePolicy());
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void halfSplashCountsDownThenCameraShowsTheInterstitial() {
        SPManager.INSTANCE.setAgreePolicy(true);
        // commit writes synchronously, so the flag is stored before the activity reads the
        // preferences during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences(ADVConstant.PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(ADVConstant.MAIN_INTERACTION_OPEN, true).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = activity.findViewById(R.id.splash_skip);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo_icon).getVisibility());
        // The countdown drops by one per second: 2 at start, 1 after 1000 ms, and after 2000 ms
        // the camera is started with isShowHalfSplash true.
        assertEquals("跳过 2", skip.getText().toString());
        idle(1000);
        assertEquals("跳过 1", skip.getText().toString());
        assertNull(nextStarted(activity));
        idle(1000);
        Intent camera = nextStarted(activity);
        assertNotNull(camera);
        assertTrue(camera.getBooleanExtra("isShowHalfSplash", false));

        Robolectric.buildActivity(TakePhotoActivity.class, camera).setup();
        idle(500);
        // Log lines under the InteractionADUtils tag show that the camera screen acted on the
        // half-splash extra within 500 ms.
        assertTrue(ShadowLog.getLogsForTag("InteractionADUtils").size() > 0);
    }
}
