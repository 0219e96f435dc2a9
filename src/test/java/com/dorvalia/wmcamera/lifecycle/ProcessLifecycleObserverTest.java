/*
 * Tests ProcessLifecycleObserver on its own, driving a hand-made LifecycleRegistry in place of the
 * process lifecycle: started, back to created, an idle of simulated time, then started again. A
 * 65-second absence with a non-splash activity on top starts FullVideoActivity in a new task. That
 * activity then finishes without showing its dialog. A 10-second absence, or a splash activity on
 * top, starts nothing. The Config instruments the observer's package, so the clock that idleFor
 * advances is the one its code reads.
 */
package com.dorvalia.wmcamera.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.dorvalia.wmcamera.FullVideoActivity;
import com.dorvalia.wmcamera.app.BaseApp;
import com.ido.watermark.camera.util.ADVConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorvalia.wmcamera.lifecycle")
public class ProcessLifecycleObserverTest {

    /** Foreground, background for the given time, foreground again; returns the activity started, if any. */
    private static Intent comeBackAfter(Duration away, String topActivity) {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // commit is synchronous, so the full-video switch is on before the observer reacts to the
        // return.
        app.getSharedPreferences(ADVConstant.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ADVConstant.FULL_VIDEO_OPEN, true).commit();
        ProcessLifecycleObserver observer = new ProcessLifecycleObserver(app);
        observer.setNowShowActivityName(topActivity);
        // The one-element array lets the owner lambda return a registry that is built after it,
        // since the registry needs its owner when constructed.
        LifecycleRegistry[] process = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> process[0];
        process[0] = new LifecycleRegistry(owner);
        process[0].addObserver(observer);

        // Moving from STARTED back to CREATED is the stop event that begins the timed absence.
        process[0].setCurrentState(Lifecycle.State.STARTED);
        process[0].setCurrentState(Lifecycle.State.CREATED);
        shadowOf(Looper.getMainLooper()).idleFor(away);
        process[0].setCurrentState(Lifecycle.State.STARTED);
        // Returns null when nothing was started, which the short-absence test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void longAbsenceShowsFullVideoWhichClosesWithoutAd() {
        Intent intent = comeBackAfter(Duration.ofSeconds(65), "com.dorvalia.wmcamera.pages.setting.SettingActivity");

        assertEquals(FullVideoActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FullVideoActivity video = Robolectric.buildActivity(FullVideoActivity.class, intent).setup().get();
        // getLatestDialog is non-null here, so a dialog was created, yet it is not showing while
        // the activity is already finishing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(video.isFinishing());
    }

    @Test
    public void shortAbsenceOrSplashOnTopShowsNothing() {
        // Each call builds a fresh observer and registry, so the two checks share only the
        // application and its started-activity queue.
        assertNull(comeBackAfter(Duration.ofSeconds(10), "com.dorvalia.wmcamera.pages.setting.SettingActivity"));
        // Same 65-second absence as the first test, so only the splash activity on top prevents
        // the start.
        assertNull(comeBackAfter(Duration.ofSeconds(65), "com.dorvalia.wmcamera.pages.splash.SplashActivity"));
    }
}
