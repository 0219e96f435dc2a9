package com.dorvalia.wmcamera.util

/**
 * The zoom button's steps. Each tap moves to the next step the camera allows and wraps back to 1×.
 */
object CameraZoomManager {

    enum class ZOOM_RATIO(val text: String, val `val`: Float) {
        X1("1.0X", 1f),
        X2("2.0X", 2f),
        X4("4.0X", 4f),
        X8("8.0X", 8f)
    }

    private var current = ZOOM_RATIO.X1

    fun updateRatio(maxRatio: Float): ZOOM_RATIO {
        val next = ZOOM_RATIO.values().getOrNull(current.ordinal + 1)
        current = if (next != null && next.`val` <= maxRatio) next else ZOOM_RATIO.X1
        return current
    }

    fun resetRatio() {
        current = ZOOM_RATIO.X1
    }
}
