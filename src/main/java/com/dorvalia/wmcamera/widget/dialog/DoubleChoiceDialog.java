/*
 * Two-button dialog configured through its Builder, which copies title, content, button texts, a
 * bold-positive flag and a listener straight into the dialog's fields. onCreateView inflates the
 * layout, looks up the views and then binds those fields to them. The left button reports
 * onClickNegative and the right one reports onClickPositive. Neither button dismisses the dialog,
 * so the listener owns closing it. onResume makes the dialog non-cancelable at a fixed 268 by 220
 * dp with a transparent window background.
 */
package com.dorvalia.wmcamera.widget.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseDialogFragment;

/**
 * description: 双选弹窗 左右两个按钮
 */
public class DoubleChoiceDialog extends BaseDialogFragment {

    private static final String TAG = "DoubleChoiceDialog";

    private View mRoot;

    /**
     * Filled only by Builder.build; a string left unset stays null, and its view then shows empty
     * text.
     */
    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    private boolean mPositiveEm;
    private ButtonClickListener mListener;

    /*
    控件
     */
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnLeft;
    private Button mBtnRight;
    /*
    控件
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_double_choice, container, false);
        initViews(mRoot);
        // initViews has to run first, because initData writes into the views it finds.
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

        // Back press and outside taps can't close the dialog, so the buttons or an explicit
        // dismiss are the only way out.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(268), SizeUtils.dp2px(220));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mBtnLeft.setText(mNegativeText);
        mBtnRight.setText(mPositiveText);

        // Bold is applied only when the flag is true; false keeps the layout's own typeface
        // instead of resetting it.
        if (mPositiveEm) {
            mBtnRight.setTypeface(Typeface.DEFAULT_BOLD);
        }

        mBtnLeft.setOnClickListener(view -> {
            // For a listener object, ObjectUtils.isNotEmpty acts as a null check, so with no
            // listener a tap does nothing.
            if (ObjectUtils.isNotEmpty(mListener))
                mListener.onClickNegative(this);
        });

        mBtnRight.setOnClickListener(view -> {
            if (ObjectUtils.isNotEmpty(mListener))
                mListener.onClickPositive(this);
        });
    }

    private void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_dcd_title);
        mTvContent = root.findViewById(R.id.tv_dcd_content);
        mBtnLeft = root.findViewById(R.id.btn_dcd_left);
        mBtnRight = root.findViewById(R.id.btn_dcd_right);
    }

    public static class Builder {
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private boolean positiveEm;
        private ButtonClickListener buttonClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveEm(boolean positiveEm) {
            this.positiveEm = positiveEm;
            return this;
        }

        public Builder setListener(ButtonClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        /**
         * Each call returns a new dialog holding the builder's current values; unset strings stay
         * null and positiveEm defaults to false.
         */
        public DoubleChoiceDialog build() {
            DoubleChoiceDialog dialog = new DoubleChoiceDialog();
            dialog.mTitle = title;
            dialog.mContent = content;
            dialog.mPositiveText = positiveText;
            dialog.mNegativeText = negativeText;
            dialog.mPositiveEm = positiveEm;
            dialog.mListener = buttonClickListener;
            return dialog;
        }
    }

    public interface ButtonClickListener {
        void onClickNegative(DoubleChoiceDialog dialog);
        void onClickPositive(DoubleChoiceDialog dialog);
    }
}
