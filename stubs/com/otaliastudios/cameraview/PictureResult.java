// Stand-in for CameraView's com.otaliastudios.cameraview.PictureResult (pictures are not taken here).
package com.otaliastudios.cameraview;

/**
 * Empty here, unlike CameraView's PictureResult, which carries the captured picture data.
 */
public class PictureResult {
}
