package com.dorvalia.wmcamera.widget.stickers;

import java.util.Map;

/**
 * 编辑页关闭时发出：目标水印类与编辑后的字段
 */
public class StickerEditEvent {

    private final Class<?> clazz;
    private final Map<String, String> map;

    public StickerEditEvent(Class<?> clazz, Map<String, String> map) {
        this.clazz = clazz;
        this.map = map;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
