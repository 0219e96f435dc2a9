/*
 * Gathers the city, the location fix and the weather figures a watermark shows into one mutable
 * object. Every number is boxed, so a value never fetched stays null and stays distinct from a
 * real reading of zero; no getter substitutes a default.
 */
package com.dorvalia.wmcamera.orm.vo;

import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.orm.weather.CityBO;

/**
 * 水印使用的天气与位置
 */
public class WeatherVO {

    /**
     * The whole city lookup response, not a single entry.
     */
    private CityBO city;
    /**
     * Null when no fix was set; nothing here fills it.
     */
    private LocationBO locationBO;
    /**
     * Example: a missing temperature prints as temperature=null in toString, while a real zero
     * prints as 0.0.
     */
    private Double temperature;
    private Double temperatureHigh;
    private Double temperatureLow;
    /**
     * Icon number kept exactly as received, with no mapping to a drawable.
     */
    private Integer weatherIcon;
    private String weatherText;
    private String windDirection;
    /**
     * A Double, so fractional wind values pass through unrounded.
     */
    private Double windLevel;

    public CityBO getCity() {
        return city;
    }

    public void setCity(CityBO city) {
        this.city = city;
    }

    public LocationBO getLocationBO() {
        return locationBO;
    }

    public void setLocationBO(LocationBO locationBO) {
        this.locationBO = locationBO;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getTemperatureHigh() {
        return temperatureHigh;
    }

    public void setTemperatureHigh(Double temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public Double getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(Double temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public Integer getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(Integer weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public Double getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(Double windLevel) {
        this.windLevel = windLevel;
    }

    @Override
    public String toString() {
        // Nested city and location objects print through their own toString.
        return "WeatherVO{city=" + city + ", locationBO=" + locationBO + ", temperature=" + temperature
                + ", temperatureHigh=" + temperatureHigh + ", temperatureLow=" + temperatureLow
                + ", weatherIcon=" + weatherIcon + ", weatherText='" + weatherText + "', windDirection='"
                + windDirection + "', windLevel=" + windLevel + "}";
    }
}
