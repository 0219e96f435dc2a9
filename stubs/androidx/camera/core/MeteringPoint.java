// Stand-in for CameraX's androidx.camera.core.MeteringPoint: a normalised point on the sensor.
package androidx.camera.core;

public class MeteringPoint {
    private final float mX;
    private final float mY;

    public MeteringPoint(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
