/*
 * A binding with no variables for the image list fragment. It exposes the recycler view and the
 * no_layout text as typed fields. Its rebind hooks do nothing and hasPendingBindings always
 * returns false, so there is never pending work to execute.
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
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.dorvalia.wmcamera.R;

/** Binding of layout fragment_img_layout: no variables. */
public class FragmentImgLayoutBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Both views are found by id, in slots 1 and 2; slot 0 is the root, found by its tag.
        sViewsWithIds.put(R.id.image_recycler_view, 1);
        sViewsWithIds.put(R.id.no_layout, 2);
    }

    @NonNull
    public final RecyclerView imageRecyclerView;
    @NonNull
    public final TextView noLayout;

    public FragmentImgLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root, the recycler view and the no_layout text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentImgLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        imageRecyclerView = (RecyclerView) bindings[1];
        noLayout = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever marked dirty, so there is nothing for executePendingBindings to run.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted; false tells the caller the id is unknown to this layout.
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
    public static FragmentImgLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_img_layout, root, attachToRoot);
    }

    public static FragmentImgLayoutBinding bind(@NonNull View view) {
        // The layout is resolved from the view's tag through the mapper before this class is
        // built.
        return DataBindingUtil.bind(view);
    }
}
