/*
 * Shows the app's saved photos in a horizontal pager with one fragment per image Uri, plus close,
 * share and delete buttons. initData subscribes to AlbumManager's photo list, and each emitted
 * list replaces the pager's adapter. Share and delete act on the pager's current position and read
 * the Uri for that position from the adapter. Deleting asks for confirmation first; only when the
 * file deletion succeeds is the page dropped from the adapter's two parallel lists, which must
 * stay index-aligned.
 */
package com.dorvalia.wmcamera.pages.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseActivity;
import com.dorvalia.wmcamera.util.AlbumManager;
import com.dorvalia.wmcamera.util.DialogUtil;
import com.dorvalia.wmcamera.util.file.AVFileUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    private static final String TAG = "PreviewActivity";

    private ImageView mIvClose;
    private ViewPager2 mViewPager;
    private ImageView mIvShare, mIvDelete;
    /**
     * Stays null until the first onNext, so the share and delete handlers must check it before
     * touching the pager's data.
     */
    private VPAdapter mVPAdapter;

    /**
     * The activity reads no intent extras, because its content comes only from AlbumManager.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because onNext may call setAdapter on mViewPager,
        // and that field is assigned in initViews.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initViews() {
        mIvClose = findViewById(R.id.iv_ap_close);
        mIvShare = findViewById(R.id.iv_ap_share);
        mIvDelete = findViewById(R.id.iv_ap_delete);
        mViewPager = findViewById(R.id.vp_ap);
        // Keeps up to three pages on each side of the visible one alive, so nearby photos do not
        // reload when the user swipes back.
        mViewPager.setOffscreenPageLimit(3);
        initClicks();


        // size the pager to a 3:4 area matching the screen width
        mViewPager.post(() -> {
            Log.d(TAG, "run: b " + mViewPager.getHeight());
            ScreenUtils.getAppScreenHeight();
            // Height is derived from width; for example, a width of 1080 gives 4 * 1080 / 3 =
            // 1440. Integer division truncates any remainder.
            int width = ScreenUtils.getAppScreenWidth();
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).height = 4 * width / 3;
            ((RelativeLayout.LayoutParams) params).width = width;
            mViewPager.setLayoutParams(params);
            Log.d(TAG, "run: f " + mViewPager.getHeight());
        });

    }

    @Override
    protected void initData() {
        // No scheduler is set here, so onNext runs on whatever thread AlbumManager emits on. Every
        // emission builds a fresh adapter rather than updating the old one.
        AlbumManager.INSTANCE.getAppPhotos().subscribe(new Observer<List<Uri>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<Uri> uris) {
                Log.d(TAG, "onNext: " + uris.size());
                // The adapter keeps this list instance and later removes entries from it, so the
                // emitted list must be mutable.
                mVPAdapter = new VPAdapter(AlbumActivity.this, uris);
                mViewPager.setAdapter(mVPAdapter);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initClicks() {
        ClickUtils.applySingleDebouncing(mIvClose, v -> {
            finish();
        });

        ClickUtils.applySingleDebouncing(mIvShare, v -> {
            if (null == mVPAdapter) return;
            if (mVPAdapter.getItemCount() == 0) return;
            // The pager position doubles as the index into the adapter's Uri list, since both come
            // from the same ordering.
            int currentItem = mViewPager.getCurrentItem();
            Intent shareImageIntent = IntentUtils.getShareImageIntent(mVPAdapter.getUri(currentItem));
            // Without these grants, the receiving app could not open a content Uri owned by this
            // app.
            shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(shareImageIntent);
            umFunc("FenXiangZhaoPian","FenXiangZhaoPian");
        });

        ClickUtils.applySingleDebouncing(mIvDelete, v -> {
            if (null == mVPAdapter) return;
            if (mVPAdapter.getItemCount() == 0) return;
            showDeleteDialog();
        });
    }

    // 删除
    private void showDeleteDialog() {
        DialogUtil.INSTANCE.showMsgDialog(this,
                false,
                getResources().getString(R.string.dialog_delete_hint),
                getResources().getString(R.string.dialog_delete_msg),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel),
                new DialogUtil.onBtnClickListener() {
                    @Override
                    public void onOkClick() {
                        // The position is read when OK is tapped, not when the dialog opened, so
                        // it reflects any page change made in between.
                        int currentItem = mViewPager.getCurrentItem();
                        // On a failed delete the page stays in place, but the event is still
                        // reported and the dialog still closes.
                        if (deleteImage(mVPAdapter.getUri(currentItem))) {
                            // remove view pager fragment
                            mVPAdapter.removeFragment(currentItem);
                        }
                        umFunc("ShanChuZhaoPian","ShanChuZhaoPian");
                        DialogUtil.INSTANCE.dialogDismiss();
                    }

                    @Override
                    public void onNoClick() {
                        DialogUtil.INSTANCE.dialogDismiss();
                    }
                }
        );
    }

    private boolean deleteImage(Uri uri) {
        // Converts the content or file Uri to a File so that AVFileUtil can delete it by path.
        File file = UriUtils.uri2File(uri);
        return AVFileUtil.INSTANCE.deleteFile(Utils.getApp(), file.getPath(), true);
    }

    /**
     * Holds the Uris and their fragments in two parallel lists that share indices. All fragments
     * are created up front in the constructor, and createFragment hands back the prebuilt instance
     * instead of making a new one.
     */
    private static class VPAdapter extends FragmentStateAdapter {
        private WeakReference<AlbumActivity> reference;
        private List<Uri> uriList;
        private List<Fragment> fragmentList;

        public VPAdapter(@NonNull FragmentActivity fragmentActivity, List<Uri> uriList) {
            super(fragmentActivity);
            reference = new WeakReference<>((AlbumActivity) fragmentActivity);
            this.uriList = uriList;
            if (null == uriList) return;
            fragmentList = new ArrayList<>(uriList.size());
            for (Uri uri : uriList) {
                fragmentList.add(AlbumFragment.newInstance(uri));
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each fragment's hashCode, so a page keeps its id when an earlier page
            // is removed and the later positions shift down by one.
            return fragmentList.get(position).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must agree with getItemId, or the pager treats live pages as stale.
            for (Fragment fragment : fragmentList) {
                if (fragment.hashCode() == itemId) return true;
            }
            return false;
        }

        public Uri getUri(int position) {
            return uriList.get(position);
        }

        /**
         * Both lists drop the same index before notifyDataSetChanged. The removed fragment's id
         * then fails containsItem, so the pager discards that page's state.
         */
        public void removeFragment(int position) {
            Log.d(TAG, "removeFragment: ");
            fragmentList.remove(position);
            uriList.remove(position);
            notifyDataSetChanged();
        }
    }
}
