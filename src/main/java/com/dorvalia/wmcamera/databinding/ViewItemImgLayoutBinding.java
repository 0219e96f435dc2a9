/*
 * Binds one grid cell to a MediaBean. Glide loads the thumbnail from the bean's path, the check
 * mark shows only for selected beans and the time label shows only for videos. setBean and
 * invalidateAll set dirty bits under the object lock and ask for a rebind. The data binding
 * runtime later calls executeBindings, which clears the bits and pushes the current bean into the
 * three views.
 */
package com.dorvalia.wmcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.bean.MediaBean;

/**
 * Binding of layout view_item_img_layout: variable bean; item_img shows bean.path (Glide),
 * item_check is visible when bean.selected, time_text when bean.video.
 */
public class ViewItemImgLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView itemImg;
    @NonNull
    public final ImageView itemCheck;
    @NonNull
    public final TextView timeText;
    @Bindable
    protected MediaBean mBean;
    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll narrows it
     * to 0x2.
     */
    private long mDirtyFlags = -1;

    public ViewItemImgLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: index 0 is the root, and 1 to 3 are the image, check mark and time label, in
        // the order the constructor below reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ViewItemImgLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        itemImg = (ImageView) bindings[1];
        itemImg.setTag(null);
        itemCheck = (ImageView) bindings[2];
        itemCheck.setTag(null);
        timeText = (TextView) bindings[3];
        timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setBean(@Nullable MediaBean bean) {
        mBean = bean;
        synchronized (this) {
            // Bit 0x1 marks the bean as changed; this lock pairs with the one in executeBindings
            // that resets the flags.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public MediaBean getBean() {
        return mBean;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any setBean
            // or invalidateAll.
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
            // Flags are cleared before the bean is read, so a setBean arriving after this point
            // sets them again and gets its own rebind.
            mDirtyFlags = 0;
        }
        MediaBean bean = mBean;
        // A null bean gives a null path and hides both the check mark and the time label.
        String path = bean != null ? bean.getPath() : null;
        Glide.with(itemImg).load(path).into(itemImg);
        itemCheck.setVisibility(bean != null && bean.selected ? View.VISIBLE : View.GONE);
        timeText.setVisibility(bean != null && bean.isVideo() ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static ViewItemImgLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_item_img_layout, root, attachToRoot);
    }

    public static ViewItemImgLayoutBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
