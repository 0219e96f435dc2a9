/*
 * Consent dialog whose body text joins two string resources around two clickable document titles,
 * each wrapped in a StringUtil.NoUnderLineSpan built with the activity, a link address and the
 * title. Agree and disagree buttons report to a listener set through newInstance or setListener.
 * The dialog is non-cancelable, sized 280 by 440 dp with a transparent background, and never
 * dismisses itself.
 */
package com.dorvalia.wmcamera.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseDialogFragment;
import com.dorvalia.wmcamera.util.StringUtil;

/**
 * description: 用户协议弹窗
 */
public class UserAgreementDialog extends BaseDialogFragment {

    private static final String TAG = "UserAgreementDialog";

    private View mRoot;

    /*
     控件
     */
    private TextView mTvContent;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private BtnClickListener mListener;

    public static UserAgreementDialog newInstance(BtnClickListener listener) {
        UserAgreementDialog userAgreementDialog = new UserAgreementDialog();
        userAgreementDialog.setListener(listener);
        return userAgreementDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_user_agreement, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With cancelling off, the user has to answer through one of the two buttons.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(280), SizeUtils.dp2px(440));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initData() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.agreement_dialog1));

        // Each title is six characters including its two corner brackets, which matches the span
        // range 0 to 6. If the text changes, the end index must change with it, or setSpan covers
        // the wrong range or throws once the end exceeds the length.
        SpannableStringBuilder agreementSsb = new SpannableStringBuilder("《用户协议》");
        agreementSsb.setSpan(new StringUtil.NoUnderLineSpan(getLifecycleActivity(), "http://agreement.example/user.html", "《用户协议》"), 0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(agreementSsb);

        ssb.append("和");

        SpannableStringBuilder careSsb = new SpannableStringBuilder("《隐私声明》");
        careSsb.setSpan(new StringUtil.NoUnderLineSpan(getLifecycleActivity(), "http://agreement.example/privacy.html", "《隐私声明》"), 0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(careSsb);

        ssb.append(getResources().getString(R.string.agreement_dialog2));

        mTvContent.setText(ssb);
        // A clickable span only receives taps when the TextView has a LinkMovementMethod, so
        // without this line the titles show but don't respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after creation still
                // takes effect; with none set the tap is ignored.
                if (mListener != null) {
                    mListener.onClickAgree(UserAgreementDialog.this);
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickDisagree(UserAgreementDialog.this);
                }
            }
        });
    }

    private void initViews(View root) {
        mTvContent = root.findViewById(R.id.tv_dua_content);
        mBtnConfirm = root.findViewById(R.id.btn_dua_confirm);
        mBtnCancel = root.findViewById(R.id.btn_dua_cancel);
    }

    /**
     * Unlike the factory, this setter is public, so the listener can be replaced at any time
     * before or after the dialog is shown.
     */
    public void setListener(BtnClickListener listener) {
        this.mListener = listener;
    }

    public interface BtnClickListener {
        void onClickAgree(UserAgreementDialog dialog);
        void onClickDisagree(UserAgreementDialog dialog);
    }

}
