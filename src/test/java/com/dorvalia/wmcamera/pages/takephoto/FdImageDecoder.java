/*
 * Shadows ImageDecoder from API 31 up so that decoding from a file descriptor goes through
 * ShadowImageDecoder's stream-based entry instead.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/** Robolectric's image decoder lacks the file-descriptor entry that API 35 uses (ImageView.setImageURI). */
@Implements(value = ImageDecoder.class, minSdk = 31)
public class FdImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        // Wraps the descriptor in a FileInputStream and passes it to the stream form with a 16 *
        // 1024 = 16384-byte buffer.
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
