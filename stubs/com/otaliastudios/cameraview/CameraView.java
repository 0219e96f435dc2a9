// Stand-in for CameraView's com.otaliastudios.cameraview.CameraView (no camera device here): when
// open it shows a plain frame, one colour per lens, under its child views (the overlays). A video
// snapshot is written when stopped: an MP4 box layout (ftyp + mdat) whose data is one JPEG frame of
// the view with its overlays, since no video encoder is available.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int BACK_FRAME_COLOR = 0xFF2F7F5F;
    public static final int FRONT_FRAME_COLOR = 0xFF7F2F5F;

    private final List<CameraListener> mListeners = new ArrayList<>();
    private Facing mFacing = Facing.BACK;
    private Flash mFlash = Flash.OFF;
    private Mode mMode = Mode.PICTURE;
    private float mZoom;
    private boolean mOpened;
    private File mVideoFile;
    private LifecycleOwner mLifecycleOwner;
    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            open();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            close();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mLifecycleObserver);
        }
        mLifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(mLifecycleObserver);
        }
    }

    public void addCameraListener(CameraListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeCameraListener(CameraListener listener) {
        mListeners.remove(listener);
    }

    public void open() {
        if (mOpened) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.w("CameraView", "open: no camera permission");
            return;
        }
        mOpened = true;
        showFrame();
        CameraOptions options = new CameraOptions(-2f, 2f);
        post(() -> {
            for (CameraListener l : new ArrayList<>(mListeners)) {
                l.onCameraOpened(options);
            }
        });
    }

    public void close() {
        stopVideo();
        mOpened = false;
        setBackgroundColor(Color.BLACK);
    }

    public Facing getFacing() {
        return mFacing;
    }

    public void setFacing(Facing facing) {
        mFacing = facing;
        showFrame();
    }

    public Facing toggleFacing() {
        setFacing(mFacing == Facing.BACK ? Facing.FRONT : Facing.BACK);
        return mFacing;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = Math.max(0f, Math.min(1f, zoom));
    }

    public Flash getFlash() {
        return mFlash;
    }

    public void setFlash(Flash flash) {
        mFlash = flash;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void takeVideoSnapshot(File file) {
        if (mMode != Mode.VIDEO) {
            throw new IllegalStateException("Can't record video snapshots when the Mode is " + mMode);
        }
        if (!mOpened || mVideoFile != null) {
            dispatchError(new IllegalStateException("camera not open or already recording"));
            return;
        }
        mVideoFile = file;
        post(() -> {
            for (CameraListener l : new ArrayList<>(mListeners)) {
                l.onVideoRecordingStart();
            }
        });
    }

    public void stopVideo() {
        File file = mVideoFile;
        if (file == null) {
            return;
        }
        mVideoFile = null;
        try {
            writeVideo(file);
        } catch (IOException e) {
            dispatchError(e);
            return;
        }
        VideoResult result = new VideoResult(file);
        post(() -> {
            for (CameraListener l : new ArrayList<>(mListeners)) {
                l.onVideoRecordingEnd();
            }
            for (CameraListener l : new ArrayList<>(mListeners)) {
                l.onVideoTaken(result);
            }
        });
    }

    private void showFrame() {
        if (mOpened) {
            setBackgroundColor(mFacing == Facing.BACK ? BACK_FRAME_COLOR : FRONT_FRAME_COLOR);
        }
    }

    private void dispatchError(Throwable cause) {
        CameraException exception = new CameraException(cause, CameraException.REASON_VIDEO_FAILED);
        post(() -> {
            for (CameraListener l : new ArrayList<>(mListeners)) {
                l.onCameraError(exception);
            }
        });
    }

    private void writeVideo(File file) throws IOException {
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + jpeg.size());
            out.writeBytes("mdat");
            jpeg.writeTo(out);
        }
    }
}
