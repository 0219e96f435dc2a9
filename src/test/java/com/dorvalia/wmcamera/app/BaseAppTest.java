package com.dorvalia.wmcamera.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dorvalia.wmcamera.sp.SPManager;
import com.ido.morelibrary.TTMoreManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void startsFromTheManifestAndInitialisesTheSdksOnceConsentWasGiven() {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApp.Companion.getSContext());
        TTMoreManagerHolder.INSTANCE.setInitSuccess(false);

        app.onCreate();
        assertFalse(TTMoreManagerHolder.INSTANCE.getInitSuccess());

        SPManager.INSTANCE.setAgreePolicy(true);
        app.onCreate();
        assertTrue(TTMoreManagerHolder.INSTANCE.getInitSuccess());
    }
}
