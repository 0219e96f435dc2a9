/*
 * Checks the ad-config fetch end to end. The test serves a JSON body from a local AdConfigServer
 * and starts the app with policy consent given. It then confirms that startup left a pending job
 * for FetchADJobService, runs that job's work by hand and reads the stored result back from
 * SPManager. The system properties must be set and the enqueuer map cleared before app.onCreate,
 * because that call is what schedules the job.
 */
package com.dorvalia.wmcamera.service.fetch_ad_service;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.sp.SPManager;
import com.dorvalia.wmcamera.stubs.shell.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FetchADJobServiceTest {

    @Test
    public void consentedStartEnqueuesTheFetchWhichStoresTheServedValue() throws Exception {
        // The nanosecond time makes the served value differ between runs, so a value stored by an
        // earlier run cannot satisfy the final assertion.
        String served = String.valueOf(System.nanoTime());
        File data = File.createTempFile("adconfig", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("{\"data\":{\"screenRecording\":\"" + served + "\"}}").getBytes());
        // Both properties are set before onCreate, and the string returned by start(0) becomes the
        // URL property.
        System.setProperty(AdConfigServer.DATA_PROPERTY, data.getPath());
        System.setProperty("wmcamera.adconfig.url", AdConfigServer.start(0));

        // JobIntentService keeps each service's enqueuer, with the first app's scheduler, in a
        // static map, and Robolectric reuses the class between tests.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // Consent is recorded before onCreate, because the test expects a consented start to
        // enqueue the fetch.
        SPManager.INSTANCE.setAgreePolicy(true);
        app.onCreate();

        // getPendingJob gives null when nothing was scheduled under JOB_ID, so a missing enqueue
        // fails on the next line.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(FetchADJobService.JOB_ID);
        assertEquals(FetchADJobService.class.getName(), job.getService().getClassName());
        // As the system runs the job: it creates the service and hands it the enqueued work. The
        // job counts as done once onHandleWork returns, so the value must be stored by then.
        Robolectric.buildService(FetchADJobService.class).create().get().onHandleWork(new Intent());

        assertEquals(served, SPManager.INSTANCE.getFetchADTime());
    }
}
