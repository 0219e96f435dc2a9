package com.dorvalia.wmcamera.util

import java.util.Locale

object StringUtils {
    /** A duration in ms as "mm:ss", or "h:mm:ss" from one hour on. */
    fun getStringForTime(timeMs: Long): String {
        val totalSeconds = (timeMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
