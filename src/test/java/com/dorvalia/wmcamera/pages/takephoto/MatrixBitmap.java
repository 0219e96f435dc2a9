/*
 * Shadows Bitmap so that a bitmap made through a non-identity Matrix gets transformed pixels. The
 * parent shadow supplies the output size, then each output pixel is filled by mapping its centre
 * back through the inverse matrix into the source region.
 */
package com.dorvalia.wmcamera.pages.takephoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/** Robolectric's bitmaps leave the pixels out of a bitmap made through a matrix (BitmapUtils.mirror): this maps them. */
@Implements(Bitmap.class)
public class MatrixBitmap extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap out = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        // A null or identity matrix means no transform, so the parent's result is kept as is.
        if (matrix == null || matrix.isIdentity()) {
            return out;
        }
        // Mapping the region gives the output's offset. For a mirror scale of -1 on x and a width
        // of 100, the bounds become -100 to 0. Output column 0 then has its centre at -99.5, which
        // the inverse maps to 99.5, which is source column 99.
        RectF bounds = new RectF(0, 0, width, height);
        matrix.mapRect(bounds);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // The new bitmap has the same size as the parent's result and uses the source's config.
        out = Bitmap.createBitmap(out.getWidth(), out.getHeight(), src.getConfig());
        float[] p = new float[2];
        for (int j = 0; j < out.getHeight(); j++) {
            for (int i = 0; i < out.getWidth(); i++) {
                p[0] = bounds.left + i + 0.5f;
                p[1] = bounds.top + j + 0.5f;
                inverse.mapPoints(p);
                // The (int) cast picks the source pixel whose square holds the mapped centre. x
                // and y shift the lookup into the requested source region.
                out.setPixel(i, j, src.getPixel(x + (int) p[0], y + (int) p[1]));
            }
        }
        return out;
    }
}
