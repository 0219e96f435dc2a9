// Stand-in for CameraX's androidx.camera.core.MeteringPointFactory: maps view coordinates to a
// normalised MeteringPoint.
package androidx.camera.core;

public class MeteringPointFactory {
    private final float mWidth;
    private final float mHeight;

    public MeteringPointFactory(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(mWidth > 0 ? x / mWidth : 0f, mHeight > 0 ? y / mHeight : 0f);
    }
}
