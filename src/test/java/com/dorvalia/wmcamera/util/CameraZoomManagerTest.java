/*
 * Drives the CameraZoomManager singleton through its zoom steps. Each updateRatio(max) moves one
 * step along 1, 2, 4, 8 and wraps to 1 past max, so max 8 gives 2, 4, 8, 1, 2 and max 4 gives 2,
 * 4, 1, 2. resetRatio runs before each sequence because the singleton keeps its step between
 * calls.
 */
package com.dorvalia.wmcamera.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraZoomManagerTest {

    @Test
    public void stepsStopAtTheCameraMaximumAndWrapToOne() {
        CameraZoomManager zoom = CameraZoomManager.INSTANCE;
        zoom.resetRatio();
        StringBuilder back = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            back.append(zoom.updateRatio(8f).getText()).append(' ');
        }
        assertEquals("2.0X 4.0X 8.0X 1.0X 2.0X ", back.toString());

        zoom.resetRatio();
        StringBuilder video = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            CameraZoomManager.ZOOM_RATIO r = zoom.updateRatio(4f);
            video.append(r.getText()).append('=').append(r.getVal()).append(' ');
        }
        assertEquals("2.0X=2.0 4.0X=4.0 1.0X=1.0 2.0X=2.0 ", video.toString());

        zoom.resetRatio();
        // With max 1.5 even the first step, 2, is too large, so X1 comes back at once.
        assertEquals(CameraZoomManager.ZOOM_RATIO.X1, zoom.updateRatio(1.5f));
    }
}
