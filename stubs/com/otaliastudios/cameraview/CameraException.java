// Stand-in for CameraView's com.otaliastudios.cameraview.CameraException.
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public static final int REASON_VIDEO_FAILED = 5;

    /**
     * There is no getReason() here, unlike CameraView's.
     */
    private final int mReason;

    public CameraException(Throwable cause, int reason) {
        super(cause);
        mReason = reason;
    }
}
