/*
 * Feeds a ViewPager2 with one sticker page per StickerVPBO, built in the constructor in input
 * order and kept for the adapter's lifetime. createFragment returns these prebuilt fragments by
 * position instead of creating new ones. The remaining methods reach into the fragment at a given
 * position to read or move the sticker position, render the sticker layer to a bitmap through
 * StickerLayerListener, or push new weather data to it after a short delay.
 */
package com.dorvalia.wmcamera.pages.takephoto.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.takephoto.stickers.StickersVPFragment;
import com.dorvalia.wmcamera.stickers.StickersEnum;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StickerVPAdapter extends FragmentStateAdapter {

    private final static String TAG = "StickerVPAdapter";
    /**
     * The constructor only adds StickersVPFragment instances, which is what makes the casts in the
     * position-based methods hold; positions run from 0 to size minus 1.
     */
    private List<Fragment> fragments;

    public StickerVPAdapter(@NonNull FragmentActivity fragmentActivity, List<StickerVPBO> vos) {
        super(fragmentActivity);
        fragments = new ArrayList<>(vos.size());
        for (StickerVPBO vo : vos) {
            fragments.add(StickersVPFragment.newInstance(vo.stickersEnum, vo.point));
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public StickersEnum getFragmentSticker(int position) {
        return ((StickersVPFragment) fragments.get(position)).getSticker();
    }

    public PointF getStickerPos(int position) {
        return ((StickersVPFragment) fragments.get(position)).getStickerPos();
    }

    public void setStickerPos(PointF pointF, int position) {
        ((StickersVPFragment) fragments.get(position)).setPoint(pointF);
    }

    public void stickerLayerBmp(int position, StickerLayerListener stickerLayerListener) {
        ((StickersVPFragment) fragments.get(position)).savePhoto(stickerLayerListener);
    }

    public void updateStickerData(int position, WeatherVO weatherVO) {
        StickersVPFragment fragment = (StickersVPFragment) fragments.get(position);
        // Waits 50 ms, then calls fragment.updateStickerData with the weather on the main thread.
        // Errors are ignored, and the subscription is not kept, so it cannot be cancelled.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        fragment.updateStickerData(weatherVO);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public interface StickerLayerListener {
        void onCreateBmp(Bitmap bitmap);
    }


    /**
     * Pairs a sticker with the initial position passed to its page's fragment.
     */
    public static class StickerVPBO {

        public PointF point;
        public StickersEnum stickersEnum;

        public StickerVPBO(PointF point, StickersEnum stickersEnum) {
            this.point = point;
            this.stickersEnum = stickersEnum;
        }
    }
}
