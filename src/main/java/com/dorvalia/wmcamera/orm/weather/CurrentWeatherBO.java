/*
 * Gson model of the current weather response, read only through getters because Gson fills the
 * private fields directly. Every link of the chain to a number (data, item, temperature, metric,
 * value) can be null, so readers need a check at each step.
 */
package com.dorvalia.wmcamera.orm.weather;

import java.util.List;

/**
 * 实时天气：{"data":[{"weatherIcon":1,"weatherText":..,"temperature":{"metric":{"value":..}},
 * "wind":{"direction":{"localized":..},"speed":{"metric":{"value":..}}}}]}
 */
public class CurrentWeatherBO {

    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public static class Item {
        private Integer weatherIcon;
        private String weatherText;
        /**
         * Measure is shared by temperature and wind speed; both keep their number in metric.value.
         */
        private Measure temperature;
        private Wind wind;

        public Integer getWeatherIcon() {
            return weatherIcon;
        }

        public String getWeatherText() {
            return weatherText;
        }

        public Measure getTemperature() {
            return temperature;
        }

        public Wind getWind() {
            return wind;
        }
    }

    public static class Measure {
        private Value metric;

        public Value getMetric() {
            return metric;
        }
    }

    public static class Value {
        /**
         * Boxed, so an absent value stays null instead of 0.
         */
        private Double value;

        public Double getValue() {
            return value;
        }
    }

    public static class Wind {
        /**
         * Direction carries only the localized text, not a degree value.
         */
        private Direction direction;
        private Measure speed;

        public Direction getDirection() {
            return direction;
        }

        public Measure getSpeed() {
            return speed;
        }
    }

    public static class Direction {
        private String localized;

        public String getLocalized() {
            return localized;
        }
    }
}
