/*
 * Confirmation dialog with a refuse button and an agree button that hand the choice back to a
 * listener supplied through newInstance. Each button is debounced, and the dialog can't be
 * cancelled by back press or an outside tap. The dialog never dismisses itself; the listener
 * receives the dialog instance and decides whether to close it.
 */
package com.dorvalia.wmcamera.widget.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.blankj.utilcode.util.ClickUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseDialogFragment;

public class AgreeAgainDialog extends BaseDialogFragment {

    private static final String TAG = "AgreeAgainDialog";

    private View mRoot;

    /**
     * Set only through newInstance; when it is null, taps on either button do nothing.
     */
    private ButtonClickListener mBtnListener;

    /*
     拒绝 同意授权
     */
    private Button mBtnRefuse;
    private Button mBtnAgree;


    /**
     * This factory is the only way to attach a listener, since setButtonClickListener is private.
     */
    public static AgreeAgainDialog newInstance(ButtonClickListener mBtnListener) {
        AgreeAgainDialog dialog = new AgreeAgainDialog();
        dialog.setButtonClickListener(mBtnListener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_again, container, false);
        initViews(mRoot);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With cancelling off, only the two buttons lead anywhere, and the fully transparent
        // window background lets the inflated layout draw its own shape.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initViews(View root) {
        mBtnRefuse = root.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = root.findViewById(R.id.btn_dw_agree);

        // Single debouncing ignores rapid repeat taps on this view, so a double tap reports only
        // one choice.
        ClickUtils.applySingleDebouncing(mBtnRefuse, view -> {
            if (mBtnListener != null) {
                mBtnListener.onClickNegative(this);
            }
        });

        ClickUtils.applySingleDebouncing(mBtnAgree, view -> {
            if (mBtnListener != null) {
                mBtnListener.onClickPositive(this);
            }
        });
    }

    private void setButtonClickListener(ButtonClickListener mBtnListener) {
        this.mBtnListener = mBtnListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }


    /**
     * Both callbacks receive the dialog so the caller can dismiss it.
     */
    public interface ButtonClickListener {
        void onClickNegative(AgreeAgainDialog agreeAgainDialog);
        void onClickPositive(AgreeAgainDialog agreeAgainDialog);
    }
}
