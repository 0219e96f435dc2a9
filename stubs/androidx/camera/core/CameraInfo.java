// Stand-in for CameraX's androidx.camera.core.CameraInfo.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/**
 * Unlike CameraX, this stub has no hasFlashUnit or getSensorRotationDegrees.
 */
public interface CameraInfo {
    LiveData<ZoomState> getZoomState();

    LiveData<Integer> getTorchState();
}
