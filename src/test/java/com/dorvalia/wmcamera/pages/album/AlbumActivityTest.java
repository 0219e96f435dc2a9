/*
 * Seeds two photos a day apart, opens AlbumActivity through actionStart from a host activity, and
 * checks that its ViewPager2 holds both photos with the newer one on the first page. The page
 * fragment is looked up by the tag "f" plus its item id, which is how FragmentStateAdapter tags
 * the fragments it adds.
 */
package com.dorvalia.wmcamera.pages.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.UriUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.pages.media.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Test
    public void showsTheAppsPhotosNewestFirst() throws Exception {
        MediaFiles.reset();
        long now = System.currentTimeMillis();
        MediaFiles.photo("old.jpg", now - MediaFiles.DAY);
        MediaFiles.photo("new.jpg", now);
        // The host exists only so the intent sent by actionStart can be captured and replayed.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlbumActivity.actionStart(host);

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Idle lets the pager attach its first page fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 pager = activity.findViewById(R.id.vp_ap);
        assertEquals(2, pager.getAdapter().getItemCount());
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(0));
        // Each page receives its file as a Uri under "key_uri"; uri2File maps it back to check the
        // name.
        Uri uri = page.requireArguments().getParcelable("key_uri");
        assertEquals("new.jpg", UriUtils.uri2File(uri).getName());
    }
}
