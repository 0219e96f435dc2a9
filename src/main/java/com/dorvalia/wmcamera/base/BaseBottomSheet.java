/*
 * A bottom sheet fragment base that stores a requested peek height and pushes it into the sheet's
 * BottomSheetBehavior, expanding the sheet at the same time. A value can be set at any point; it
 * takes effect at once if the dialog exists, or otherwise at onStart.
 */
package com.dorvalia.wmcamera.base;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Subclasses inflate their own view; the peek height they set is applied once the sheet is shown.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {
    /**
     * -1 means unset, and applyPeekHeight does nothing until a value of 0 or more is stored.
     */
    private int mPeekHeight = -1;

    protected void initViews(View root) {
    }

    protected void initData() {
    }

    protected void setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        // Before the dialog exists, getDialog() is null, so this call only stores the value and
        // onStart applies it later.
        applyPeekHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied again here so that a height set before the dialog existed reaches the behavior
        // once the sheet is showing.
        applyPeekHeight();
    }

    private void applyPeekHeight() {
        Dialog dialog = getDialog();
        if (mPeekHeight >= 0 && dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
            behavior.setPeekHeight(mPeekHeight);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
