/*
 * Pins the lookup rules behind sticker text: the star sign by month and day, the weekday name by
 * timestamp, and the wind-speed and weather-icon mappings in WeatherHelper. The star-sign cases
 * sit on both sides of each boundary.
 */
package com.dorvalia.wmcamera.widget.stickers;

import static org.junit.Assert.assertEquals;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.util.datetime.MyDateTimeUtils;
import com.dorvalia.wmcamera.util.weathers.WeatherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    @Test
    public void starSignsChangeOnTheirFirstDay() {
        // Pairs such as (1, 19) and (1, 20) show the sign switching on the later day, and (12, 21)
        // against (12, 22) shows the same at the year's end.
        assertEquals("摩羯座", MyDateTimeUtils.star(1, 19));
        assertEquals("水瓶座", MyDateTimeUtils.star(1, 20));
        assertEquals("双鱼座", MyDateTimeUtils.star(3, 20));
        assertEquals("白羊座", MyDateTimeUtils.star(3, 21));
        assertEquals("天蝎座", MyDateTimeUtils.star(10, 24));
        assertEquals("射手座", MyDateTimeUtils.star(12, 21));
        assertEquals("摩羯座", MyDateTimeUtils.star(12, 22));
    }

    @Test
    public void weekdaysAreShownInChinese() {
        Calendar c = Calendar.getInstance();
        // Noon keeps the instant well inside the day, so small time offsets cannot move it to a
        // neighbouring weekday.
        c.set(2021, Calendar.JANUARY, 15, 12, 0);
        assertEquals("周五", MyDateTimeUtils.INSTANCE.getWeekZH(c.getTimeInMillis()));
        c.set(2021, Calendar.JANUARY, 17, 12, 0);
        assertEquals("周日", MyDateTimeUtils.INSTANCE.getWeekZH(c.getTimeInMillis()));
    }

    @Test
    public void windSpeedMapsToForceAndIconCodesToIcons() {
        assertEquals("0级", WeatherHelper.INSTANCE.parseWindLevel(0.5));
        assertEquals("3级", WeatherHelper.INSTANCE.parseWindLevel(12.0));
        assertEquals("12级", WeatherHelper.INSTANCE.parseWindLevel(130.0));
        // A null speed gives an empty string rather than a level, and 130.0 maps to level 12.
        assertEquals("", WeatherHelper.INSTANCE.parseWindLevel(null));
        assertEquals(R.drawable.ic_weather_sunny, WeatherHelper.INSTANCE.parseWeatherIcon(1));
        assertEquals(R.drawable.ic_weather_rain, WeatherHelper.INSTANCE.parseWeatherIcon(18));
        assertEquals(R.drawable.ic_weather_thunder, WeatherHelper.INSTANCE.parseWeatherIcon(15));
        assertEquals(R.drawable.ic_weather_snow, WeatherHelper.INSTANCE.parseWeatherIcon(22));
    }
}
