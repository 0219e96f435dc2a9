/*
 * Gson model of the daily forecast, with private fields filled by Gson and only getters. Reading a
 * day's high goes through data, dailyForecasts, an entry, temperature, maximum and value, and any
 * of these may be null.
 */
package com.dorvalia.wmcamera.orm.weather;

import java.util.List;

/**
 * 逐日预报：{"data":{"dailyForecasts":[{"temperature":{"minimum":{"value":..},"maximum":{"value":..}}}]}}
 */
public class ForecastWeatherBO {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Day> dailyForecasts;

        public List<Day> getDailyForecasts() {
            return dailyForecasts;
        }
    }

    public static class Day {
        private Temperature temperature;

        public Temperature getTemperature() {
            return temperature;
        }
    }

    public static class Temperature {
        private Value minimum;
        private Value maximum;

        public Value getMinimum() {
            return minimum;
        }

        public Value getMaximum() {
            return maximum;
        }
    }

    /**
     * Separate from CurrentWeatherBO.Value though shaped alike; an absent value stays null.
     */
    public static class Value {
        private Double value;

        public Double getValue() {
            return value;
        }
    }
}
