// Stand-in for CameraView's com.otaliastudios.cameraview.CameraOptions: what the opened camera supports.
package com.otaliastudios.cameraview;

/**
 * Only exposure bounds, unlike CameraView's fuller options.
 */
public class CameraOptions {
    private final float mExposureMin;
    private final float mExposureMax;

    public CameraOptions(float exposureMin, float exposureMax) {
        mExposureMin = exposureMin;
        mExposureMax = exposureMax;
    }

    public float getExposureCorrectionMinValue() {
        return mExposureMin;
    }

    public float getExposureCorrectionMaxValue() {
        return mExposureMax;
    }
}
