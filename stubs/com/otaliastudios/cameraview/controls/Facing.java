// Stand-in for CameraView's com.otaliastudios.cameraview.controls.Facing (no camera device here).
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK, FRONT
}
