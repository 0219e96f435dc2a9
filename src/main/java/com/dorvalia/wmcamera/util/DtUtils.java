package com.dorvalia.wmcamera.util;

import android.content.Context;
import android.content.Intent;

import com.dorvalia.wmcamera.service.fetch_ad_service.FetchADJobService;
import com.dotools.umlibrary.UMPostUtils;
import com.ido.morelibrary.TTMoreManagerHolder;

public class DtUtils {

    /** Starts the third-party SDKs once the user has agreed to the privacy policy. */
    public static void init3rdSdk(Context context) {
        Context app = context.getApplicationContext();
        UMPostUtils.INSTANCE.init(app);
        TTMoreManagerHolder.INSTANCE.init(app);
        FetchADJobService.enqueueWork(app, new Intent());
    }
}
