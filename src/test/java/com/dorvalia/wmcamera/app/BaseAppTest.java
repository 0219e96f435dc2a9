/*
 * Checks two things about the application class. Robolectric builds it from the manifest, and its
 * SDK setup depends on stored policy consent. Also, the process-lifecycle observer it registers
 * starts the full-screen video activity when the app comes back after a long background stay. The
 * second test drives a real SettingActivity through stop and restart while the main looper clock
 * moves forward, so the process lifecycle sees a background and then a foreground transition.
 */
package com.dorvalia.wmcamera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvalia.wmcamera.FullVideoActivity;
import com.dorvalia.wmcamera.pages.setting.SettingActivity;
import com.dorvalia.wmcamera.sp.SPManager;
import com.ido.morelibrary.TTMoreManagerHolder;
import com.ido.watermark.camera.util.ADVConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void startsFromTheManifestAndInitialisesTheSdksOnceConsentWasGiven() {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // The companion's static context already holds this very instance, so onCreate ran once
        // when the test environment started.
        assertSame(app, BaseApp.Companion.getSContext());
        // Resetting the flag gives the first onCreate below a known false start, so a value left
        // from app start cannot decide the first assertion.
        TTMoreManagerHolder.INSTANCE.setInitSuccess(false);

        app.onCreate();
        // With no consent stored, onCreate leaves the SDK flag unset.
        assertFalse(TTMoreManagerHolder.INSTANCE.getInitSuccess());

        SPManager.INSTANCE.setAgreePolicy(true);
        // Calling onCreate again on the same instance after consent is stored is what flips the
        // flag.
        app.onCreate();
        assertTrue(TTMoreManagerHolder.INSTANCE.getInitSuccess());
    }

    /** The observer BaseApp registers hears the whole process come back after the hot interval. */
    @Test
    @Config(instrumentedPackages = "com.dorvalia.wmcamera.lifecycle")
    public void returningAfterTheHotIntervalShowsTheFullVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the switch is on before the observer can read it.
        app.getSharedPreferences(ADVConstant.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ADVConstant.FULL_VIDEO_OPEN, true).commit();
        // Android creates lifecycle-process's provider at the process start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(Class.forName("androidx.lifecycle.ProcessLifecycleOwnerInitializer")
                .asSubclass(ContentProvider.class), app.getPackageName() + ".lifecycle-process");
        // setup runs create, start and resume, which puts the process in the foreground.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();

        settings.pause().stop();
        // 65 seconds of main-looper time: the lifecycle observer test shows 10 seconds starts
        // nothing, so the threshold lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        settings.start().resume();
        // Idle runs the work posted by the resume, so the activity start is recorded before it is
        // read below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), started.getComponent().getClassName());
    }
}
