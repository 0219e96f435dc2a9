/*
 * An activity base for data binding screens. The binding the subclass returns from initBinding
 * becomes mBinding before initViewModel and initData run, so both can use it. The activity also
 * owns a Handler on the main looper, and onDestroy removes all work still queued through
 * postDelayed before the activity is torn down.
 */
package com.dorvalia.wmcamera.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.dorvalia.wmcamera.app.BaseApp;

/**
 * initBinding sets the content view; then initViewModel and initData run in that order.
 */
public abstract class BaseDataBindingActivity<T extends ViewDataBinding> extends AppCompatActivity {
    protected T mBinding;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * postDelayed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = initBinding();
        initViewModel();
        initData();
    }

    protected abstract int layoutId();

    protected abstract T initBinding();

    protected abstract void initViewModel();

    protected abstract void initData();

    public T getMBinding() {
        return mBinding;
    }

    protected <VM extends ViewModel> VM getApplicationScopeViewModel(Class<VM> modelClass) {
        // Delegates to the app's store, so the model is shared with every screen that asks for the
        // same class and is not cleared when this activity finishes.
        return BaseApp.Companion.getApplicationScopeViewModel(modelClass);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message of this handler, before
        // super.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
