package com.dorvalia.wmcamera.util;

/**
 * The camera's save folders: the same ones MediaUtil names, so the media lists find them.
 */
public final class FilePathUtils {
    public static final String IMAGE_PATH = MediaUtil.INSTANCE.getFILE_PATH();
    public static final String ORIGIN_VIDEO_PATH = MediaUtil.INSTANCE.getFILE_VIDEO_PATH();
    public static final String ORIGIN_IMAGE_PATH = IMAGE_PATH + "Origin/";

    private FilePathUtils() {
    }

    public static void createDirectory(String path) {
        MediaUtil.INSTANCE.createDirectory(path);
    }
}
