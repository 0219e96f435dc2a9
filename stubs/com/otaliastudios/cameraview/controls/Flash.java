// Stand-in for CameraView's com.otaliastudios.cameraview.controls.Flash.
package com.otaliastudios.cameraview.controls;

public enum Flash {
    /**
     * Only OFF and TORCH here; CameraView's Flash also has ON and AUTO.
     */
    OFF, TORCH
}
