/*
 * Hosts the photo-taking screen by putting a TakePhotoFragment into its container and restyling
 * the system bars on every resume. Both a fresh launch and a later intent delivered to the running
 * activity go through showHalfSplash. When the intent carries "isShowHalfSplash" set to true, a
 * half-screen interstitial ad is shown through InteractionADUtils after a 500 ms delay. Any
 * delayed ad post that has not yet run is dropped in onDestroy.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.wmcamera.InteractionADUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseActivity;

public class TakePhotoActivity extends BaseActivity {

    private final static String TAG = "TakePhotoActivity";
    /**
     * Re-read from the current intent on each showHalfSplash call; if getIntent returns null, the
     * previous value is kept.
     */
    private boolean isShowHalfSplash = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the delayed ad runnable runs on that thread.
     */
    private Handler mHandler= new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        showHalfSplash();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, showHalfSplash would read the extras of the original launching intent
        // instead of the new one.
        setIntent(intent);
        showHalfSplash();
    }

    private void showHalfSplash(){
        if(getIntent()!=null){
            isShowHalfSplash= getIntent().getBooleanExtra("isShowHalfSplash",false);
        }

        if(isShowHalfSplash) {  // 展示半插屏广告
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("aabb", "showHalfInteraction");
                    InteractionADUtils.INSTANCE.showHalfInteraction(TakePhotoActivity.this, "MainActivity", "YOUR_AD_SLOT_ID");
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clears the pending 500 ms ad runnable so it cannot fire against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void initViews() {
        // replace swaps out any fragment already in the container, so repeated onCreate calls
        // leave a single TakePhotoFragment there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_atp_container, TakePhotoFragment.newInstance())
                .commit();
        initClicks();
    }

    @Override
    protected void initClicks() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Status bar styling (white bars, dark icons, fit to system windows) is reapplied on every
        // resume, not only at creation.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .barColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }
}
