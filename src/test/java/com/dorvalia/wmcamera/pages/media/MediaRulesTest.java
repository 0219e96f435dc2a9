/*
 * Tests the media listing rules without any screen. getMedias returns only the app's top-level
 * photos or videos, newest first and labelled by day. Equal times put the later name first, and
 * FileComparator keeps ties in place. The adapter inserts a date header before each new day.
 * StringUtils formats play times as mm:ss, or h:mm:ss from one hour on. MediaFiles.reset empties
 * the folders before each test.
 */
package com.dorvalia.wmcamera.pages.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorvalia.wmcamera.bean.MediaBean;
import com.dorvalia.wmcamera.util.MediaUtil;
import com.dorvalia.wmcamera.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rounded down to whole seconds, so a file system that keeps only seconds stores the same time
     * the test formats.
     */
    private final long today = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() throws Exception {
        MediaFiles.reset();
    }

    @Test
    public void listsTheAppsPhotosNewestFirstWithDayLabels() throws Exception {
        MediaFiles.photo("b.jpg", today - MediaFiles.DAY);
        MediaFiles.photo("c.png", today);
        MediaFiles.photo("a.jpg", today - 2 * MediaFiles.DAY);
        // The .txt file, the jpg inside the Origin subfolder and the video are all left out,
        // leaving 3 photos.
        MediaFiles.photo("notes.txt", today);
        File origin = new File(MediaUtil.INSTANCE.getFILE_PATH(), "Origin");
        origin.mkdirs();
        new File(origin, "o.jpg").createNewFile();
        MediaFiles.video("v.mp4", today);

        List<MediaBean> photos = FileUtil.INSTANCE.getMedias(context, false);

        assertEquals(3, photos.size());
        assertEquals("c.png", photos.get(0).getName());
        assertEquals("b.jpg", photos.get(1).getName());
        assertEquals("a.jpg", photos.get(2).getName());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Each item's time is its day label in yyyy-MM-dd in the default locale.
        assertEquals(day.format(new Date(today)), photos.get(0).getTime());
        assertEquals(day.format(new Date(today - MediaFiles.DAY)), photos.get(1).getTime());
        assertFalse(photos.get(0).isVideo());

        List<MediaBean> videos = FileUtil.INSTANCE.getMedias(context, true);
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).isVideo());
    }

    @Test
    public void sameTimeOrdersNewestNameFirst() throws Exception {
        // Both files have the same modification time, so only the name decides; the later name
        // sorts first.
        MediaFiles.photo("2024.01.01.10.00.00wm.jpg", today);
        MediaFiles.photo("2024.01.01.10.00.05wm.jpg", today);

        assertEquals("2024.01.01.10.00.05wm.jpg", FileUtil.INSTANCE.getMedias(context, false).get(0).getName());
    }

    @Test
    public void fileComparatorPutsNewestFirstAndKeepsTiesInPlace() throws Exception {
        File old = MediaFiles.photo("old.jpg", today - MediaFiles.DAY);
        File first = MediaFiles.photo("first.jpg", today);
        File second = MediaFiles.photo("second.jpg", today);
        List<File> files = new ArrayList<>(Arrays.asList(old, first, second));

        // Collections.sort is stable, so first and second, which have equal times, keep their
        // order after old moves to the end.
        Collections.sort(files, new MediaUtil.FileComparator());

        assertEquals(Arrays.asList(first, second, old), files);
    }

    @Test
    public void aHeaderStartsEachDay() {
        ArrayList<MediaBean> list = new ArrayList<>();
        list.add(new MediaBean("/p/1.jpg", "1.jpg", "2024-05-02", null, false));
        list.add(new MediaBean("/p/2.jpg", "2.jpg", "2024-05-02", null, false));
        list.add(new MediaBean("/p/3.jpg", "3.jpg", "2024-05-01", null, false));
        MediaListAdapter adapter = new MediaListAdapter();

        adapter.submitImgList(list);

        // 3 items over 2 days give 2 headers plus 3 media rows = 5; type 1 is a header and type 0
        // a media row.
        assertEquals(5, adapter.getItemCount());
        int[] types = {1, 0, 0, 1, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        // The header is compared with equals, so two headers for the same day count as equal.
        assertEquals(new MediaListAdapter.Item.DateViewHeader("2024-05-01"), adapter.getCurrentList().get(3));
    }

    @Test
    public void formatsDurations() {
        assertEquals("00:00", StringUtils.INSTANCE.getStringForTime(0));
        // 1500 ms shows as 00:02, so half a second rounds up to the next second.
        assertEquals("00:02", StringUtils.INSTANCE.getStringForTime(1500));
        assertEquals("01:05", StringUtils.INSTANCE.getStringForTime(65_000));
        assertEquals("59:59", StringUtils.INSTANCE.getStringForTime(3_599_000));
        // 3,661,000 ms is 1 h 1 min 1 s; from one hour on an hours field without a leading zero is
        // added.
        assertEquals("1:01:01", StringUtils.INSTANCE.getStringForTime(3_661_000));
    }
}
