/*
 * Replaces MediaScannerConnection.scanFile so that each path is reported back at once, on the
 * calling thread, through the given callback, with a file URI for that path. A null callback makes
 * the call do nothing.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** The system media scanner: reports each scanned file back, as the device does once indexed. */
@Implements(MediaScannerConnection.class)
public class ScanningMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // Each path gets its own callback, in the order the paths were given.
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
