package com.dorvalia.wmcamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import io.reactivex.rxjava3.functions.BiConsumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /** Horizontal flip; null stays null. */
    public static Bitmap mirror(Bitmap src) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * Writes the bitmap as a JPEG at path and has the media scanner index it; the callback gets
     * (true, uri) once indexed, or (false, null) at once if the file could not be written.
     */
    public static void saveBmp(Context context, Bitmap bmp, String path, BiConsumer<Boolean, Uri> callback) {
        boolean saved = false;
        if (bmp != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                saved = bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                Log.e(TAG, "saveBmp: " + path, e);
            }
        }
        if (!saved) {
            accept(callback, false, null);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"},
                (p, uri) -> accept(callback, true, uri != null ? uri : Uri.fromFile(new File(p))));
    }

    private static void accept(BiConsumer<Boolean, Uri> callback, boolean saved, Uri uri) {
        try {
            callback.accept(saved, uri);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
