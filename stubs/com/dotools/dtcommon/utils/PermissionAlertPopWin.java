// Stand-in for the maker's permission explanation pop-up: the message with an agree button that calls back;
// Back or a tap outside closes it without a call.
package com.dotools.dtcommon.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class PermissionAlertPopWin {

    public interface onClickCallback {
        void onClickAgree();
    }

    private final AlertDialog dialog;

    public PermissionAlertPopWin(Activity activity, String message, onClickCallback callback) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("同意", (d, w) -> callback.onClickAgree())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
