// Stand-in for CameraView's com.otaliastudios.cameraview.CameraView (no camera device here): when
// open it shows a plain frame, one colour per lens, under its child views (the overlays). A video
// snapshot draws the view with its overlays when it starts and then each second, and when stopped
// writes an MP4 file with one H.264 video track lasting as long as the recording, each picture shown
// until the next. No video encoder is available, so the pictures are stored uncompressed (I_PCM
// macroblocks) at half the view's size.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int BACK_FRAME_COLOR = 0xFF2F7F5F;
    public static final int FRONT_FRAME_COLOR = 0xFF7F2F5F;
    // rows of BT.601 studio-range Y, Cb and Cr from R, G and B (in 1/256), then the offset
    private static final int[][] YUV = {{66, 129, 25, 16}, {-38, -74, 112, 128}, {112, -94, -18, 128}};

    private final List<CameraListener> mListeners = new ArrayList<>();
    private Facing mFacing = Facing.BACK;
    private Flash mFlash = Flash.OFF;
    private Mode mMode = Mode.PICTURE;
    private float mZoom;
    private boolean mOpened;
    private File mVideoFile;
    private int mVideoWidth;
    private int mVideoHeight;
    private final List<byte[]> mFrames = new ArrayList<>();
    private final List<Long> mFrameTimes = new ArrayList<>();
    private final Runnable mCaptureFrame = new Runnable() {
        @Override
        public void run() {
            mFrames.add(encodeFrame(mFrames.size()));
            mFrameTimes.add(SystemClock.uptimeMillis());
            // One picture a second, where CameraView's snapshot captures at the preview's frame
            // rate.
            postDelayed(this, 1000);
        }
    };
    private LifecycleOwner mLifecycleOwner;
    /**
     * ON_DESTROY is ignored here, while CameraView's own observer also destroys the view on that
     * event, clearing its listeners.
     */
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
        // Without the permission this only logs and stays closed, where CameraView by default also
        // requests the missing permission from the hosting activity.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.w("CameraView", "open: no camera permission");
            return;
        }
        mOpened = true;
        showFrame();
        // The exposure range is fixed at -2 to 2, where CameraView reports the bounds the device
        // camera gives.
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
        mVideoWidth = Math.max(getWidth() / 4 * 2, 2);
        mVideoHeight = Math.max(getHeight() / 4 * 2, 2);
        mFrames.clear();
        mFrameTimes.clear();
        mCaptureFrame.run();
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
        removeCallbacks(mCaptureFrame);
        try {
            // The file is written on the calling thread before stopVideo returns, where CameraView
            // finishes encoding on its own threads and reports later.
            writeVideo(file, SystemClock.uptimeMillis());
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

    /** ftyp, the pictures in mdat (each a length-prefixed NAL unit), then moov with their sizes and times in ms. */
    private void writeVideo(File file, long end) throws IOException {
        int last = mFrames.size() - 1;
        if (last > 0 && mFrameTimes.get(last) == end) {
            // drawn as the recording stopped: shown for no time
            mFrames.remove(last);
            mFrameTimes.remove(last);
        }
        int count = mFrames.size();
        int duration = (int) (end - mFrameTimes.get(0));
        Bits samples = new Bits();
        Bits sizes = new Bits();
        Bits times = new Bits();
        for (int i = 0; i < count; i++) {
            byte[] nal = mFrames.get(i);
            samples.u(32, nal.length).bytes(nal);
            sizes.u(32, 4 + nal.length);
            times.u(32, 1).u(32, (int) ((i < count - 1 ? mFrameTimes.get(i + 1) : end) - mFrameTimes.get(i)));
        }
        int width = mVideoWidth;
        int height = mVideoHeight;
        // boxes of version 0, times in ms, language "und", unity matrix; samples in one chunk after
        // ftyp and mdat's header; profile and level as in sps()
        byte[] ftyp = new Bits().text("isom").u(32, 0x200).text("isomiso2avc1mp41").box("ftyp");
        byte[] sps = sps();
        byte[] pps = new Bits().ue(0).ue(0).u(2, 0).ue(0).ue(0).ue(0).u(3, 0).ue(0).ue(0).ue(0).u(3, 0).nal(0x68);
        byte[] avcC = new Bits().u(8, 1).u(24, 0x42C028).u(16, 0xFFE1).u(16, sps.length).bytes(sps)
                .u(8, 1).u(16, pps.length).bytes(pps).box("avcC");
        byte[] avc1 = new Bits().u(48, 0).u(16, 1).u(128, 0).u(16, width).u(16, height).u(32, 0x480000)
                .u(32, 0x480000).u(32, 0).u(16, 1).u(256, 0).u(16, 24).u(16, 0xFFFF).bytes(avcC).box("avc1");
        byte[] stbl = new Bits().bytes(new Bits().u(64, 1).bytes(avc1).box("stsd"))
                .bytes(new Bits().u(32, 0).u(32, count).bytes(times.toByteArray()).box("stts"))
                .bytes(new Bits().u(64, 1).u(32, 1).u(32, count).u(32, 1).box("stsc"))
                .bytes(new Bits().u(64, 0).u(32, count).bytes(sizes.toByteArray()).box("stsz"))
                .bytes(new Bits().u(64, 1).u(32, ftyp.length + 8).box("stco")).box("stbl");
        byte[] dinf = new Bits().bytes(new Bits().u(64, 1).bytes(new Bits().u(32, 1).box("url ")).box("dref")).box("dinf");
        byte[] minf = new Bits().bytes(new Bits().u(32, 1).u(64, 0).box("vmhd")).bytes(dinf).bytes(stbl).box("minf");
        byte[] mdia = new Bits().bytes(new Bits().u(96, 0).u(32, 1000).u(32, duration).u(32, 0x55C40000).box("mdhd"))
                .bytes(new Bits().u(64, 0).text("vide").u(104, 0).box("hdlr")).bytes(minf).box("mdia");
        byte[] tkhd = new Bits().u(32, 3).u(64, 0).u(32, 1).u(32, 0).u(32, duration).u(128, 0).matrix()
                .u(16, width).u(16, 0).u(16, height).u(16, 0).box("tkhd");
        byte[] mvhd = new Bits().u(96, 0).u(32, 1000).u(32, duration).u(32, 0x10000).u(16, 0x100).u(80, 0).matrix()
                .u(192, 0).u(32, 2).box("mvhd");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(samples.box("mdat"));
            // No audio track is written, where CameraView's video snapshot also records audio when
            // audio is enabled.
            out.write(new Bits().bytes(mvhd).bytes(new Bits().bytes(tkhd).bytes(mdia).box("trak")).box("moov"));
        }
    }

    /**
     * The view as shown, at half size (its frame colour under its overlays, blended here since
     * Robolectric's canvas copies a bitmap over what is under it), as an H.264 IDR picture of
     * I_PCM (uncompressed) macroblocks.
     */
    private byte[] encodeFrame(int index) {
        int w = mVideoWidth;
        int h = mVideoHeight;
        Bitmap overlays = Bitmap.createBitmap(w * 2, h * 2, Bitmap.Config.ARGB_8888);
        // Every child view is drawn into the picture, where CameraView draws only children marked
        // to be drawn on video snapshots.
        dispatchDraw(new Canvas(overlays));
        int under = ((ColorDrawable) getBackground()).getColor();
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int c = overlays.getPixel(i % w * 2, i / w * 2);
            for (int shift = 0; shift < 24; shift += 8) {
                argb[i] |= ((c >> shift & 0xFF) * (c >>> 24) + (under >> shift & 0xFF) * (255 - (c >>> 24))) / 255 << shift;
            }
        }
        // slice header: first_mb_in_slice 0, slice_type I, pps 0, frame_num 0, idr_pic_id,
        // no_output_of_prior_pics 0, long_term_reference 0, slice_qp_delta 0
        Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(index % 2).u(2, 0).ue(0);
        for (int mbY = 0; mbY < (h + 15) / 16; mbY++) {
            for (int mbX = 0; mbX < (w + 15) / 16; mbX++) {
                slice.ue(25).align(); // mb_type I_PCM: 16x16 Y, then 8x8 Cb and 8x8 Cr samples
                for (int plane = 0; plane < 3; plane++) {
                    int[] k = YUV[plane];
                    for (int y = 0; y < 16; y += plane == 0 ? 1 : 2) {
                        for (int x = 0; x < 16; x += plane == 0 ? 1 : 2) {
                            int c = argb[Math.min(mbY * 16 + y, h - 1) * w + Math.min(mbX * 16 + x, w - 1)];
                            slice.u(8, k[3] + ((k[0] * Color.red(c) + k[1] * Color.green(c) + k[2] * Color.blue(c) + 128) >> 8));
                        }
                    }
                }
            }
        }
        return slice.nal(0x65);
    }

    /**
     * Baseline profile (0x42, constraint sets 0 and 1), level 4.0 (0x28); I pictures only, picture
     * order from frame_num; cropped to the frame's size.
     */
    private byte[] sps() {
        int mbW = (mVideoWidth + 15) / 16;
        int mbH = (mVideoHeight + 15) / 16;
        return new Bits().u(24, 0x42C028).ue(0).ue(0).ue(2).ue(0).u(1, 0).ue(mbW - 1).ue(mbH - 1).u(3, 7)
                .ue(0).ue((mbW * 16 - mVideoWidth) / 2).ue(0).ue((mbH * 16 - mVideoHeight) / 2).u(1, 0).nal(0x67);
    }

    /** Big-endian bit writer for the H.264 headers and the MP4 boxes. */
    private static final class Bits extends ByteArrayOutputStream {
        private int mBits;
        private int mCount;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                mBits = mBits << 1 | (i < 32 ? value >>> i & 1 : 0);
                if (++mCount == 8) {
                    write(mBits);
                    mBits = 0;
                    mCount = 0;
                }
            }
            return this;
        }

        /** Exp-Golomb code (ue(v)); se(v) of 0 is the same. */
        Bits ue(int value) {
            int n = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(n - 1, 0).u(n, value + 1);
        }

        Bits align() {
            return u((8 - mCount) % 8, 0);
        }

        Bits bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Bits text(String s) {
            return bytes(s.getBytes(StandardCharsets.US_ASCII));
        }

        Bits matrix() {
            return u(32, 0x10000).u(96, 0).u(32, 0x10000).u(96, 0).u(32, 0x40000000);
        }

        byte[] box(String type) {
            return new Bits().u(32, 8 + count).text(type).bytes(toByteArray()).toByteArray();
        }

        /** A NAL unit: header byte, then the bits ended by rbsp trailing bits, with emulation prevention. */
        byte[] nal(int header) {
            u(1, 1).align();
            Bits nal = new Bits().u(8, header);
            int zeros = 0;
            for (int i = 0; i < count; i++) {
                if (zeros == 2 && (buf[i] & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(buf[i]);
                zeros = buf[i] == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }
}
