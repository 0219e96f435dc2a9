package com.dorvalia.wmcamera.util.datetime

import java.util.Calendar

object MyDateTimeUtils {

    private val WEEKS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    // the sign that starts in month N (1-based) and the day it starts on
    private val STARS = arrayOf("水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
    private val STAR_START_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    fun getWeekZH(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /** month 1-12 */
    @JvmStatic
    fun star(month: Int, day: Int): String {
        val index = if (day >= STAR_START_DAYS[month - 1]) month - 1 else (month + 10) % 12
        return STARS[index]
    }
}
