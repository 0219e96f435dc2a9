// Stand-in for CameraX's androidx.camera.core.ZoomState.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

}
