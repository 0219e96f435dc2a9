/*
 * A binding with no variables for the date format item. It exposes the root FrameLayout and the
 * title text. Unlike the other bindings here that have no variables, it keeps a dirty flag:
 * invalidateAll requests a rebind, and executeBindings only clears the flag because no view takes
 * a bound value.
 */
package com.dorvalia.wmcamera.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvalia.wmcamera.R;

/**
 * Binding of layout item_date_format (no variables): item_layout, txt_title.
 */
public class ItemDateFormatBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only txt_title is found by id, in slot 1; the root takes slot 0 through its tag.
        sViewsWithIds.put(R.id.txt_title, 1);
    }

    @NonNull
    public final FrameLayout itemLayout;
    @NonNull
    public final TextView txtTitle;
    private long mDirtyFlags = -1;

    public ItemDateFormatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root and the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemDateFormatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root is itemLayout itself, so its processor tag is cleared through the field.
        itemLayout = (FrameLayout) bindings[0];
        itemLayout.setTag(null);
        txtTitle = (TextView) bindings[1];
        setRootTag(root);
        // Leaves bit 0x1 set, so hasPendingBindings returns true until the first rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used, since there are no variables to set other bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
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
        synchronized (this) {
            // Clearing the flag is the whole rebind: no expression writes to any view.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemDateFormatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_date_format, root, attachToRoot);
    }

    public static ItemDateFormatBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
