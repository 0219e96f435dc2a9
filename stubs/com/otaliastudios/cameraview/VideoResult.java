// Stand-in for CameraView's com.otaliastudios.cameraview.VideoResult: the finished recording.
package com.otaliastudios.cameraview;

import java.io.File;

public class VideoResult {
    private final File mFile;

    /**
     * Public File constructor, unlike CameraView, which builds VideoResult internally.
     */
    public VideoResult(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
