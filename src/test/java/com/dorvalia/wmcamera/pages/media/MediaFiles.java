/*
 * Test helpers that write small files with chosen modification times into the photo and video
 * folders MediaUtil reports. reset points external storage and FileProvider at those folders and
 * empties them, so each test calls it before writing files.
 */
package com.dorvalia.wmcamera.pages.media;

import androidx.core.content.FileProvider;

import com.dorvalia.wmcamera.util.MediaUtil;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Test files in the app's folders; external storage points where MediaUtil's folders are. */
public final class MediaFiles {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    public static final long DAY = 24L * 3600 * 1000;

    private MediaFiles() {
    }

    /** Empties the app's folders and lines up external storage and FileProvider's roots with them. */
    public static void reset() throws Exception {
        // Two levels above the photo folder is used as the external storage root, so paths built
        // from the storage directory land in the same tree the app lists.
        File root = new File(MediaUtil.INSTANCE.getFILE_PATH()).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // FileProvider keeps the path setup for each authority in this private static map.
        // Clearing it makes the next Uri lookup re-read its roots against the storage directory
        // set above.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (String dir : new String[]{MediaUtil.INSTANCE.getFILE_PATH(), MediaUtil.INSTANCE.getFILE_VIDEO_PATH()}) {
            File d = new File(dir);
            // mkdirs comes first because listFiles returns null for a folder that does not exist.
            d.mkdirs();
            for (File f : d.listFiles()) {
                f.delete();
            }
        }
    }

    public static File photo(String name, long time) throws IOException {
        return write(MediaUtil.INSTANCE.getFILE_PATH(), name, time);
    }

    public static File video(String name, long time) throws IOException {
        return write(MediaUtil.INSTANCE.getFILE_VIDEO_PATH(), name, time);
    }

    private static File write(String dir, String name, long time) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Three bytes, so the file is not empty.
            out.write(new byte[]{1, 2, 3});
        }
        // Writing sets the time to now, so the chosen time is applied after the stream closes; the
        // listings order and label files by this value.
        f.setLastModified(time);
        return f;
    }
}
