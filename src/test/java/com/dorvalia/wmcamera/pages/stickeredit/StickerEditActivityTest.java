/*
 * Tests StickerEditActivity, the editor for a sticker's fields, opened through its static
 * actionStart with a map of field titles to values and a sticker class. Events posted on the
 * default EventBus are collected by an inner subscriber, which is registered before and
 * unregistered after each test. Tests open the screen from a plain host activity, tap rows found
 * by their title, and check the bottom sheets or dialogs each row opens and the StickerEditEvent
 * delivered when the screen closes. Location permission is granted on opening, because without it
 * actionStart posts a StickerClickEvent and starts nothing.
 */
package com.dorvalia.wmcamera.pages.stickeredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.util.BabyManager;
import com.dorvalia.wmcamera.widget.dialog.CalendarDialog;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker0;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew0;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew1;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerEditActivityTest {
    /**
     * Both location permissions are granted by open, since actionStart starts the editor only when
     * they are held, as the permission test shows.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Holds events in the order they were posted, so tests read index 0 as the first one.
     */
    private final List<Object> events = new ArrayList<>();
    private final Subscriber subscriber = new Subscriber();

    public class Subscriber {
        @Subscribe
        public void onEdit(StickerEditEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onClick(StickerClickEvent e) {
            events.add(e);
        }
    }
    private Activity host;

    @Before
    public void setUp() {
        EventBus.getDefault().register(subscriber);
        // A plain Activity acts as the caller of actionStart, so its shadow records the intent
        // that actionStart starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Sets the static lastShowTime to 0 through reflection before every actionStart. The field
     * keeps its value across calls and tests, so a time stored by an earlier start cannot affect
     * the next one.
     */
    private static void allowActionStart() throws Exception {
        Field last = StickerEditActivity.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /**
     * Takes alternating key and value strings, so an odd count throws at keysAndValues[i + 1]. For
     * example, ("a", "1", "b", "2") gives {a=1, b=2}. The controller is returned after setup so
     * tests can later pause, stop and destroy it to collect the close event.
     */
    private ActivityController<StickerEditActivity> open(Class<?> clazz, String... keysAndValues) throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        allowActionStart();
        StickerEditActivity.actionStart(host, map, clazz);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(StickerEditActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches the five fixed rows item_vse_0 to item_vse_4 by their title text. HashMap order
     * does not fix which row a field lands in, so tests never rely on row position. Throws
     * AssertionError when no row matches.
     */
    private static View row(Activity a, String title) {
        for (int id : new int[]{R.id.item_vse_0, R.id.item_vse_1, R.id.item_vse_2, R.id.item_vse_3, R.id.item_vse_4}) {
            View row = a.findViewById(id);
            if (title.equals(text(row, R.id.tv_vse_title))) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row, then lets 100 ms of posted work run so the fragment transaction commits. It
     * then finds the sheet by its tag and requires its dialog to be showing. The cast fails if a
     * different fragment type holds that tag.
     */
    private static <T extends DialogFragment> T tap(StickerEditActivity a, String title, Class<T> sheet, String tag) {
        row(a, title).performClick();
        idle(100);
        T f = sheet.cast(a.getSupportFragmentManager().findFragmentByTag(tag));
        assertTrue(f.getDialog().isShowing());
        return f;
    }

    /**
     * A RecyclerView creates child views only during layout, so it is measured and laid out at
     * 1080 by 1920 before children are counted or clicked.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void actionStartShowsOneRowPerField() throws Exception {
        // The date format row shows the current time in the stored pattern, not the "x" passed in
        // the map, so the subtitle is matched against digits in that pattern.
        SPUtils.getInstance("sp_stickers").put("key_timeformat", "yyyy-MM-dd HH-mm");
        StickerEditActivity a = open(MoodStickerNew0.class, "心情", "早安", "定位", "西湖", "日期格式", "x").get();

        assertEquals("自定义水印", text(a.getWindow().getDecorView(), R.id.tv_header_title));
        assertEquals("早安", text(row(a, "心情"), R.id.tv_vse_subtitle));
        assertEquals("西湖", text(row(a, "定位"), R.id.tv_vse_subtitle));
        assertTrue(text(row(a, "日期格式"), R.id.tv_vse_subtitle).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d"));
        // Three fields fill three rows, and the two spare rows are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.item_vse_3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.item_vse_4).getVisibility());
    }

    @Test
    public void actionStartWithoutLocationPermissionPostsStickerClickEvent() throws Exception {
        allowActionStart();
        StickerEditActivity.actionStart(host, new HashMap<>(), MoodStickerNew0.class);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(events.get(0) instanceof StickerClickEvent);
    }

    @Test
    public void textRowOpensEditBottomSheetWithItsLimits() throws Exception {
        StickerEditActivity a = open(SportSticker0.class, "打卡天数", "7", "体重(斤)", "100斤").get();
        String tag = EditBottomSheet.class.getCanonicalName();

        EditBottomSheet days = tap(a, "打卡天数", EditBottomSheet.class, tag);
        View v = days.getView();
        EditText et = v.findViewById(R.id.et_bsse);
        assertEquals("7", et.getText().toString());
        // The day count field accepts digits only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, et.getInputType());
        // Six digits exceed the five-digit limit, so done is refused with a toast and the sheet
        // stays open.
        et.setText("123456");
        v.findViewById(R.id.tv_bsse_done).performClick();
        assertEquals("最多输入5个数字", ShadowToast.getTextOfLatestToast());
        assertTrue(days.getDialog().isShowing());
        // Cancel closes the sheet. The 100 ms idle lets the dismissal finish before the same tag
        // is reused for the next sheet.
        v.findViewById(R.id.tv_bsse_cancel).performClick();
        idle(100);

        EditBottomSheet weight = tap(a, "体重(斤)", EditBottomSheet.class, tag);
        v = weight.getView();
        ((EditText) v.findViewById(R.id.et_bsse)).setText("一二三四五六七八九十一二三四五六七八九十一");
        // The first text has 21 characters and is refused with the 20-character toast. The second
        // text has exactly 20 characters and is accepted and shown as the row's subtitle.
        v.findViewById(R.id.tv_bsse_done).performClick();
        assertEquals("最多输入20个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.et_bsse)).setText("一二三四五六七八九十一二三四五六七八九十");
        idle(1100);
        v.findViewById(R.id.tv_bsse_done).performClick();
        idle(100);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", text(row(a, "体重(斤)"), R.id.tv_vse_subtitle));
    }

    @Test
    public void dateFormatRowsOpenPatternSheets() throws Exception {
        // Seeds both stored patterns, the sticker time format and the baby date format, so each
        // sheet starts from a known choice.
        SPUtils.getInstance("sp_stickers").put("key_timeformat", "yyyy-MM-dd HH-mm");
        BabyManager.INSTANCE.setDataFormat("yyyy.MM.dd");
        StickerEditActivity a = open(BabySticker0.class, "宝宝日期格式", "", "日期格式", "").get();
        String tag = EditDataFormatBottomSheet.class.getCanonicalName();

        EditDataFormatBottomSheet time = tap(a, "日期格式", EditDataFormatBottomSheet.class, tag);
        RecyclerView rv = time.getView().findViewById(R.id.dateformat_list_view);
        layout(rv);
        // The time sheet lists four patterns, and row 1 shows the current time with slashes.
        // Pressing sure without picking keeps the stored dash pattern.
        assertEquals(4, rv.getChildCount());
        assertTrue(text(rv.getChildAt(1), R.id.txt_title).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d/\\d\\d"));
        time.getView().findViewById(R.id.txt_sure).performClick();
        idle(100);
        assertEquals("yyyy-MM-dd HH-mm", SPUtils.getInstance("sp_stickers").getString("key_timeformat"));

        EditDataFormatBottomSheet date = tap(a, "宝宝日期格式", EditDataFormatBottomSheet.class, tag);
        rv = date.getView().findViewById(R.id.dateformat_list_view);
        layout(rv);
        // The baby date sheet also lists four patterns, with the dash date last. Picking row 1
        // stores yyyy/MM/dd, and the row then shows today's date in that pattern.
        assertEquals(Arrays.asList(4, true), Arrays.asList(rv.getChildCount(),
                text(rv.getChildAt(3), R.id.txt_title).matches("\\d{4}-\\d\\d-\\d\\d")));
        rv.getChildAt(1).performClick();
        date.getView().findViewById(R.id.txt_sure).performClick();
        idle(100);
        assertEquals("yyyy/MM/dd", BabyManager.INSTANCE.getDataFormat());
        assertEquals(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd"), text(row(a, "宝宝日期格式"), R.id.tv_vse_subtitle));
    }

    @Test
    public void birthdayRowOpensCalendarDialog() throws Exception {
        StickerEditActivity a = open(BabySticker0.class, "宝宝出生日期", "", "宝宝名字", "小米").get();
        // The birthday row opens a CalendarDialog under the tag "calendar" instead of a text
        // sheet.
        tap(a, "宝宝出生日期", CalendarDialog.class, "calendar");
    }

    @Test
    public void locationRowListsPoisAndAPickReplacesIt() throws Exception {
        // sLocationBo is a static shared by all tests. While it is null, the location row opens
        // the text editor edit_layout.
        GlobalConstants.sLocationBo = null;
        StickerEditActivity before = open(MoodStickerNew1.class, "定位", "旧地点").get();
        row(before, "定位").performClick();
        assertEquals(View.VISIBLE, before.findViewById(R.id.edit_layout).getVisibility());

        // With two POIs stored, a fresh editor's location row shows the POI list and hides the
        // editor. Child 1 is the second POI, and its snippet is the second constructor value.
        LocationBO bo = new LocationBO();
        bo.setPoiList(Arrays.asList(new LocationBO.PoiBean("西湖", "杭州"), new LocationBO.PoiBean("断桥", "北山街")));
        GlobalConstants.sLocationBo = bo;
        ActivityController<StickerEditActivity> c = open(MoodStickerNew1.class, "定位", "旧地点", "心情", "早安");
        StickerEditActivity a = c.get();

        row(a, "定位").performClick();
        RecyclerView rv = a.findViewById(R.id.poiListView);
        assertEquals(View.GONE, a.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());
        layout(rv);
        assertEquals("北山街", text(rv.getChildAt(1), R.id.txt_snippet));
        // Picking a POI writes its name into the row and brings the editor back.
        rv.getChildAt(1).performClick();
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_layout).getVisibility());
        assertEquals("断桥", text(row(a, "定位"), R.id.tv_vse_subtitle));

        // Destroying the screen delivers the edited map, so the event carries the picked name and
        // not the original value.
        c.pause().stop().destroy();
        assertEquals("断桥", ((StickerEditEvent) events.get(0)).getMap().get("定位"));
    }

    @Test
    public void confirmCloseAndBackEachDeliverStickerEditEvent() throws Exception {
        // Runs the same check for the confirm button, the header close icon and the back press.
        // Resource ids are never 0, so 0 marks the back press.
        for (int exit : new int[]{R.id.btn_ase_confirm, R.id.iv_header_close, 0}) {
            // Clearing first makes index 0 this round's event.
            events.clear();
            ActivityController<StickerEditActivity> c = open(MoodStickerNew1.class, "心情", "早安");
            if (exit == 0) {
                c.get().onBackPressed();
            } else {
                c.get().findViewById(exit).performClick();
            }
            assertTrue(c.get().isFinishing());
            // Whichever way the screen was closed, the event has arrived by the time it is
            // destroyed, with the same class and map.
            c.pause().stop().destroy();
            StickerEditEvent e = (StickerEditEvent) events.get(0);
            assertEquals(MoodStickerNew1.class, e.getClazz());
            assertEquals("早安", e.getMap().get("心情"));
        }
    }
}
