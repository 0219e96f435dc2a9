// Stand-in for CameraX's androidx.camera.core.FocusMeteringAction.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    private final MeteringPoint mPoint;
    private final long mAutoCancelMillis;

    FocusMeteringAction(MeteringPoint point, long autoCancelMillis) {
        mPoint = point;
        mAutoCancelMillis = autoCancelMillis;
    }

    public MeteringPoint getMeteringPoint() {
        return mPoint;
    }

    public static final class Builder {
        private final MeteringPoint mPoint;
        private long mAutoCancelMillis = 5000;

        /**
         * meteringMode is ignored here; CameraX records which modes the point is used for.
         */
        public Builder(MeteringPoint point, int meteringMode) {
            mPoint = point;
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            mAutoCancelMillis = timeUnit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(mPoint, mAutoCancelMillis);
        }
    }
}
