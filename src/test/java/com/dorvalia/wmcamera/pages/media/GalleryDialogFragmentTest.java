/*
 * Opens GalleryDialogFragment over a host activity at the second of two videos listed newest
 * first, then presses share. The started intent must be a chooser wrapping ACTION_SEND with the
 * video MIME type and the FileProvider Uri of the video on screen. The title must read "2/2".
 */
package com.dorvalia.wmcamera.pages.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryDialogFragmentTest {
    @Test
    public void sharesTheVideoOnScreen() throws Exception {
        MediaFiles.reset();
        long now = System.currentTimeMillis();
        // new.mp4 is the newer file, so getMedias puts it first and old.mp4 at index 1.
        MediaFiles.video("new.mp4", now);
        File shown = MediaFiles.video("old.mp4", now - MediaFiles.DAY);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<MediaBean> videos = FileUtil.INSTANCE.getMedias(host, true);
        GalleryDialogFragment gallery = new GalleryDialogFragment();
        gallery.showNow(host.getSupportFragmentManager(), "GalleryDialogFragment");
        // showNow adds the fragment synchronously, so its view exists when the list is set. Index
        // 1 selects old.mp4.
        gallery.setMediaList(1, videos, change -> { });
        shadowOf(Looper.getMainLooper()).idle();

        gallery.requireView().findViewById(R.id.share_text).performClick();

        // The activity started is a chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The authority is the package name plus ".fileprovider", and reset cleared FileProvider's
        // cache so the Uri is built against the test storage roots.
        Uri expected = FileProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", shown);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The title shows the 1-based position over the count: index 1 of 2 videos gives "2/2".
        assertEquals("2/2", gallery.getTitleText().getText().toString());
    }
}
