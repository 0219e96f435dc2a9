// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider: binds use cases to the
// stand-in camera of the selected lens until unbound or the lifecycle owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.ImmediateFuture;
import androidx.camera.core.impl.StandInCamera;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<Integer, StandInCamera> mCameras = new HashMap<>();
    private final List<UseCase> mBound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /**
     * The context is ignored and the future is already done here, while CameraX completes it after
     * initialising asynchronously.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return ImmediateFuture.of(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        Integer facing = selector.getLensFacing();
        int lens = facing == null ? CameraSelector.LENS_FACING_BACK : facing;
        StandInCamera camera = mCameras.get(lens);
        if (camera == null) {
            camera = new StandInCamera(lens);
            mCameras.put(lens, camera);
        }
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return camera;
        }
        List<UseCase> bound = new ArrayList<>();
        for (UseCase useCase : useCases) {
            if (useCase.getBoundCamera() != null && useCase.getBoundCamera() != camera) {
                throw new IllegalStateException("Use case is bound to another camera");
            }
            useCase.onBind(camera);
            mBound.add(useCase);
            bound.add(useCase);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(bound.toArray(new UseCase[0]));
            }
        });
        return camera;
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (mBound.remove(useCase)) {
                useCase.onUnbind();
            }
        }
    }

    public void unbindAll() {
        unbind(mBound.toArray(new UseCase[0]));
    }
}
