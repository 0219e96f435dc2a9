/*
 * Tests the launcher SPActivity, which asks a switch service over HTTP and then moves on to
 * SplashActivity. Each test points the system property wmcamera.switch.url at a local SwitchServer
 * before the activity is built, so the property must be set first. The answer comes back after a
 * real network round trip, so a shared helper polls in real time for the started intent instead of
 * idling the looper.
 */
package com.dorvalia.wmcamera.pages.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dorvalia.wmcamera.stubs.shell.SwitchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SPActivityTest {

    /** The switch's Flag true branch exits the process, so only Flag false runs here. */
    @Test
    public void launcherAsksTheSwitchAndGoesOnToTheSplash() throws Exception {
        // The switch answer is written to a temp file whose path is handed to SwitchServer through
        // DATA_PROPERTY. The server then serves that JSON body.
        File data = File.createTempFile("switch", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"Flag\":false,\"market\":\"market://details?id=served\"}".getBytes());
        System.setProperty(SwitchServer.DATA_PROPERTY, data.getPath());
        // The URL returned by start is stored under the property SPActivity reads. It must be in
        // place before the activity is set up.
        System.setProperty("wmcamera.switch.url", SwitchServer.start(0));
        Context app = RuntimeEnvironment.getApplication();
        // First checks that the manifest makes SPActivity the launcher entry, then starts it with
        // that same launch intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SPActivity.class.getName(), launch.getComponent().getClassName());

        goesOnToTheSplash(Robolectric.buildActivity(SPActivity.class, launch).setup().get());
    }

    @Test
    public void switchAnsweringAnErrorStillGoesOnToTheSplash() throws Exception {
        // Swapping the path segment points the request at a path the server does not serve. The
        // screen must still continue to the splash.
        System.setProperty("wmcamera.switch.url", SwitchServer.start(0).replace("/bdyyb", "/missing"));

        goesOnToTheSplash(Robolectric.buildActivity(SPActivity.class).setup().get());
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s in all, because the next screen starts
     * only after the HTTP reply. Each getNextStartedActivity call consumes one intent, so the
     * first non-null one must be SplashActivity's.
     */
    private static void goesOnToTheSplash(SPActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            started = shadow.getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
