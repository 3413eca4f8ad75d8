/*
 * Checks the VIDEO tab. ffmpeg writes a two-second 64x64 clip to Movies/Trips, and the MediaStore
 * provider is installed over it. After switching the pager to the second page, the video fragment
 * must group the clip under one folder named Trips. Tapping its row starts the time trimmer with
 * Time 30 and isFrom set to isFromVideo.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.select.LocalVideoFragment;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;

import host.device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The VIDEO tab lists the .mp4 files by folder and a tap opens the trimmer on that video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void videoTabListsMp4ByFolderAndOpensTheTrimmer() throws Exception {
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/Trips/clip.mp4");
        movie.getParentFile().mkdirs();
        // Needs an ffmpeg binary on the PATH of the machine running the tests; lavfi's colour
        // source gives two seconds of solid blue at 64x64.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2",
                "-pix_fmt", "yuv420p", movie.getAbsolutePath()).inheritIO().start();
        // Exit code 0 means the file was written; anything else fails here rather than in the
        // gallery.
        assertEquals(0, ffmpeg.waitFor());
        // Installed after the clip exists, so the MediaStore query finds it.
        MediaStoreProvider.install(RuntimeEnvironment.getApplication());

        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class).setup().visible().get();
        ((ViewPager) gallery.findViewById(R.id.viewPager_wa)).setCurrentItem(1);
        // The fragment and its folder map appear asynchronously after the page change, so the wait
        // checks all three steps.
        GalleryTestSupport.waitFor(() -> gallery.findVideoFragment() != null && gallery.findVideoFragment().folders != null
                && !gallery.findVideoFragment().folders.isEmpty());
        LocalVideoFragment videos = gallery.findVideoFragment();
        assertEquals(1, videos.folders.size());
        // The folder is named after the clip's parent directory.
        assertEquals("Trips", videos.folders.values().iterator().next().getName());

        // The list sits inside the fragment's own pager and is created after the folders load.
        GalleryTestSupport.waitFor(() -> videos.getView().findViewById(R.id.viewpager).findViewById(R.id.rv_recycler_view) != null);
        RecyclerView list = videos.getView().findViewById(R.id.viewpager).findViewById(R.id.rv_recycler_view);
        GalleryTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_layout).performClick();

        Intent trimmer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trimmer.getComponent().getClassName());
        // The trimmer is started with a Time of 30.
        assertEquals(30, trimmer.getIntExtra("Time", 0));
        assertEquals("isFromVideo", trimmer.getStringExtra("isFrom"));
    }
}
