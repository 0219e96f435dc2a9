/*
 * A dialog fragment base that asks for STYLE_NO_TITLE in onCreate, before the dialog is built, and
 * exposes the host activity through getLifecycleActivity.
 */
package com.dorvalia.wmcamera.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
