/*
 * Adds getSportStickers, a plain alias for getSportsStickers; every other list comes unchanged
 * from TakePhotoRepository.
 */
package com.dorvalia.wmcamera.pages.takephoto.stickers.select;

import com.dorvalia.wmcamera.pages.takephoto.TakePhotoRepository;
import com.dorvalia.wmcamera.stickers.StickersEnum;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * The picker's name for the same category lists as TakePhotoRepository.
 */
public class StickerListRepository extends TakePhotoRepository {

    public Observable<List<StickersEnum>> getSportStickers() {
        // Same Observable and same filter, just another name.
        return getSportsStickers();
    }
}
