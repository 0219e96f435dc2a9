package com.dorvalia.wmcamera.util.weathers

import com.dorvalia.wmcamera.R

object WeatherHelper {

    /** weather icon code (1-44) to an icon drawable */
    fun parseWeatherIcon(icon: Int): Int = when (icon) {
        in 1..5, 30, in 33..37 -> R.drawable.ic_weather_sunny
        in 6..8, 38 -> R.drawable.ic_weather_cloudy
        11 -> R.drawable.ic_weather_fog
        in 15..17, 41, 42 -> R.drawable.ic_weather_thunder
        in 12..14, 18, 39, 40 -> R.drawable.ic_weather_rain
        in 19..29, 31, 43, 44 -> R.drawable.ic_weather_snow
        32 -> R.drawable.ic_weather_wind
        else -> R.drawable.ic_weather_cloudy
    }

    private val LEVEL_KMH = doubleArrayOf(1.0, 6.0, 12.0, 20.0, 29.0, 39.0, 50.0, 62.0, 75.0, 89.0, 103.0, 118.0)

    /** wind speed in km/h to a Beaufort force such as "3级" */
    fun parseWindLevel(speed: Double?): String {
        if (speed == null) return ""
        return "${LEVEL_KMH.count { speed >= it }}级"
    }
}
