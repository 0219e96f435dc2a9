package com.dorvalia.wmcamera.service.fetch_ad_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvalia.wmcamera.sp.SPManager;
import com.dorvalia.wmcamera.stubs.shell.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FetchADJobServiceTest {

    @Test
    public void fetchStoresTheServedValue() throws Exception {
        String served = String.valueOf(System.nanoTime());
        File data = File.createTempFile("adconfig", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("{\"data\":{\"screenRecording\":\"" + served + "\"}}").getBytes());
        System.setProperty(AdConfigServer.DATA_PROPERTY, data.getPath());
        System.setProperty("wmcamera.adconfig.url", AdConfigServer.start(0));

        Robolectric.buildService(FetchADJobService.class).create().get().onHandleWork(new Intent());

        for (int i = 0; i < 250 && !served.equals(SPManager.INSTANCE.getFetchADTime()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(served, SPManager.INSTANCE.getFetchADTime());
    }
}
