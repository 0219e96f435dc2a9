// Stand-in for the maker's pop-up manager: shows one permission explanation pop-up at a time.
package com.dotools.dtcommon.utils;

import android.app.Activity;

public class PopwindowsManager {

    private static final PopwindowsManager INSTANCE = new PopwindowsManager();
    private PermissionAlertPopWin popWin;

    public static PopwindowsManager getInstance() {
        return INSTANCE;
    }

    public void showPermissionPopWin(Activity activity, String message, PermissionAlertPopWin.onClickCallback callback) {
        dismissPermissionPopWin();
        popWin = new PermissionAlertPopWin(activity, message, callback);
        popWin.show();
    }

    public void dismissPermissionPopWin() {
        if (popWin != null) {
            popWin.dismiss();
            popWin = null;
        }
    }
}
