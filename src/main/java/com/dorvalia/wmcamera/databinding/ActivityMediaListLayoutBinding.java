/*
 * Wraps the inflated media list screen. The constructor gathers its views into typed fields, and
 * executeBindings wires three text views to the click proxy. Setting the proxy marks a dirty bit
 * and requests a rebind. The rebind clears all flags and installs the listeners, or removes them
 * when the proxy is null.
 */
package com.dorvalia.wmcamera.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.pages.media.MediaListActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of layout activity_media_list_layout: variable clickProxy; multiple_text calls
 * clickProxy.setSelectMultiple(), multiple_share clickProxy.share(), the delete view
 * clickProxy.delete().
 */
public class ActivityMediaListLayoutBinding extends ViewDataBinding {
    /**
     * Maps ids to bindings-array slots 4 to 7 for views that have an id but no expression. Slots 0
     * to 3 come from the views' binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.all_shot_toolbar, 4);
        sViewsWithIds.put(R.id.tabs, 5);
        sViewsWithIds.put(R.id.view_pager, 6);
        sViewsWithIds.put(R.id.share_layout, 7);
    }

    @NonNull
    public final TextView multipleText;
    @NonNull
    public final TextView multipleShare;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    public final Toolbar allShotToolbar;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final LinearLayout shareLayout;
    @Bindable
    protected MediaListActivity.MediaClickProxy mClickProxy;
    private long mDirtyFlags = -1;

    public ActivityMediaListLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, three views with click bindings, and four views found only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityMediaListLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        multipleText = (TextView) bindings[1];
        multipleText.setTag(null);
        multipleShare = (TextView) bindings[2];
        multipleShare.setTag(null);
        mboundView3 = (TextView) bindings[3];
        mboundView3.setTag(null);
        allShotToolbar = (Toolbar) bindings[4];
        tabs = (TabLayout) bindings[5];
        viewPager = (ViewPager) bindings[6];
        shareLayout = (LinearLayout) bindings[7];
        setRootTag(root);
        // Marks everything dirty, so the first rebind runs executeBindings even if no proxy is
        // ever set.
        invalidateAll();
    }

    public void setClickProxy(@Nullable MediaListActivity.MediaClickProxy clickProxy) {
        mClickProxy = clickProxy;
        synchronized (this) {
            // Bit 0x1 means clickProxy changed and bit 0x2 comes from invalidateAll. The lock
            // guards the flags against executeBindings clearing them at the same moment.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public MediaListActivity.MediaClickProxy getClickProxy() {
        return mClickProxy;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops a pending 0x1. Nothing is lost, because executeBindings reads
            // the current proxy whichever bit is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The constructor leaves 0x2 set, so this returns true until the first rebind.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The proxy can only be set through setClickProxy; this generic path accepts no variable
        // id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are reset before mClickProxy is read, so a setter running during this pass
            // sets a new bit and schedules another rebind.
            mDirtyFlags = 0;
        }
        MediaListActivity.MediaClickProxy proxy = mClickProxy;
        // Each lambda captures the proxy read once above. A null proxy removes the listener
        // instead of leaving an old one in place.
        multipleText.setOnClickListener(proxy == null ? null : v -> proxy.setSelectMultiple());
        multipleShare.setOnClickListener(proxy == null ? null : v -> proxy.share());
        mboundView3.setOnClickListener(proxy == null ? null : v -> proxy.delete());
    }

    @NonNull
    public static ActivityMediaListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil then goes through the mapper, which checks this layout's root tag and
        // builds this class.
        return DataBindingUtil.inflate(inflater, R.layout.activity_media_list_layout, root, attachToRoot);
    }

    public static ActivityMediaListLayoutBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
