/*
 * A fragment base for screens that do not use data binding. It declares the init hooks and
 * immersion bar hook that subclasses fill in, and it sends single-entry analytics events.
 */
package com.dorvalia.wmcamera.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;

import java.util.HashMap;

/**
 * Subclasses inflate mRoot in their own onCreateView.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;

    protected abstract void initViews(View root);

    protected abstract void initClicks();

    protected abstract void initData();

    public abstract void initImmersionBar();

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected void umFunc(String eventId, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(eventId, value);
        // requireContext throws IllegalStateException when the fragment is not attached, so umFunc
        // works only while the fragment is attached.
        UMPostUtils.INSTANCE.onEventMap(requireContext(), eventId, map);
    }
}
