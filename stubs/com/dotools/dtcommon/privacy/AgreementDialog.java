// Stand-in for the maker's first-start privacy consent dialog: a plain dialog with the given text;
// agree and refuse each call back once; refusing closes the activity (the app).
package com.dotools.dtcommon.privacy;

import android.app.Activity;
import android.app.AlertDialog;

public class AgreementDialog {

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }

    private final Activity activity;
    private final String text;
    private OnBtnClickListener listener;
    private boolean answered;

    public AgreementDialog(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void setOkClick(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> answer(true))
                .setNegativeButton("不同意", (d, w) -> answer(false))
                .show();
    }

    private void answer(boolean agree) {
        if (answered) {
            return;
        }
        answered = true;
        if (agree) {
            if (listener != null) listener.onOkClick();
        } else {
            if (listener != null) listener.onUnOKClick();
            activity.finish();
        }
    }
}
