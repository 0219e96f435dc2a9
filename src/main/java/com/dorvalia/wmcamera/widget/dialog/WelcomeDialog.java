/*
 * Shows a fixed-size dialog that the user cannot cancel, with agreement text and refuse and agree
 * buttons, and reports the user's choice to a listener passed to newInstance. onCreateView
 * inflates the layout, then initViews wires the debounced button handlers and initData fills both
 * text views. onResume sizes the window after that. The agree path reaches the listener only once
 * the checkbox is ticked; otherwise a toast asks the user to tick it. Closing the dialog is left
 * to the listener.
 */
package com.dorvalia.wmcamera.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseDialogFragment;
import com.dorvalia.wmcamera.util.StringUtil;

/**
 * 启动对话框
 */
public class WelcomeDialog extends BaseDialogFragment {
    private static final String TAG = "WelcomeDialog";

    public interface ButtonClickListener {
        void onClickPositive(WelcomeDialog dialog);
        void onClickNegative(WelcomeDialog dialog);
    }

    private View mRoot;
    private RelativeLayout mRlContainer;
    private TextView mTvContent;
    private TextView mTvNotice;
    private CheckBox mCheckBox;
    private Button mBtnRefuse;
    private Button mBtnAgree;
    /**
     * Set only through newInstance. The null checks in both click handlers let a click pass
     * silently when no listener is present.
     */
    private ButtonClickListener mBtnListener;

    public static WelcomeDialog newInstance(ButtonClickListener listener) {
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.setButtonClickListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_welcome, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside taps no longer close the dialog, so the listener's handling
        // decides when it ends.
        setCancelable(false);
        // This is done here rather than in onCreateView because the dialog window exists by now.
        // At a density of 3, 278×440 dp becomes 834×1320 px.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(440));
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View rootView) {
        mRlContainer = rootView.findViewById(R.id.rl_rv_container);
        mTvContent = rootView.findViewById(R.id.tv_dw_content);
        mTvNotice = rootView.findViewById(R.id.tv_dw_notice);
        mCheckBox = rootView.findViewById(R.id.cb_dw);
        mBtnRefuse = rootView.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = rootView.findViewById(R.id.btn_dw_agree);

        // applySingleDebouncing drops repeated taps in quick succession, so one press does not
        // reach the listener twice.
        ClickUtils.applySingleDebouncing(mBtnRefuse, v -> {
            if (mBtnListener != null) {
                mBtnListener.onClickNegative(this);
            }
        });
        ClickUtils.applySingleDebouncing(mBtnAgree, v -> {
            // An unchecked box ends the agree path here with only a toast, and the listener is not
            // called.
            if (!mCheckBox.isChecked()) {
                Toast.makeText(getContext(), "请勾选已经阅读相关协议", Toast.LENGTH_LONG).show();
                return;
            }
            if (mBtnListener != null) {
                mBtnListener.onClickPositive(this);
            }
        });
    }

    private void initData() {
        String notice = getContext().getString(R.string.welcome_dialog_notice);
        mTvContent.setText(notice);
        // LinkMovementMethod routes taps inside the text to any click spans it holds, which lets
        // links in the resource text respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Builds the notice in order: the resource prefix, the user agreement label, the joining
        // character, then the privacy label. Each label carries its own span.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getResources().getString(R.string.welcome_dialog_notice1));   //开始的文案
        SpannableStringBuilder spannUserProtocol = new SpannableStringBuilder("《用户协议》");
        // The span covers indexes 0 to 6, which is all six characters of the bracketed label.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from being drawn into the span.
        spannUserProtocol.setSpan(new StringUtil.NoUnderLineSpan(getLifecycleActivity(), "http://app-site.example/user.html", "《用户协议》"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannUserProtocol);
        spannableStringBuilder.append("及");
        SpannableStringBuilder spannPrivacy = new SpannableStringBuilder("《隐私声明》");
        spannPrivacy.setSpan(new StringUtil.NoUnderLineSpan(getLifecycleActivity(), "http://app-site.example/privacy.html", "《隐私声明》"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannPrivacy);
        mTvNotice.setText(spannableStringBuilder);
        // Without this the two spans in the notice would not receive taps.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setButtonClickListener(WelcomeDialog.ButtonClickListener listener) {
        this.mBtnListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
