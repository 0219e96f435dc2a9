// Stand-in for CameraX's androidx.camera.core.Preview: hands the bound camera's frames to a surface provider.
package androidx.camera.core;

import androidx.camera.core.impl.StandInCamera;

public final class Preview extends UseCase {
    private SurfaceProvider mSurfaceProvider;
    private SurfaceRequest mRequest;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
        request();
    }

    @Override
    public void onBind(StandInCamera camera) {
        super.onBind(camera);
        request();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    private void request() {
        if (mSurfaceProvider != null && getBoundCamera() != null) {
            if (mRequest != null) {
                mRequest.cancel();
            }
            mRequest = new SurfaceRequest(getBoundCamera());
            mSurfaceProvider.onSurfaceRequested(mRequest);
        }
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        /**
         * The aspect ratio is ignored here, while CameraX's builder uses it to pick the preview
         * size.
         */
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
