/*
 * A fragment base that inflates a data binding from layoutId() and returns the binding's root as
 * the fragment's view. initViewModel and initView run right after inflation, inside onCreateView.
 */
package com.dorvalia.wmcamera.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.dorvalia.wmcamera.app.BaseApp;

/**
 * Inflates the binding from layoutId, then runs initViewModel and initView in that order.
 */
public abstract class BaseDataBindingFragment<T extends ViewDataBinding> extends Fragment {
    protected T mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned root to
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, layoutId(), container, false);
        // Runs on every onCreateView, so each recreated view gets a new binding and runs both
        // hooks again.
        initViewModel();
        initView();
        return mBinding.getRoot();
    }

    protected abstract int layoutId();

    protected abstract void initViewModel();

    protected abstract void initView();

    public void onBackPressed() {
    }

    protected <VM extends ViewModel> VM getApplicationScopeViewModel(Class<VM> modelClass) {
        // Uses the app-wide store, so the model outlives this fragment and is shared with other
        // screens.
        return BaseApp.Companion.getApplicationScopeViewModel(modelClass);
    }
}
