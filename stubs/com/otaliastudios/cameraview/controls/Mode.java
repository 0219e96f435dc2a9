// Stand-in for CameraView's com.otaliastudios.cameraview.controls.Mode.
package com.otaliastudios.cameraview.controls;

public enum Mode {
    PICTURE, VIDEO
}
