// Stand-in for the maker's switch-model SDK splash builder. No ads: in logo-only mode it shows the app logo
// in the given view group for the countdown, then calls onSuccess; in ad mode no ad is found and it calls
// onFailed. Either way exactly one final callback.
package com.dotools.switchmodel.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dotools.switchmodel.SMADVTypeEnum;

public class SplashViewBuilder {

    private final Activity activity;
    private ViewGroup viewGroup;
    private int countDownDuration;
    private boolean onlyShowLogo;
    private SMSplashCallBack callBack;

    public SplashViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String id) {
        return this;
    }

    public SplashViewBuilder setTtMoreNativePosID(String id) {
        return this;
    }

    public SplashViewBuilder setCountDownDuration(int seconds) {
        this.countDownDuration = seconds;
        return this;
    }

    public SplashViewBuilder setIsShowVip(boolean show) {
        return this;
    }

    public SplashViewBuilder setCallBack(SMSplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public SplashViewBuilder setOnlyShowLogoMode(boolean onlyShowLogo) {
        this.onlyShowLogo = onlyShowLogo;
        return this;
    }

    public SplashViewBuilder setADVOrderArr(SMADVTypeEnum[] order) {
        return this;
    }

    /** Runs the splash once (called by SMHolder's splash manager). */
    public void show() {
        if (!onlyShowLogo) {
            callBack.onFailed();
            return;
        }
        ImageView logo = new ImageView(activity);
        logo.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        viewGroup.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        callBack.onShow();
        new Handler(Looper.getMainLooper()).postDelayed(callBack::onSuccess, countDownDuration * 1000L);
    }
}
