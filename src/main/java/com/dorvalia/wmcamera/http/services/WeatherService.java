/*
 * Declares three GET endpoints whose query strings come entirely from the caller's map; each call
 * returns a cold Observable, so no request goes out until it is subscribed.
 */
package com.dorvalia.wmcamera.http.services;

import com.dorvalia.wmcamera.orm.weather.CityBO;
import com.dorvalia.wmcamera.orm.weather.CurrentWeatherBO;
import com.dorvalia.wmcamera.orm.weather.ForecastWeatherBO;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 天气服务：按经纬度查城市，按城市 key 查实时天气与逐日预报
 */
public interface WeatherService {

    @GET("weather/city")
    Observable<CityBO> getCityByGeo(@QueryMap Map<String, String> params);

    @GET("weather/current")
    Observable<CurrentWeatherBO> getCurrentWeather(@QueryMap Map<String, String> params);

    @GET("weather/forecast")
    Observable<ForecastWeatherBO> getForecastWeather(@QueryMap Map<String, String> params);
}
