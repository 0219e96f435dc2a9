/*
 * Application-wide view model that turns a location into weather data: it looks up the city for
 * the coordinates, then zips the current and ten-day forecast calls into one WeatherVO that is
 * cached on disk as JSON and delivered on the main thread. It also loads image and video lists off
 * the main thread into LiveData, holds a string map for observers, and builds a sticker view from
 * the last chosen sticker type. Call setVideoSticker before getVideoSticker, or the factory
 * receives null.
 */
package com.dorvalia.wmcamera.app

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.GsonUtils
import com.dorvalia.wmcamera.bean.MediaBean
import com.dorvalia.wmcamera.http.HttpManager
import com.dorvalia.wmcamera.http.services.WeatherService
import com.dorvalia.wmcamera.http.utils.HttpSignUtil
import com.dorvalia.wmcamera.location.LocationManager
import com.dorvalia.wmcamera.orm.bo.location.LocationBO
import com.dorvalia.wmcamera.orm.vo.WeatherVO
import com.dorvalia.wmcamera.orm.weather.CityBO
import com.dorvalia.wmcamera.orm.weather.CurrentWeatherBO
import com.dorvalia.wmcamera.orm.weather.ForecastWeatherBO
import com.dorvalia.wmcamera.pages.media.FileUtil
import com.dorvalia.wmcamera.stickers.StickerFactory
import com.dorvalia.wmcamera.stickers.StickersEnum
import com.dorvalia.wmcamera.widget.stickers.StickerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全局ViewModel
 */
class AppViewModel(private val mApplication: Application) : AndroidViewModel(mApplication) {

    private val mLocationData = MutableLiveData<LocationBO?>()

    private val mWeatherData = MutableLiveData<WeatherVO?>()

    val imgList = MutableLiveData<ArrayList<MediaBean>?>()

    val videoList = MutableLiveData<ArrayList<MediaBean>?>()

    /**
     * Backing store for updateMap, handed out only as read-only LiveData by subscribeMap.
     */
    private val mMapData = MutableLiveData<Map<String, String>?>()

    private var videoStickerView: StickerView? = null

    private var mCurStickerEnum: StickersEnum? = null

    /**
     * Built once per view model from the shared Retrofit instance, so every request here uses the
     * same client setup.
     */
    private val mWeatherService: WeatherService = HttpManager.getInstance().retrofit.create(WeatherService::class.java)

    fun initLocationManager() {
        LocationManager.getInstance(mApplication).init()
    }

    /**
     * Both requests use the key of the first city entry, so an empty city list throws here, before
     * any request starts. zip emits only once all four sources have emitted; the two just()
     * sources pass the known location and city into the combiner next to the network results.
     */
    private fun requestWeather(locationBO: LocationBO, cityBO: CityBO): Observable<WeatherVO> {
        val locationObservable = Observable.just(locationBO)

        val currentWeatherParam = HashMap<String, String>()
        currentWeatherParam["locationKey"] = cityBO.data[0].key
        currentWeatherParam["details"] = true.toString()
        // The signed map returned by setAppSign is what gets sent, not the raw parameter map.
        var currParams = HttpSignUtil.setAppSign(currentWeatherParam)
        val currentWeather = mWeatherService.getCurrentWeather(currParams)

        val forecastWeatherParam = HashMap<String, String>()
        forecastWeatherParam["locationKey"] = cityBO.data[0].key
        forecastWeatherParam["details"] = true.toString()
        forecastWeatherParam["day"] = "10day"
        forecastWeatherParam["metric"] = true.toString()
        currParams = HttpSignUtil.setAppSign(forecastWeatherParam)
        val forecastWeather = mWeatherService.getForecastWeather(currParams)

        val cityObservable = Observable.just(cityBO)

        return Observable.zip(locationObservable, cityObservable, currentWeather, forecastWeather,
                Function4<LocationBO, CityBO, CurrentWeatherBO, ForecastWeatherBO, WeatherVO> { location, city, current, forecast ->
                    val weatherVO = WeatherVO()
                    // Only the first current-condition entry and the first daily forecast are
                    // read; today's forecast supplies the high and low, so an empty list fails the
                    // stream with onError.
                    val currWeatherBO = current.data[0]
                    val forecastWeatherBO = forecast.data.dailyForecasts[0]
                    weatherVO.city = city
                    weatherVO.locationBO = location
                    weatherVO.temperature = currWeatherBO.temperature.metric.value
                    weatherVO.temperatureHigh = forecastWeatherBO.temperature.maximum.value
                    weatherVO.temperatureLow = forecastWeatherBO.temperature.minimum.value
                    weatherVO.weatherIcon = currWeatherBO.weatherIcon
                    weatherVO.weatherText = currWeatherBO.weatherText
                    weatherVO.windDirection = currWeatherBO.wind.direction.localized
                    weatherVO.windLevel = currWeatherBO.wind.speed.metric.value
                    return@Function4 weatherVO
                })
                .subscribeOn(Schedulers.io())
                .map {
                    // cache the latest weather on disk
                    val weatherJson = GsonUtils.toJson(it)
                    // Every successful result overwrites the previous cache entry under this fixed
                    // key.
                    CacheDiskUtils.getInstance().put("key_disk_cache_weather", weatherJson)
                    return@map it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Entry point for weather: the geo lookup feeds flatMap into requestWeather, and the result
     * arrives on the main thread because of the observeOn in requestWeather.
     */
    fun getWeather(location: LocationBO) : Observable<WeatherVO> {
        val getCityParam = HashMap<String, String>()
        getCityParam["details"] = false.toString()
        // The query is latitude then longitude joined by a comma, e.g. lat 31.2 and lon 121.5 give
        // "31.2,121.5".
        getCityParam["q"] = "${location.lat},${location.lon}"
        HttpSignUtil.setAppSign(getCityParam)
        return mWeatherService.getCityByGeo(getCityParam).subscribeOn(Schedulers.io())
                .flatMap { cityBO ->
                    Log.d(TAG, "apply: ${cityBO}")
                    requestWeather(location, cityBO)
                }
    }

    fun setVideoSticker(stickersEnum: StickersEnum) {
        mCurStickerEnum = stickersEnum
    }

    /**
     * Each call creates a fresh view and replaces the stored reference, so earlier views are no
     * longer tracked here.
     */
    fun getVideoSticker(context: Context) : StickerView {
        videoStickerView = StickerFactory.getInstance().create(context, mCurStickerEnum)
        return videoStickerView!!
    }


    fun updateMap(map: Map<String, String>) {
        // Uses setValue, so this must be called on the main thread.
        mMapData.value = map
    }

    fun subscribeMap(): LiveData<Map<String, String>?> {
        return mMapData
    }

    fun getImg(context: Context) {
        // The media query runs on IO and only the LiveData assignment switches to Main; the
        // application context is used because the coroutine lives in viewModelScope, which is
        // cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val imgL = FileUtil.getMedias(context.applicationContext, false)
            withContext(Dispatchers.Main) {
                imgList.value = imgL
            }
        }
    }

    fun getVideo(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Same flow as getImg, with the flag set to true to load videos instead of images.
            val videoL = FileUtil.getMedias(context.applicationContext, true)
            withContext(Dispatchers.Main) {
                videoList.value = videoL
            }
        }
    }

    companion object {

        private const val TAG = "AppViewModel"

    }

}
