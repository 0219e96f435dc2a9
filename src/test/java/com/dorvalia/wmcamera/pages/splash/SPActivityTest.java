package com.dorvalia.wmcamera.pages.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;

import com.dorvalia.wmcamera.stubs.shell.SwitchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SPActivityTest {

    private static SPActivity askServer(boolean flag) throws Exception {
        File data = File.createTempFile("switch", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("{\"Flag\":" + flag + ",\"market\":\"market://details?id=served\"}").getBytes());
        System.setProperty(SwitchServer.DATA_PROPERTY, data.getPath());
        System.setProperty("wmcamera.switch.url", SwitchServer.start(0));
        return Robolectric.buildActivity(SPActivity.class).setup().get();
    }

    private static Intent awaitStarted(SPActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        Intent intent = shadow.getNextStartedActivity();
        for (int i = 0; i < 250 && intent == null; i++) {
            Thread.sleep(20);
            intent = shadow.getNextStartedActivity();
        }
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void flagFalseGoesOnToTheSplash() throws Exception {
        SPActivity activity = askServer(false);

        Intent intent = awaitStarted(activity);

        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flagTrueOpensTheServedMarketLink() throws Exception {
        // The app exits right after opening the link; refusing the start here keeps the test JVM alive.
        Instrumentation.ActivityMonitor refuse = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                throw new IllegalStateException("not started in tests");
            }
        };
        ActivityThread.currentActivityThread().getInstrumentation().addMonitor(refuse);
        try {
            SPActivity activity = askServer(true);

            Intent intent = awaitStarted(activity);

            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=served", intent.getDataString());
            assertFalse(activity.isFinishing());
        } finally {
            ActivityThread.currentActivityThread().getInstrumentation().removeMonitor(refuse);
        }
    }
}
