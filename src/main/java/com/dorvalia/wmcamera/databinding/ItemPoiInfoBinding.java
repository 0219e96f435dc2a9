/*
 * A binding for one point-of-interest row. setBean stores a LocationBO.PoiBean and requests a
 * rebind, and executeBindings copies the bean's title and snippet into two text views. Dirty bits
 * record that a rebind is pending, and a null bean blanks both texts.
 */
package com.dorvalia.wmcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;

/**
 * Binding of layout item_poi_info: variable bean, txt_title = bean.title, txt_snippet = bean.snippet.
 */
public class ItemPoiInfoBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final TextView txtTitle;
    @NonNull
    public final TextView txtSnippet;
    @Bindable
    protected LocationBO.PoiBean mBean;
    private long mDirtyFlags = -1;

    public ItemPoiInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The id map is null: all three views are found through their binding tags in slots 0 to
        // 2, and no view is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemPoiInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        itemLayout = (LinearLayout) bindings[0];
        itemLayout.setTag(null);
        txtTitle = (TextView) bindings[1];
        txtTitle.setTag(null);
        txtSnippet = (TextView) bindings[2];
        // Each view's processor tag is cleared once it has been found, so only the root keeps a
        // binding link, through setRootTag.
        txtSnippet.setTag(null);
        setRootTag(root);
        // mBean starts null, so the first rebind shows empty texts until a bean is set.
        invalidateAll();
    }

    public void setBean(@Nullable LocationBO.PoiBean bean) {
        mBean = bean;
        synchronized (this) {
            // 0x1 means bean changed and 0x2 is the full invalidate; either one makes
            // hasPendingBindings return true.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public LocationBO.PoiBean getBean() {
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The bean can only be set through setBean; this generic path accepts no variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before mBean is read, so a setBean during this pass sets a bit again and
            // another rebind follows.
            mDirtyFlags = 0;
        }
        LocationBO.PoiBean bean = mBean;
        // For example, a bean with title "A" and a null snippet shows A and empties txtSnippet; a
        // null bean empties both views.
        txtTitle.setText(bean != null ? bean.getTitle() : null);
        txtSnippet.setText(bean != null ? bean.getSnippet() : null);
    }

    @NonNull
    public static ItemPoiInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_poi_info, root, attachToRoot);
    }

    public static ItemPoiInfoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
