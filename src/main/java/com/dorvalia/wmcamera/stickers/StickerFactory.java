package com.dorvalia.wmcamera.stickers;

import android.content.Context;

import com.dorvalia.wmcamera.widget.stickers.StickerView;

/**
 * 按 StickersEnum 创建水印 View
 */
public class StickerFactory {

    private static final StickerFactory INSTANCE = new StickerFactory();

    private StickerFactory() {
    }

    public static StickerFactory getInstance() {
        return INSTANCE;
    }

    public StickerView create(Context context, StickersEnum stickersEnum) {
        try {
            return stickersEnum.getClazz().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + stickersEnum, e);
        }
    }
}
