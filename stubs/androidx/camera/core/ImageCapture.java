// Stand-in for CameraX's androidx.camera.core.ImageCapture: takePicture writes the bound camera's
// current frame as a JPEG file of the target resolution.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import androidx.camera.core.impl.StandInCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;

    private final Size mResolution;

    ImageCapture(Size resolution) {
        mResolution = resolution;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        StandInCamera camera = getBoundCamera();
        executor.execute(() -> {
            if (camera == null) {
                callback.onError(new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null));
                return;
            }
            // With no target resolution this writes 640×480, whereas CameraX picks a size the
            // camera supports.
            int w = mResolution != null && mResolution.getWidth() > 0 ? mResolution.getWidth() : 640;
            int h = mResolution != null && mResolution.getHeight() > 0 ? mResolution.getHeight() : 480;
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frame.eraseColor(camera.getFrameColor());
            try (FileOutputStream out = new FileOutputStream(options.mFile)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.mFile)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    /**
     * This stub has no getSavedUri, unlike CameraX, whose OutputFileResults exposes the saved Uri.
     */
    public static final class OutputFileResults {
        private final Uri mSavedUri;

        OutputFileResults(Uri savedUri) {
            mSavedUri = savedUri;
        }
    }

    public static final class OutputFileOptions {
        final File mFile;

        OutputFileOptions(File file) {
            mFile = file;
        }

        public static final class Builder {
            private final File mFile;

            public Builder(File file) {
                mFile = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(mFile);
            }
        }
    }

    public static final class Builder {
        private Size mResolution;

        /**
         * The capture mode is dropped here, while CameraX's builder keeps and applies it.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            mResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(mResolution);
        }
    }
}
