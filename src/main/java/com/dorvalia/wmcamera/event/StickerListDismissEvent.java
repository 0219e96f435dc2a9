/*
 * Carries the camera view model's current template at the moment the picker closed, read once when
 * the event is built.
 */
package com.dorvalia.wmcamera.event;

import com.dorvalia.wmcamera.stickers.StickersEnum;

/**
 * Posted when the template picker closes; the sticker may be null.
 */
public class StickerListDismissEvent {
    private final StickersEnum sticker;

    public StickerListDismissEvent(StickersEnum sticker) {
        this.sticker = sticker;
    }

    public StickersEnum getSticker() {
        return sticker;
    }
}
