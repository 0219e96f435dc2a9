// Part of the CameraX stand-in: one lens of the missing camera device. It streams a plain frame
// (one colour per lens) and keeps zoom and torch state as a device would.
package androidx.camera.core.impl;

import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

public final class StandInCamera implements Camera, CameraInfo, CameraControl {
    public static final int BACK_FRAME_COLOR = 0xFF3C6E8F;
    public static final int FRONT_FRAME_COLOR = 0xFF8F6E3C;

    private final int mLensFacing;
    private final float mMaxZoom;
    private final MutableLiveData<ZoomState> mZoom = new MutableLiveData<>();
    private final MutableLiveData<Integer> mTorch = new MutableLiveData<>(TorchState.OFF);

    public StandInCamera(int lensFacing) {
        mLensFacing = lensFacing;
        // Zoom limits are fixed here, 8 for the back lens and 4 otherwise, whereas a real camera
        // reports what its hardware allows.
        mMaxZoom = lensFacing == CameraSelector.LENS_FACING_BACK ? 8f : 4f;
        mZoom.setValue(zoom(1f));
    }

    public int getLensFacing() {
        return mLensFacing;
    }

    public int getFrameColor() {
        return mLensFacing == CameraSelector.LENS_FACING_BACK ? BACK_FRAME_COLOR : FRONT_FRAME_COLOR;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return mZoom;
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return mTorch;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        if (mLensFacing != CameraSelector.LENS_FACING_BACK) {
            return ImmediateFuture.failed(new IllegalStateException("No flash unit"));
        }
        publish(mTorch, torch ? TorchState.ON : TorchState.OFF);
        return ImmediateFuture.of(null);
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        if (ratio < 1f || ratio > mMaxZoom) {
            return ImmediateFuture.failed(new IllegalArgumentException(
                    "Requested zoomRatio " + ratio + " is not within valid range [1.0 , " + mMaxZoom + "]"));
        }
        publish(mZoom, zoom(ratio));
        return ImmediateFuture.of(null);
    }

    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        float x = action.getMeteringPoint().getX();
        float y = action.getMeteringPoint().getY();
        // Focus finishes at once and succeeds for any point inside the 0 to 1 square, whereas a
        // real camera reports whether autofocus locked.
        return ImmediateFuture.of(new FocusMeteringResult(x >= 0 && x <= 1 && y >= 0 && y <= 1));
    }

    private static <T> void publish(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    private ZoomState zoom(float ratio) {
        final float max = mMaxZoom;
        return new ZoomState() {
            @Override
            public float getZoomRatio() {
                return ratio;
            }

            @Override
            public float getMaxZoomRatio() {
                return max;
            }
        };
    }
}
