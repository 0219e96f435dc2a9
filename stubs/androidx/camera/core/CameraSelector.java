// Stand-in for CameraX's androidx.camera.core.CameraSelector.
package androidx.camera.core;

/**
 * Unlike CameraX, this stub only holds the lens facing and has no DEFAULT_BACK_CAMERA constant.
 */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final Integer mLensFacing;

    CameraSelector(Integer lensFacing) {
        mLensFacing = lensFacing;
    }

    public Integer getLensFacing() {
        return mLensFacing;
    }

    public static final class Builder {
        private Integer mLensFacing;

        public Builder requireLensFacing(int lensFacing) {
            mLensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(mLensFacing);
        }
    }
}
