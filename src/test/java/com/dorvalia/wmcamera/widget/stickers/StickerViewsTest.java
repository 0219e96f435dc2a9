/*
 * Robolectric tests that check what sticker views show and what they hand to the editor. Each test
 * gets a fresh bare Activity whose content is a FrameLayout. Stickers either get a fixed WeatherVO
 * through setData and are read back by TextView id, or are attached to that root and changed by
 * posting a StickerEditEvent on the default EventBus. Tapping a sticker's container is checked
 * through the Intent recorded on the activity's shadow, after the editor's static click guard is
 * reset by reflection. GlobalConstants.sLocationBo is static state shared with the stickers, so it
 * is cleared before and after every test.
 */
package com.dorvalia.wmcamera.widget.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.orm.vo.WeatherVO;
import com.dorvalia.wmcamera.orm.weather.CityBO;
import com.dorvalia.wmcamera.pages.stickeredit.StickerEditActivity;
import com.dorvalia.wmcamera.widget.stickers.altitude.AltitudeSticker0;
import com.dorvalia.wmcamera.widget.stickers.altitude.AltitudeSticker1;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew1;
import com.dorvalia.wmcamera.widget.stickers.project.ClockInView;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker0;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker10;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker2;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker3;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker4;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker5;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker7;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker8;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker9;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker2;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker3;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker4;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker0;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker1;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker2;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker8;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherStickerNew0;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherStickerNew1;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * RobolectricTestRunner supplies the Android framework, main looper and shadows that shadowOf
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewsTest {

    /**
     * Built anew in setUp for each test and used as the context of every sticker.
     */
    private Activity activity;
    /**
     * Parent used by attach; stickers that only get setData are never added to it.
     */
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content view and
        // later clicks act on a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // The field is static, so a location left by one test would otherwise reach the stickers
        // of the next; tests that need a location set it themselves.
        GlobalConstants.sLocationBo = null;
    }

    @After
    public void tearDown() {
        // Detaches every sticker the test attached before the next test builds its own activity.
        root.removeAllViews();
        GlobalConstants.sLocationBo = null;
    }

    /**
     * Builds fresh weather data on each call, so a test may null the city or location of its copy
     * without touching the others. The tests expect these numbers to show as follows: temperature
     * 23.7 as 23℃, and low and high 18.9 and 28.2 as 18~28℃, so temperatures are cut rather than
     * rounded. Altitude 12.6 shows as 13m, and wind level 15.0 from 东北 shows as 东北风 3级.
     */
    private static WeatherVO weather() {
        LocationBO location = new LocationBO();
        location.setProvince("浙江省");
        location.setCity("杭州市");
        location.setDistrict("西湖区");
        location.setPoiname("断桥");
        location.setAltitude(12.6);
        // One city entry only; AltitudeSticker1 is expected to show its localized name 杭州, while
        // AltitudeSticker0 shows the LocationBO city 杭州市.
        CityBO.DataBean data = new CityBO.DataBean();
        data.setKey("k1");
        data.setLocalizedName("杭州");
        CityBO city = new CityBO();
        city.setData(Collections.singletonList(data));
        WeatherVO vo = new WeatherVO();
        vo.setLocationBO(location);
        vo.setCity(city);
        vo.setTemperature(23.7);
        vo.setTemperatureHigh(28.2);
        vo.setTemperatureLow(18.9);
        vo.setWeatherIcon(1);
        vo.setWeatherText("晴");
        vo.setWindDirection("东北");
        vo.setWindLevel(15.0);
        return vo;
    }

    /**
     * Adds the sticker to root and runs every task already queued on the main looper, so work the
     * sticker posts on attaching is done before the test reads or edits it. Returns the same
     * sticker so calls can be chained.
     */
    private <T extends StickerView> T attach(T sticker) {
        root.addView(sticker);
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    private static String text(StickerView sticker, int id) {
        return ((TextView) sticker.findViewById(id)).getText().toString();
    }

    /**
     * Posts an edit aimed at clazz, with keyValues read as key, value, key, value. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last
     * value. The assertions after each call expect the edit to be applied by the time post
     * returns.
     */
    private static void edit(Class<?> clazz, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        EventBus.getDefault().post(new StickerEditEvent(clazz, map));
    }

    /** Taps the sticker as a user does (past the editor's one-second guard) and returns the map the editor opens with. */
    private Map<?, ?> tap(StickerView sticker) throws Exception {
        // setLong with a null target works only because the field is static; setting it to 0
        // clears the record of the previous editor opening.
        Field last = StickerEditActivity.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        sticker.findViewById(R.id.rl_sticker_container).performClick();
        // Takes the started intent off the shadow's queue, so a later tap sees only its own; if
        // nothing was started it is null and the next line fails with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(sticker.getClass(), intent.getSerializableExtra("key_clazz"));
        // Keys are the same field names that edit posts, for example 定位.
        return (Map<?, ?>) intent.getSerializableExtra("key_map");
    }

    private static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions on the shadow application, so stickers that check them
        // find location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void weatherStickersShowTheWeatherOfSetData() {
        // Today's date in the yyyy.MM.dd form that WeatherStickerNew1's date text is expected to
        // start with.
        String today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");

        WeatherSticker0 ws0 = new WeatherSticker0(activity);
        ws0.setData(weather());
        assertEquals("东北风 3级 | 晴", text(ws0, R.id.tv_vws_wind));
        assertEquals("23℃", text(ws0, R.id.tv_vws_temperature));
        assertTrue(text(ws0, R.id.tv_vws_date).endsWith(" 杭州市"));

        WeatherStickerNew1 wsn1 = new WeatherStickerNew1(activity);
        wsn1.setData(weather());
        assertEquals("23℃", text(wsn1, R.id.tv_vwsn1_temperature));
        assertEquals("晴 18~28℃", text(wsn1, R.id.tv_vwsn1_weather));
        assertTrue(text(wsn1, R.id.tv_vwsn1_date).startsWith(today + " 周"));
        assertEquals("断桥", text(wsn1, R.id.tv_vwsn1_location));

        // A null WeatherVO is expected to leave the previous place text in place rather than clear
        // it or throw.
        wsn1.setData(null);
        assertEquals("断桥", text(wsn1, R.id.tv_vwsn1_location));
    }

    @Test
    public void weatherWithoutCityOrLocationLeavesTheStickersUp() {
        WeatherVO noCity = weather();
        noCity.setCity(null);
        WeatherSticker8 ws8 = new WeatherSticker8(activity);
        ws8.setData(noCity);
        assertEquals("23℃", text(ws8, R.id.place_txt));
        new WeatherSticker2(activity).setData(noCity);
        new WeatherSticker0(activity).setData(noCity);
        new WeatherSticker1(activity).setData(noCity);
        new WeatherStickerNew0(activity).setData(noCity);
        new MoodStickerNew1(activity).setData(noCity);

        WeatherVO noLocation = weather();
        noLocation.setLocationBO(null);
        // Only the altitude sticker is fed weather without a LocationBO.
        new AltitudeSticker0(activity).setData(noLocation);
    }

    @Test
    public void altitudeStickersShowTheAltitude() {
        AltitudeSticker0 alt0 = new AltitudeSticker0(activity);
        alt0.setData(weather());
        // 12.6 is expected as 13m, so altitude is rounded to the nearest metre.
        assertEquals("13m", text(alt0, R.id.tv_vas0_altitude));
        assertEquals("杭州市", text(alt0, R.id.tv_vas0_location));

        AltitudeSticker1 alt1 = new AltitudeSticker1(activity);
        alt1.setData(weather());
        assertEquals("13m", text(alt1, R.id.tv_vas1_altitude));
        assertTrue(text(alt1, R.id.tv_vas1_date).endsWith("·杭州"));
    }

    @Test
    public void anEditShowsOnItsStickerAndSurvivesRecreation() {
        ProjectSticker9 ps9 = attach(new ProjectSticker9(activity));
        edit(ProjectSticker9.class, "品牌宣传内容", "鲜花速递", "业务简介", "同城送花", "联系方式", "12345");
        assertEquals("鲜花速递", text(ps9, R.id.tv_vps9_title));
        // Intro and telephone are shown with a label and ": " before the value, and the title has
        // no label.
        assertEquals("业务简介: 同城送花", text(ps9, R.id.tv_vps9_intro));
        assertEquals("联系方式: 12345", text(ps9, R.id.tv_vps9_tel));

        // A new instance of the same class must still show the edit after the first is removed, so
        // the edited values are kept outside the sticker object.
        root.removeView(ps9);
        ProjectSticker9 again = attach(new ProjectSticker9(activity));
        assertEquals("鲜花速递", text(again, R.id.tv_vps9_title));
        assertEquals("联系方式: 12345", text(again, R.id.tv_vps9_tel));
    }

    @Test
    public void editsReachOnlyTheStickerClassTheyWereMadeFor() {
        ProjectSticker0 ps0 = attach(new ProjectSticker0(activity));
        ProjectSticker3 ps3 = attach(new ProjectSticker3(activity));
        // Only ProjectSticker3 is named, so ProjectSticker0, attached at the same time, must keep
        // its own location text.
        edit(ProjectSticker3.class, "定位", "北门");
        assertEquals("北门", text(ps3, R.id.tv_vps3_location));
        assertNotEquals("北门", text(ps0, R.id.tv_vts4_location));

        ProjectSticker8 ps8 = attach(new ProjectSticker8(activity));
        edit(ProjectSticker8.class, "会议内容", "周会", "参与人员", "全员", "定位", "三楼");
        // ps8 is removed before the others are built, so ps8Again can get the meeting values only
        // from what the edit stored. ProjectSticker7, attached alongside, must not pick them up;
        // contains is used because the texts carry labels.
        root.removeView(ps8);
        ProjectSticker8 ps8Again = attach(new ProjectSticker8(activity));
        ProjectSticker7 ps7 = attach(new ProjectSticker7(activity));
        assertTrue(text(ps8Again, R.id.tv_vps8_content).contains("周会"));
        assertTrue(text(ps8Again, R.id.tv_vps8_person).contains("全员"));
        assertFalse(text(ps7, R.id.tv_vps7_content).contains("周会"));
        assertFalse(text(ps7, R.id.tv_vps7_person).contains("全员"));
    }

    @Test
    public void tappingAStickerBeforeAnyLocationOpensTheEditorWithAnEmptyPlace() throws Exception {
        grantLocation();
        for (StickerView sticker : new StickerView[]{new ProjectSticker3(activity), new ProjectSticker4(activity),
                new ProjectSticker5(activity), new ProjectSticker10(activity)}) {
            // With permission granted and sLocationBo still null from setUp, each editor map must
            // hold an empty string under 定位. The class name is the assertion message, so a failure
            // names the sticker.
            assertEquals(sticker.getClass().getName(), "", tap(attach(sticker)).get("定位"));
        }
    }

    @Test
    public void tappingAnEditedStickerOpensTheEditorWithTheEditedValues() throws Exception {
        grantLocation();
        LocationBO here = new LocationBO();
        here.setPoiname("东门");
        // Sets the shared static location before any sticker is built.
        GlobalConstants.sLocationBo = here;
        // Advances the main looper's clock by one minute and runs whatever was scheduled within
        // it, before the stickers are created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        ProjectSticker10 ps10 = attach(new ProjectSticker10(activity));
        edit(ProjectSticker10.class, "上班内容", "巡查", "定位", "东门");
        assertEquals("上班内容: 巡查", text(ps10, R.id.tv_vps8_content));

        // Opens the editor by hand, without tap's reset of lastShowTime, and checks the same
        // extras.
        ps10.findViewById(R.id.rl_sticker_container).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectSticker10.class, intent.getSerializableExtra("key_clazz"));
        Map<?, ?> map = (Map<?, ?>) intent.getSerializableExtra("key_map");
        assertEquals("巡查", map.get("上班内容"));
        assertEquals("东门", map.get("定位"));

        // Parallel arrays: edits[i] holds the key and value pairs for stickers[i].
        StickerView[] stickers = {new ProjectSticker2(activity), new SportSticker2(activity),
                new SportSticker3(activity), new SportSticker4(activity)};
        String[][] edits = {{"项目名称", "新楼", "负责人", "王工"}, {"打卡天数", "9", "定位", "东门"},
                {"打卡天数", "12", "定位", "东门"}, {"打卡天数", "30", "定位", "东门"}};
        for (int i = 0; i < stickers.length; i++) {
            edit(attach(stickers[i]).getClass(), edits[i]);
            Map<?, ?> sent = tap(stickers[i]);
            for (int k = 0; k < edits[i].length; k += 2) {
                // Every edited value must come back in the editor map under its key, with the
                // class name as the failure message.
                assertEquals(stickers[i].getClass().getName(), edits[i][k + 1], sent.get(edits[i][k]));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockInLabelStaysWhiteWhenDrawnAgain() {
        ClockInView view = new ClockInView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 60);
        Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Setting a time stamp between two draws is the case under test; erasing the bitmap
        // afterwards leaves only the second drawing's pixels.
        view.setTimeStamp(System.currentTimeMillis());
        bitmap.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(bitmap));
        int white = 0, green = 0;
        // Scans the top-left 160×30 pixels, counting pure opaque white and any opaque pixel with
        // red below 128 and green above 128. The region must hold some white pixels and no
        // greenish ones.
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 30; y++) {
                int c = bitmap.getPixel(x, y);
                if (c == Color.WHITE) white++;
                if (Color.alpha(c) == 255 && Color.red(c) < 128 && Color.green(c) > 128) green++;
            }
        }
        assertTrue(white > 0);
        assertEquals(0, green);
    }
}
