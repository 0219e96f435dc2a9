/*
 * Holds the photo screen's state as LiveData: location, weather, the full sticker list, the
 * current sticker, the sticker list for one category, and a dismiss signal. Location arrives
 * through a listener on the shared LocationManager. Weather comes either from a disk-cached JSON
 * string or from the app-level view model. Sticker data comes from TakePhotoRepository. The
 * request methods fill the LiveData asynchronously, and views observe it through the subscribe*
 * accessors. Camera mode and 1:1 size are plain fields. The selected sticker index is stored in
 * preferences so it outlives this view model.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.base.BaseViewModel;
import com.dorvalia.wmcamera.location.ILocationListener;
import com.dorvalia.wmcamera.location.LocationManager;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.takephoto.stickers.select.StickerListFragment;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.dorvalia.wmcamera.util.PreferencesUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoVM extends BaseViewModel {

    private final static String TAG = "TakePhotoVM";
    private TakePhotoRepository mRepository = new TakePhotoRepository();
    /**
     * Unlike the other LiveData fields, this one is public and mutable, so callers can also write
     * it directly instead of only observing it through subscribeLocation.
     */
    public MutableLiveData<LocationBO> mLocationData = new MutableLiveData<>();
    private MutableLiveData<WeatherVO> mWeatherData = new MutableLiveData<>();
    private MutableLiveData<List<StickersEnum>> mStickersData = new MutableLiveData<>();
    private MutableLiveData<StickersEnum> mCurrStickerData = new MutableLiveData<>();
    private MutableLiveData<List<StickerListFragment.StickerListVO>> mCurrStickerListData = new MutableLiveData<>();
    private MutableLiveData<Long> mStickerListDismissData = new MutableLiveData<>();


    /**
     * Plain int with no LiveData behind it; changes reach no observers, so readers must poll
     * getCurMode.
     */
    public int cameraMode = 0;
    public boolean isSize1to1 = false;

    /**
     * 请求缓存天气信息
     */
    public void requestCachedWeather() {
        // The disk read and JSON parse run on the io scheduler and the result is set on the main
        // thread. An empty or missing cache string ends in onError, which only logs, so
        // mWeatherData keeps its earlier value.
        Observable.create(new ObservableOnSubscribe<WeatherVO>() {
            @Override
            public void subscribe(ObservableEmitter<WeatherVO> emitter) throws Throwable {
                String weatherDiskStr = CacheDiskUtils.getInstance().getString("key_disk_cache_weather");
                if (TextUtils.isEmpty(weatherDiskStr)) {
                    emitter.onError(new IllegalStateException("未获取到缓存天气信息"));
                    return;
                }
                emitter.onNext(GsonUtils.fromJson(weatherDiskStr, WeatherVO.class));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherVO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull WeatherVO weatherVO) {
                        Log.d(TAG, "onNext: 读取磁盘缓存天气信息: " + weatherVO);
                        mWeatherData.setValue(weatherVO);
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

    /**
     * 请求定位
     */
    public void requestLocation() {
        // Each call swaps this view model's listener on the shared LocationManager for a new one,
        // so only one writes each update to mLocationData; onCleared removes it.
        LocationManager.getInstance(Utils.getApp()).removeListener(mLocationListener);
        // The new listener is stored in mLocationListener inside the call, so the next
        // requestLocation and onCleared can remove exactly this instance.
        LocationManager.getInstance(Utils.getApp()).addListener(mLocationListener = new ILocationListener() {
            @Override
            public void onChanged(LocationBO locationBO) {
                Log.d(TAG, "onChanged: " + locationBO);
                mLocationData.setValue(locationBO);
            }
        });
        LocationManager.getInstance(Utils.getApp()).startLocation();
    }

    /**
     * Null until requestLocation first runs, so onCleared may hand null to removeListener.
     */
    private ILocationListener mLocationListener;

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters so the shared LocationManager stops holding a listener that writes into this
        // cleared view model.
        LocationManager.getInstance(Utils.getApp()).removeListener(mLocationListener);
    }

    public LiveData<LocationBO> subscribeLocation() {
        return mLocationData;
    }

    /**
     * 请求天气
     */
    public void requestWeather(LocationBO locationBO) {
        // No observeOn is applied here, so LiveData.setValue in onNext requires getWeather's
        // stream to already emit on the main thread. Errors are only logged.
        BaseApp.Companion.getAppViewModel().getWeather(locationBO)
                .subscribe(new Observer<WeatherVO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull WeatherVO weatherVO) {
                        mWeatherData.setValue(weatherVO);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: 获取天气错误: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public LiveData<WeatherVO> subscribeWeather() {
        return mWeatherData;
    }

    /**
     * Returns whichever weather arrived last, from the cache or from the network; null until
     * either one has delivered.
     */
    public WeatherVO getCachedWeatherData() {
        return mWeatherData.getValue();
    }

    /**
     * 请求所有贴纸
     */
    public void getAllStickers() {
        // As in requestWeather, no schedulers are set here, so the repository stream must emit on
        // the main thread for setValue to be legal.
        mRepository.getAllStickers().subscribe(new Observer<List<StickersEnum>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<StickersEnum> stickersEnums) {
                Log.d(TAG, "onNext: 获取全部贴纸: " + stickersEnums);
                mStickersData.setValue(stickersEnums);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: 获取全部贴纸: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Hands out the raw repository stream for callers that subscribe themselves; mStickersData is
     * not updated by this path.
     */
    public Observable<List<StickersEnum>> getAllStickersStream() {
        return mRepository.getAllStickers();
    }

    public LiveData<List<StickersEnum>> subscribeAllStickers() {
        return mStickersData;
    }

    /**
     * 根据贴纸分类获取对应的贴纸列表
     */
    public LiveData<List<StickerListFragment.StickerListVO>> getCurrentStickerList(StickersEnum.StickerCategory category) {
        // The category picks a repository stream: for example, WEATHER subscribes to
        // getWeatherStickers. Each sticker is then wrapped in a StickerListVO with selected set to
        // false, so a list of 3 stickers becomes 3 unselected items. The shared LiveData is
        // returned at once and filled later on the main thread. Repeated calls reuse that one
        // LiveData, so the last result to arrive wins.
        Observable.just(category).flatMap(new Function<StickersEnum.StickerCategory, ObservableSource<List<StickersEnum>>>() {
                    @Override
                    public ObservableSource<List<StickersEnum>> apply(StickersEnum.StickerCategory stickerCategory) throws Throwable {
                        if (stickerCategory == StickersEnum.StickerCategory.MOOD) {
                            return mRepository.getMoodStickers();
                        } else if (stickerCategory == StickersEnum.StickerCategory.BABY) {
                            return mRepository.getBabyStickers();
                        } else if (stickerCategory == StickersEnum.StickerCategory.WEATHER) {
                            return mRepository.getWeatherStickers();
                        } else if (stickerCategory == StickersEnum.StickerCategory.PROJECT) {
                            return mRepository.getProjectStickers();
                        } else if (stickerCategory == StickersEnum.StickerCategory.ALTITUDE) {
                            return mRepository.getAltitudeStickers();
                        } else if (stickerCategory == StickersEnum.StickerCategory.SPORTS) {
                            return mRepository.getSportsStickers();
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).map(new Function<List<StickersEnum>, List<StickerListFragment.StickerListVO>>() {
                    @Override
                    public List<StickerListFragment.StickerListVO> apply(List<StickersEnum> stickersEnums) throws Throwable {
                        List<StickerListFragment.StickerListVO> vos = new ArrayList<>();
                        for (StickersEnum stickersEnum : stickersEnums) {
                            StickerListFragment.StickerListVO vo = new StickerListFragment.StickerListVO();
                            vo.setSelected(false);
                            vo.setSticker(stickersEnum);
                            vos.add(vo);
                        }
                        return vos;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StickerListFragment.StickerListVO>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<StickerListFragment.StickerListVO> stickerListVOs) {
                        mCurrStickerListData.setValue(stickerListVOs);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mCurrStickerListData;
    }

    public void setCurrSticker(StickersEnum stickersEnum) {
        mCurrStickerData.setValue(stickersEnum);
    }

    public LiveData<StickersEnum> subscribeCurrSticker() {
        return mCurrStickerData;
    }

    /**
     * 获取指定贴纸对应的索引
     */
    public int getStickerIndex(StickersEnum stickersEnum) {
        int index = 0;
        List<StickersEnum> stickersEnums = mStickersData.getValue();
        for (StickersEnum s : stickersEnums) {
            if (s == stickersEnum) {
                break;
            }
            index++;
        }
        return index;
    }

    public void stickerListDismiss() {
        // Posts the current time in milliseconds; observers treat the arrival of a new value as
        // the dismiss signal.
        mStickerListDismissData.setValue(System.currentTimeMillis());
    }

    public LiveData<Long> subscribeStickerListDismiss() {
        return mStickerListDismissData;
    }

    public void setCurMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getCurMode() {
        return this.cameraMode;
    }

    public boolean isSize1to1() {
        return isSize1to1;
    }

    public void setSizeMode(boolean isSize1to1) {
        this.isSize1to1 = isSize1to1;
    }

    // 记录用户在所有贴纸列表选择的贴纸项目
    public void setSelectStickerIndex(int index) {
        // Written to preferences under "select_all_sticker_index", so it survives this view model.
        // getSelectStickerIndex falls back to 0 when nothing has been saved.
        PreferencesUtil.INSTANCE.saveValue("select_all_sticker_index", index);
    }

    // 取出用户在所有贴纸列表选择的贴纸项目
    public int getSelectStickerIndex() {
        return PreferencesUtil.INSTANCE.getInt("select_all_sticker_index", 0);
    }
}
