/*
 * Displays one image, given as a Uri, in a zoomable PhotoView. newInstance stores the Uri in the
 * arguments bundle, which survives fragment recreation, and initData reads it back and loads it
 * with Glide once the view has been inflated.
 */
package com.dorvalia.wmcamera.pages.album;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseFragment;

public class AlbumFragment extends BaseFragment {
    private static final String TAG = "PreviewFragment";
    private static final String KEY_URI = "key_uri";
    private PhotoView mPhotoView;

    /**
     * Use this instead of the constructor; otherwise getArguments returns null and initData fails.
     */
    public static AlbumFragment newInstance(Uri uri) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must precede initData, because the Glide load targets mPhotoView, which
        // initViews assigns.
        mRoot = inflater.inflate(R.layout.fragment_preview, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    protected void initViews(View root) {
        mPhotoView = root.findViewById(R.id.photo_view_fp);
    }

    @Override
    protected void initData() {
        Uri uri = getArguments().getParcelable(KEY_URI);
        // Passing the application context ties the Glide request to the application's lifecycle,
        // not to this fragment's.
        Glide.with(Utils.getApp()).load(uri).into(mPhotoView);
    }

    @Override
    protected void initClicks() {

    }
}
