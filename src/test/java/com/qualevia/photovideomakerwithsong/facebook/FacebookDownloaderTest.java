/*
 * Covers the Facebook downloader screen. A pasted link is fetched into the FacebookDownload folder
 * below the app folder and listed. A page without the video tag switches to the second tab. Saved
 * files offer share, preview, info and delete. The link fragment keeps its input and adapter in
 * static fields, so readiness is judged from FacebookLinkFragment rather than from the activity.
 */
package com.qualevia.photovideomakerwithsong.facebook;

import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.copyData;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.layout;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.facebook.fragment.FacebookLinkFragment;
import app.facebook.fragment.SharedLinkState;
import app.media.adapter.VideoListAdapter;
import app.media.util.FileUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.facebook.activity.ActivityFacebook;
import com.qualevia.photovideomakerwithsong.facebook.activity.PreviewActivityFaceBook;

import host.device.MediaStoreProvider;
import host.server.ReplacementServer;

import com.qualevia.photovideomakerwithsong.music.MusicTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Facebook video downloader and its saved videos. */
@RunWith(RobolectricTestRunner.class)
public class FacebookDownloaderTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        // installHost from MusicTestSupport is called before every test, ahead of any screen.
        MusicTestSupport.installHost();
        // Every saved video is expected directly in this folder.
        folder = new File(Environment.getExternalStorageDirectory(), MyApplication.appFolderName + "/FacebookDownload");
    }

    private ActivityFacebook open() throws Exception {
        ActivityFacebook screen = Robolectric.buildActivity(ActivityFacebook.class).setup().get();
        // Returns only once the fragment has set the static linkInput, so the link field can be
        // used.
        waitFor(() -> FacebookLinkFragment.linkInput != null);
        return screen;
    }

    @Test
    public void pastedLinkIsDownloadedIntoTheAppFolderAndListed() throws Exception {
        ActivityFacebook screen = open();
        // Two tabs; index 1 is where a private link leads.
        assertEquals(2, screen.tabLayout.getTabCount());

        EditText link = screen.findViewById(R.id.et_search);
        link.setText("https://www.facebook.com/watch/videos/4455");
        screen.findViewById(R.id.rtDownload).performClick();
        // Both must hold, one file on disk and one adapter row, because the list updates
        // separately from the write.
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1
                && FacebookLinkFragment.videoAdapter != null && FacebookLinkFragment.videoAdapter.getItemCount() == 1);
        File saved = folder.listFiles()[0];
        // Name pattern: Facebook_, 8 digits, _, 6 digits, .mp4; for example
        // Facebook_20240101_101010.mp4 as used below.
        assertTrue(saved.getName().matches("Facebook_\\d{8}_\\d{6}\\.mp4"));
        // A length equal to the served file shows the whole body was written.
        assertEquals(new File("stubs/server/data/files/facebook_video.mp4").length(), saved.length());
        // Stripping one trailing slash from saveDir lets it compare equal to the folder path.
        assertEquals(folder.getAbsolutePath(), SharedLinkState.saveDir.getAbsolutePath().replaceAll("/$", ""));
        assertEquals("Download Sucesss", ShadowToast.getTextOfLatestToast());

        // a page without the video tag is a private post: the second tab opens
        link.setText("https://www.facebook.com/groups/private/7788");
        // Same field and button again; this page lacks the video tag, so the pager moves to index
        // 1 with the login toast.
        screen.findViewById(R.id.rtDownload).performClick();
        waitFor(() -> ActivityFacebook.viewPager.getCurrentItem() == 1);
        assertEquals("Private Post Please Login First..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedVideosShowInfoShareDeleteAndPreview() throws Exception {
        // The file is copied in before the screen opens, so the list loads with exactly this one
        // row.
        File video = copyData("facebook_video.mp4", new File(folder, "Facebook_20240101_101010.mp4"));
        ActivityFacebook screen = open();
        RecyclerView list = screen.findViewById(R.id.rvFbVideo);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Lays out the list so findViewHolderForAdapterPosition returns a bound row.
        layout(list);
        VideoListAdapter.VideoViewHolder row = (VideoListAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0);

        // share: a content Uri the receiving app may read
        row.shareBtn.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // preview plays the file
        row.rootView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivityFaceBook.class.getName(), play.getComponent().getClassName());
        // The preview receives the absolute file path under the "pos" extra, not an index.
        assertEquals(video.getAbsolutePath(), play.getStringExtra("pos"));
        PreviewActivityFaceBook preview = Robolectric.buildActivity(PreviewActivityFaceBook.class, play).setup().get();
        assertEquals(video.getAbsolutePath(), shadowOf(preview.videoView).getVideoPath());

        // info and delete
        row.infoBtn.performClick();
        // The info click only runs its handler. The delete click opens a dialog whose delete view
        // removes the file.
        row.deleteBtn.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.delete).performClick();
        // The file and its adapter row must both be gone.
        waitFor(() -> !video.exists() && list.getAdapter().getItemCount() == 0);
        assertFalse(video.exists());
    }
}
