/*
 * A binding with no variables for the video play screen. It only exposes the player view and the
 * back image as typed fields. Its rebind hooks do nothing: invalidateAll and executeBindings are
 * empty and hasPendingBindings always returns false, so executePendingBindings never has work to
 * do.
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
import com.google.android.exoplayer2.ui.PlayerView;
import android.widget.ImageView;

import com.dorvalia.wmcamera.R;

/** Binding of layout activity_video_play: no variables. */
public class ActivityVideoPlayBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The two id-only views take slots 1 and 2 of the bindings array; slot 0 is the root,
        // found by its tag.
        sViewsWithIds.put(R.id.play_video_view, 1);
        sViewsWithIds.put(R.id.video_play_back, 2);
    }

    @NonNull
    public final PlayerView playVideoView;
    @NonNull
    public final ImageView videoPlayBack;

    public ActivityVideoPlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root, the player view and the back image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityVideoPlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        playVideoView = (PlayerView) bindings[1];
        videoPlayBack = (ImageView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, telling callers this layout has no variable to take.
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
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_video_play, root, attachToRoot);
    }

    public static ActivityVideoPlayBinding bind(@NonNull View view) {
        // DataBindingUtil finds the layout from the view's tag through the mapper's getLayoutId,
        // then builds the matching binding.
        return DataBindingUtil.bind(view);
    }
}
