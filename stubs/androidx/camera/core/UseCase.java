// Stand-in for CameraX's androidx.camera.core.UseCase: remembers the camera it is bound to.
package androidx.camera.core;

import androidx.camera.core.impl.StandInCamera;

public abstract class UseCase {
    private StandInCamera mCamera;

    public StandInCamera getBoundCamera() {
        return mCamera;
    }

    public void onBind(StandInCamera camera) {
        mCamera = camera;
    }

    public void onUnbind() {
        mCamera = null;
    }
}
