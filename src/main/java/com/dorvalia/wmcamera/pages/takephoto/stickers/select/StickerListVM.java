/*
 * Loads the sticker enums of one category from StickerListRepository off the main thread and wraps
 * each in an unselected StickerListVO. The list is then published on the main thread through a
 * single MutableLiveData. Every call to getCurrentStickerList starts a new load and returns that
 * same LiveData, so an observer sees each finished load in turn. Subscriptions are collected in a
 * CompositeDisposable that onCleared disposes.
 */
package com.dorvalia.wmcamera.pages.takephoto.stickers.select;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.wmcamera.base.BaseViewModel;
import com.dorvalia.wmcamera.stickers.StickersEnum;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StickerListVM extends BaseViewModel {

    private static final String TAG = "StickerListVM";
    /**
     * Created in the constructor; it supplies one Observable list per category.
     */
    private StickerListRepository mRepository;

    // 当前页面的贴纸数据
    private MutableLiveData<List<StickerListFragment.StickerListVO>> mCurrStickerListData;
    // Loads still running when the view model is cleared are disposed in onCleared.
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public StickerListVM() {
        mRepository = new StickerListRepository();
        // Shared by all calls to getCurrentStickerList, so observers of any call receive every
        // later load as well.
        mCurrStickerListData = new MutableLiveData<>();
    }

    /**
     * Starts the load and returns the LiveData at once, before any value has arrived. For a
     * category outside the five handled below, the mapper returns null; RxJava treats that as an
     * error, so onError only logs it and the LiveData keeps its previous value.
     */
    public LiveData<List<StickerListFragment.StickerListVO>> getCurrentStickerList(StickersEnum.StickerCategory category) {
        Observable.just(category)
                .flatMap(new Function<StickersEnum.StickerCategory, ObservableSource<List<StickersEnum>>>() {
                    @Override
                    public ObservableSource<List<StickersEnum>> apply(StickersEnum.StickerCategory category) throws Throwable {
                        ObservableSource<List<StickersEnum>> observableSource = null;
                        if (category == StickersEnum.StickerCategory.MOOD){
                            observableSource = mRepository.getMoodStickers();
                        }else if (category == StickersEnum.StickerCategory.BABY){
                            observableSource = mRepository.getBabyStickers();
                        } else if (category == StickersEnum.StickerCategory.WEATHER){
                            observableSource = mRepository.getWeatherStickers();
                        } else if (category == StickersEnum.StickerCategory.PROJECT){
                            observableSource = mRepository.getProjectStickers();
                        } else if (category == StickersEnum.StickerCategory.SPORTS){
                            observableSource = mRepository.getSportStickers();
                        }
                        return observableSource;
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<List<StickersEnum>, List<StickerListFragment.StickerListVO>>() {
                    @Override
                    public List<StickerListFragment.StickerListVO> apply(List<StickersEnum> stickers) throws Throwable {
                        // Builds one unselected entry per enum, in the repository's order; three
                        // enums give a list of three entries. The fragment's setData marks the
                        // preselected one later.
                        List<StickerListFragment.StickerListVO> targets = new ArrayList<>();
                        for (StickersEnum sticker : stickers) {
                            StickerListFragment.StickerListVO vo = new StickerListFragment.StickerListVO();
                            vo.setSelected(false);
                            vo.setSticker(sticker);
                            targets.add(vo);
                        }
                        return targets;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StickerListFragment.StickerListVO>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking each subscription lets onCleared stop loads that are still
                        // running when the view model goes away.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<StickerListFragment.StickerListVO> list) {
                        mCurrStickerListData.setValue(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only logs its message; no value is posted, so observers
                        // keep the previous list.
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mCurrStickerListData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every tracked load, so none can set a value after the view model is cleared.
        mDisposables.dispose();
    }
}
