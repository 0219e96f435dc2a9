/*
 * Holds the date header view of a media grid section. The layout has no variables, so the binding
 * only looks up tv_date and never rebinds anything. No view is tagged for binding, so the date
 * label is found by its id through sViewsWithIds, and callers set its text directly.
 */
package com.dorvalia.wmcamera.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;

import com.dorvalia.wmcamera.R;

/** Binding of layout view_item_img_time: no variables. */
public class ViewItemImgTimeBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the view id tv_date to slot 1 of the bindings array; slot 0 is always the root.
        sViewsWithIds.put(R.id.tv_date, 1);
    }

    @NonNull
    public final TextView tvDate;

    public ViewItemImgTimeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the date label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ViewItemImgTimeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        tvDate = (TextView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    /**
     * Nothing to invalidate: with no variables there is never a pending binding, so
     * hasPendingBindings is always false.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @NonNull
    public static ViewItemImgTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_item_img_time, root, attachToRoot);
    }

    public static ViewItemImgTimeBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
