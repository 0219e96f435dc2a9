/*
 * Started service that, on each start command, builds a Retrofit client with a Gson converter and
 * an RxJava 3 call adapter and fetches a JSON config as a FetchADBO. The request runs on an io
 * thread and its callbacks run on the main thread, where the result is only logged. The base
 * address comes from a system property, with a fallback default when the property is unset. Both
 * onNext and onError call stopSelf, so the service lasts about as long as one request. A separate
 * private helper opens a local SQLite database and collects the package names of rows in a games
 * table whose delete flag is 0.
 */
package com.dorvalia.wmcamera.service.fetch_ad_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.util.Log;

import com.dorvalia.wmcamera.service.fetch_ad_service.bo.FetchADBO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@Deprecated
public class FetchAdService extends Service {

    private static final String TAG = "FetchAdService";

    /**
     * Column, table and database names and the schema version used by test(); the query filters on
     * COLUMN_USER_DELETED and reads COLUMN_PKG and COLUMN_GAME_INFO.
     */
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_GAME_INFO = "game_info";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USER_SET = "u";
    public static final String COLUMN_USER_DELETED = "d";
    public static final String GAME_TABLE_NAME = "games";
    public static final String DB_NAME = "game_db";
    public static final int DB_VERSION = 2;

    /**
     * Starts the service with an explicit intent; each call reaches onStartCommand and fires one
     * new request.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchAdService.class);
        context.startService(intent);
    }

    public FetchAdService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // requestApi returns at once because the subscription is asynchronous, so the service
        // keeps running until an observer callback calls stopSelf.
        requestApi();

        return super.onStartCommand(intent, flags, startId);
    }

    private void test() {
        // onCreate and onUpgrade only log, so the query below relies on the games table already
        // existing in the database file named by DB_NAME.
        SQLiteOpenHelper dbHelper = new SQLiteOpenHelper(this, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Log.d(TAG, "onCreate: ");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Log.d(TAG, "onUpgrade: ");

            }
        };

        List<String> result = new ArrayList<>();
        // Opens the database file, creating it if needed, and runs onCreate or onUpgrade against
        // DB_VERSION before returning.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Selects pkg and game_info for rows whose d column equals the string "0", with no
            // grouping or ordering, so rows come back in no set order.
            cursor = db.query(GAME_TABLE_NAME,
                    new String[]{COLUMN_PKG, COLUMN_GAME_INFO},
                    COLUMN_USER_DELETED + " = ?", new String[] {"0"},
                    null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
                    cursor.getString(cursor.getColumnIndex(COLUMN_GAME_INFO));
                    result.add(pkg);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when the query or a column lookup
            // throws, and the collected list is logged on either path.
            if (cursor != null) {
                cursor.close();
            }
            Log.d(TAG, "test: " + result);
        }


    }


    private void requestApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wmcamera.adconfig.url", "http://adconfig.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        FetchADConfigService configService = retrofit.create(FetchADConfigService.class);
        Observable<FetchADBO> configRequest = configService.getADConfig();


        // Network work runs on the io scheduler and delivery on the main thread, so Log and
        // stopSelf run on the main thread.
        configRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // stopSelf without a start id stops the service even if another start
                        // command arrived while this request was in flight.
                        FetchAdService.this.stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        FetchAdService.this.stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Retrofit builds the implementation at runtime and resolves the relative path against the
     * base URL, which must end with a slash or the builder throws.
     */
    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
