/*
 * Builds template lists lazily: each Observable runs its filter again for every subscriber and
 * emits a fresh, mutable list. getAllStickers returns every constant, while the category getters
 * share byCategory, which keeps only the constants of one category.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import com.dorvalia.wmcamera.stickers.StickersEnum;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Template lists built from StickersEnum in its declaration order. Each emits once, on the
 * subscribing thread.
 */
public class TakePhotoRepository {

    public Observable<List<StickersEnum>> getAllStickers() {
        // Wrapped in an ArrayList so the caller can add to the result, which Arrays.asList alone
        // would not allow.
        return Observable.fromCallable(() -> new ArrayList<>(Arrays.asList(StickersEnum.values())));
    }

    public Observable<List<StickersEnum>> getMoodStickers() {
        return byCategory(StickersEnum.StickerCategory.MOOD);
    }

    public Observable<List<StickersEnum>> getBabyStickers() {
        return byCategory(StickersEnum.StickerCategory.BABY);
    }

    public Observable<List<StickersEnum>> getWeatherStickers() {
        return byCategory(StickersEnum.StickerCategory.WEATHER);
    }

    public Observable<List<StickersEnum>> getProjectStickers() {
        return byCategory(StickersEnum.StickerCategory.PROJECT);
    }

    /**
     * StickerSelectFragment has no altitude tab.
     */
    public Observable<List<StickersEnum>> getAltitudeStickers() {
        return byCategory(StickersEnum.StickerCategory.ALTITUDE);
    }

    public Observable<List<StickersEnum>> getSportsStickers() {
        return byCategory(StickersEnum.StickerCategory.SPORTS);
    }

    /**
     * Linear scan over all constants; a category with no templates emits an empty list, not an
     * error.
     */
    private Observable<List<StickersEnum>> byCategory(StickersEnum.StickerCategory category) {
        return Observable.fromCallable(() -> {
            List<StickersEnum> list = new ArrayList<>();
            for (StickersEnum sticker : StickersEnum.values()) {
                if (sticker.getCategory() == category) {
                    list.add(sticker);
                }
            }
            return list;
        });
    }
}
