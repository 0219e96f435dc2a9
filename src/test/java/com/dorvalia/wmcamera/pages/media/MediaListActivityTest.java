/*
 * Opens MediaListActivity on its photo or video tab over files written by MediaFiles. It checks
 * the grids, which mix date header rows with media rows. The tests cover day headers, multi-select
 * delete with cancel and confirm, and deletes from the gallery dialog. Each delete must be
 * reported through the result intent's isDelPhoto and isDelVideo extras. The lists load on another
 * thread, so grid polls the main looper until the row count settles. cell measures and lays out
 * the RecyclerView before reading a row's view.
 */
package com.dorvalia.wmcamera.pages.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvalia.wmcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MediaListActivityTest {
    /**
     * Taken once per test, since JUnit creates a new instance for each test method.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        MediaFiles.reset();
    }

    /**
     * true opens on the video tab, which the delete test uses without switching pages; false opens
     * on photos.
     */
    private MediaListActivity open(boolean videos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaListActivity.class)
                .putExtra("isPreViewAlbumVideo", videos);
        return Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the grid shows count rows (the lists load on an IO thread). */
    private RecyclerView grid(MediaListActivity activity, int id, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(id);
        // The counts include date header rows: two photos on two days give 4 rows. Each round
        // sleeps 10 ms and advances the looper 20 ms, for at most 200 rounds.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(count, grid.getAdapter().getItemCount());
        return grid;
    }

    private View cell(RecyclerView grid, int position, int id) {
        // The grid is measured and laid out at a fixed 1080×1920, because without a layout pass no
        // view holders exist and findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String row(RecyclerView grid, int position, int id) {
        return ((TextView) cell(grid, position, id)).getText().toString();
    }

    @Test
    public void showsSavedPhotosUnderTheirDates() throws Exception {
        MediaFiles.photo("yesterday.jpg", now - MediaFiles.DAY);
        MediaFiles.photo("today.jpg", now);
        MediaListActivity activity = open(false);

        // 4 rows: today's header, today.jpg, yesterday's header, yesterday.jpg.
        RecyclerView grid = grid(activity, R.id.image_recycler_view, 4);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Rows 0 and 2 are the headers, labelled with the day in yyyy-MM-dd.
        assertEquals(day.format(new Date(now)), row(grid, 0, R.id.tv_date));
        assertEquals(day.format(new Date(now - MediaFiles.DAY)), row(grid, 2, R.id.tv_date));
        // Photo cells hide the duration text that video cells use.
        assertEquals(View.GONE, cell(grid, 1, R.id.time_text).getVisibility());
        // The empty-state layout stays hidden while there are items.
        assertEquals(View.GONE, activity.findViewById(R.id.no_layout).getVisibility());
    }

    @Test
    public void deletesTheSelectedVideoAndReportsIt() throws Exception {
        File newest = MediaFiles.video("new.mp4", now);
        File kept = MediaFiles.video("old.mp4", now - 1000);
        MediaListActivity activity = open(true);
        // 3 rows: both videos fall on the same day, one second apart, so there is a single header
        // and then the two videos.
        RecyclerView grid = grid(activity, R.id.video_recycler_view, 3);
        // The 3-byte files hold no real video, so the cell shows its placeholder duration text.
        assertEquals("未知", row(grid, 1, R.id.time_text));
        // The second child of the share bar is the delete button.
        View delete = ((android.view.ViewGroup) activity.findViewById(R.id.share_layout)).getChildAt(1);

        // A cancelled delete of both ends the selection, so the delete below takes only what it selects.
        activity.findViewById(R.id.multiple_text).performClick();
        // Rows 1 and 2 are the two videos, since row 0 is the header.
        cell(grid, 1, R.id.item_img).performClick();
        cell(grid, 2, R.id.item_img).performClick();
        delete.performClick();
        // Cancelling hides the share bar, which shows that the selection ended.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.share_layout).getVisibility());

        activity.findViewById(R.id.multiple_text).performClick();
        cell(grid, 1, R.id.item_img).performClick();
        // The check mark is now shown on new.mp4 only.
        assertEquals(View.VISIBLE, cell(grid, 1, R.id.item_check).getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // One second of looper time lets the delete and the list reload finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(newest.exists());
        assertTrue(kept.exists());
        // The reloaded list has 2 rows: the header and the kept video.
        grid(activity, R.id.video_recycler_view, 2);
        Intent result = shadowOf(activity).getResultIntent();
        // The activity sets a result intent but leaves the code at RESULT_CANCELED, so the outcome
        // is carried only by the extras.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("isDelVideo", false));
        assertFalse(result.getBooleanExtra("isDelPhoto", false));
        assertEquals(View.GONE, activity.findViewById(R.id.share_layout).getVisibility());
    }

    @Test
    public void galleryDeletesOfAPhotoAndThenOfAVideoAreBothReported() throws Exception {
        File photo = MediaFiles.photo("p.jpg", now);
        File video = MediaFiles.video("v.mp4", now);
        MediaListActivity activity = open(false);

        // Row 1 is the photo below its header; tapping it opens the gallery dialog inside the
        // image list fragment.
        cell(grid(activity, R.id.image_recycler_view, 2), 1, R.id.item_img).performClick();
        deleteInGallery(activity.getListImgFragment());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        cell(grid(activity, R.id.video_recycler_view, 2), 1, R.id.item_img).performClick();
        // Both flags end up true, so a later video delete does not clear the earlier photo flag.
        deleteInGallery(activity.getListVideoFragment());

        assertFalse(photo.exists());
        assertFalse(video.exists());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isDelPhoto", false));
        assertTrue(result.getBooleanExtra("isDelVideo", false));
    }

    private static void deleteInGallery(Fragment list) {
        // The gallery is added to the list fragment's child manager under this tag, not to the
        // activity's.
        GalleryDialogFragment gallery = (GalleryDialogFragment) list.getChildFragmentManager()
                .findFragmentByTag("GalleryDialogFragment");
        gallery.requireView().findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }
}
