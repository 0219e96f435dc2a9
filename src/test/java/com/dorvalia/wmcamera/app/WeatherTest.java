/*
 * Drives TakePhotoVM's weather path against WeatherServer on a free local port, with stickers from
 * StickerFactory observing the view model's weather LiveData. The first test checks the resulting
 * WeatherVO and the sticker text. It then stops the server and shows that a new view model fills a
 * sticker from the saved copy. The second test shows that a failed request leaves both the cached
 * VO and the sticker text as they were. Requests finish asynchronously, so every check waits by
 * polling while idling the main looper.
 */
package com.dorvalia.wmcamera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.http.HttpManager;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoVM;
import com.dorvalia.wmcamera.stickers.StickerFactory;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.dorvalia.wmcamera.stubs.weather.WeatherServer;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Location fix → weather from the stand-in server → WeatherVO on the sticker, cached on disk. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Chosen once for the class and shared by every test, each of which starts WeatherServer on
     * it.
     */
    private static int sPort;

    @BeforeClass
    public static void pointAtStandIn() throws IOException {
        // Binding port 0 lets the OS pick a free port; closing the socket at once frees it for
        // WeatherServer to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            sPort = socket.getLocalPort();
        }
        // Set in class setup, so it is in place before any TakePhotoVM is created.
        System.setProperty(HttpManager.BASE_URL_PROPERTY, "http://localhost:" + sPort + "/");
    }

    /** On a device utilcodex's manifest provider runs this at start; Robolectric tests install no providers. */
    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Both tests already stop the server partway through, so this call also runs on a server
        // that is already stopped.
        WeatherServer.stop();
    }

    @Test
    public void fixShowsWeatherOnStickerAndCacheShowsItAtNextStart() throws Exception {
        WeatherServer.start(sPort);
        TakePhotoVM vm = new TakePhotoVM();
        // WEATHER_0 shows wind, temperature and date; WEATHER_8 shows the high/low range and city.
        // Both are subscribed before the request, so they receive the first emission.
        StickerView wind = sticker(vm, StickersEnum.WEATHER_0);
        StickerView range = sticker(vm, StickersEnum.WEATHER_8);

        vm.requestWeather(fix(39.95, 116.30, "北京市"));
        // The request completes off the calling path, so the test waits until the view model holds
        // a result.
        await(() -> vm.getCachedWeatherData() != null);

        WeatherVO vo = vm.getCachedWeatherData();
        // The city name from the weather service and the city from the location fix differ and are
        // both kept on the VO.
        assertEquals("北京", vo.getCity().getData().get(0).getLocalizedName());
        assertEquals("北京市", vo.getLocationBO().getCity());
        assertEquals(26.4, vo.getTemperature(), 1e-9);
        assertEquals(31.2, vo.getTemperatureHigh(), 1e-9);
        assertEquals(18.6, vo.getTemperatureLow(), 1e-9);
        assertEquals("晴", vo.getWeatherText());
        assertEquals(1, (int) vo.getWeatherIcon());
        // The wind line joins the wind text and the weather text with " | ".
        assertEquals("西北风 3级 | 晴", text(wind, R.id.tv_vws_wind));
        assertEquals("26℃", text(wind, R.id.tv_vws_temperature));
        assertTrue(text(wind, R.id.tv_vws_date).endsWith(" 北京市"));
        // Readings 31.2 and 18.6 show as 31 and 18, and 26.4 shows as 26, so the fraction is
        // dropped rather than rounded.
        assertEquals("31℃ / 18℃", text(range, R.id.tv_vws8_temperature));
        assertEquals("北京市 晴", text(range, R.id.tv_vws8_city));

        // With the server gone, the next view model can only get weather from what was saved on
        // disk.
        WeatherServer.stop();
        TakePhotoVM next = new TakePhotoVM();
        StickerView shown = sticker(next, StickersEnum.WEATHER_8);
        next.requestCachedWeather();
        await(() -> next.getCachedWeatherData() != null);
        assertEquals("31℃ / 18℃", text(shown, R.id.tv_vws8_temperature));
        assertEquals("北京市 晴", text(shown, R.id.tv_vws8_city));
    }

    @Test
    public void serverUnreachableKeepsWhatStickerShowed() throws Exception {
        WeatherServer.start(sPort);
        TakePhotoVM vm = new TakePhotoVM();
        StickerView wind = sticker(vm, StickersEnum.WEATHER_0);
        vm.requestWeather(fix(39.95, 116.30, "北京市"));
        await(() -> vm.getCachedWeatherData() != null);
        WeatherVO shownVo = vm.getCachedWeatherData();

        WeatherServer.stop();
        // Clearing the log makes the wait below match only the error from this second request.
        ShadowLog.clear();
        vm.requestWeather(fix(31.23, 121.47, "上海市"));
        // The logged error is the only sign that the failed request has finished.
        await(() -> ShadowLog.getLogsForTag("TakePhotoVM").stream().anyMatch(l -> l.msg.contains("获取天气错误")));

        // assertSame, not equals: a failed request does not replace the cached VO with any new
        // object.
        assertSame(shownVo, vm.getCachedWeatherData());
        assertEquals("西北风 3级 | 晴", text(wind, R.id.tv_vws_wind));
        assertEquals("26℃", text(wind, R.id.tv_vws_temperature));
    }

    private static StickerView sticker(TakePhotoVM vm, StickersEnum which) {
        StickerView view = StickerFactory.getInstance().create(app(), which);
        // observeForever needs no lifecycle owner, so the sticker's setData runs on every emission
        // for the rest of the test.
        vm.subscribeWeather().observeForever(view::setData);
        return view;
    }

    private static LocationBO fix(double lat, double lon, String city) {
        LocationBO bo = new LocationBO();
        bo.setLat(lat);
        bo.setLon(lon);
        bo.setCity(city);
        return bo;
    }

    private static String text(StickerView sticker, int id) {
        return ((TextView) sticker.findViewById(id)).getText().toString();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds of wall time; each round idles the main
        // looper so posted LiveData values are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }
}
