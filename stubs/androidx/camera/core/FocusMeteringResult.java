// Stand-in for CameraX's androidx.camera.core.FocusMeteringResult.
package androidx.camera.core;

/**
 * Unlike CameraX, this stub has no isFocusSuccessful getter.
 */
public final class FocusMeteringResult {
    private final boolean mFocusSuccessful;

    public FocusMeteringResult(boolean focusSuccessful) {
        mFocusSuccessful = focusSuccessful;
    }

    @Override
    public String toString() {
        return "FocusMeteringResult{focusSuccessful=" + mFocusSuccessful + "}";
    }
}
