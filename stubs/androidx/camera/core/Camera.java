// Stand-in for CameraX's androidx.camera.core.Camera: a bound camera, see impl.StandInCamera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
