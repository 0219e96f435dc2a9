/*
 * Carries the chosen template as an immutable value; the poster decides which template, and the
 * receiver only reads getSticker.
 */
package com.dorvalia.wmcamera.event;

import com.dorvalia.wmcamera.stickers.StickersEnum;

/**
 * Posted when a template is picked; the camera screen's pager jumps to it.
 */
public class SwitchStickerEvent {
    private final StickersEnum sticker;

    public SwitchStickerEvent(StickersEnum sticker) {
        this.sticker = sticker;
    }

    public StickersEnum getSticker() {
        return sticker;
    }
}
