// Stand-in for CameraX's androidx.camera.view.PreviewView: shows the bound camera's plain frame, with
// a white band over its left quarter so that a mirrored frame can be told apart.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private Integer mFrameColor;

    /**
     * Unlike CameraX's provider, this one never hands the request a Surface; it only reads the
     * request's colour.
     */
    private final Preview.SurfaceProvider mSurfaceProvider = request -> {
        show(request.getFrameColor());
        request.setCancelListener(() -> show(null));
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
    }

    private void show(Integer frameColor) {
        post(() -> {
            mFrameColor = frameColor;
            setBackgroundColor(frameColor == null ? Color.BLACK : frameColor);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = getBitmap();
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory(getWidth(), getHeight());
    }

    /** The current frame at the view's size, or null while no camera streams to it. */
    public Bitmap getBitmap() {
        // There is no main-thread check here, unlike CameraX's getBitmap, which throws when called
        // off the main thread.
        if (mFrameColor == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        int[] pixels = new int[getWidth() * getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % getWidth() < getWidth() / 4 ? Color.WHITE : mFrameColor;
        }
        return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
}
