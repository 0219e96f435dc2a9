package com.dorvalia.wmcamera.pages.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Test
    public void playsTheGivenFileAndBackCloses() throws Exception {
        MediaFiles.reset();
        File video = MediaFiles.video("clip.mp4", System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("path", video.getPath());

        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity activity = controller.get();
        Player player = activity.getMBinding().playVideoView.getPlayer();

        assertEquals(Uri.fromFile(video), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        activity.getMBinding().videoPlayBack.performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
