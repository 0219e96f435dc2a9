// Stand-in for CameraX's androidx.camera.core.AspectRatio (no camera device on this machine).
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;

    private AspectRatio() {
    }
}
