// Stand-in for CameraX's androidx.camera.core.SurfaceRequest: the bound camera asks a surface
// provider to show its frames; cancelled when the preview is unbound.
package androidx.camera.core;

import androidx.camera.core.impl.StandInCamera;

public final class SurfaceRequest {
    private final StandInCamera mCamera;
    private Runnable mCancelListener;

    public SurfaceRequest(StandInCamera camera) {
        mCamera = camera;
    }

    /** Colour of the frames this camera streams. */
    public int getFrameColor() {
        return mCamera.getFrameColor();
    }

    /**
     * Only one listener is kept; CameraX adds each with its own executor.
     */
    public void setCancelListener(Runnable listener) {
        mCancelListener = listener;
    }

    public void cancel() {
        if (mCancelListener != null) {
            mCancelListener.run();
        }
    }
}
