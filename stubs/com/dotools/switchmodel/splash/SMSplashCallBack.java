// Stand-in for the maker's switch-model SDK: the splash view's callbacks.
package com.dotools.switchmodel.splash;

public interface SMSplashCallBack {
    void onShow();

    void onVipClick();

    void onSuccess();

    void onFailed();

    void onClick();
}
