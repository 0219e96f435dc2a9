package com.dorvalia.wmcamera.service.fetch_ad_service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dorvalia.wmcamera.service.fetch_ad_service.bo.FetchADBO;
import com.dorvalia.wmcamera.sp.SPManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Background job that downloads the ad config and stores its screen-recording value through
 * SPManager.
 */
public class FetchADJobService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 1;

    private static final String TAG = "FetchADJobService";

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FetchADJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleWork: ");
        // We have received work to do.  The system or framework is already
        // holding a wake lock for us at this point, so we can just go.
        requestApi();
    }

    /**
     * The call runs on an io thread; this waits for its result, which is handled on the calling
     * thread before onHandleWork returns.
     */
    private void requestApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wmcamera.adconfig.url", "http://adconfig.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        FetchADConfigService configService = retrofit.create(FetchADConfigService.class);
        Observable<FetchADBO> configRequest = configService.getADConfig();


        // Retrofit's Observable emits the parsed body once. HTTP error codes and Gson parse
        // failures go to onError instead.
        configRequest.subscribeOn(Schedulers.io())
                .blockingSubscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // Whatever getScreenRecording returns is saved as the fetch time.
                        SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getScreenRecording());
                        FetchADJobService.this.stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        // The success path and the error path both end by stopping the service.
                        FetchADJobService.this.stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
