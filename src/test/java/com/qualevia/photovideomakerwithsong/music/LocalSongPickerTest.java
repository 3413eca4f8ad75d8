/*
 * Runs the local song picker end to end under Robolectric. Three real mp3 files are copied into
 * one external-storage folder. The online picker's My Music button supplies the intent that opens
 * the local picker, and that one intent is replayed to build fresh picker instances. Each instance
 * is checked through its folder page's adapter and rows: name filtering, preview playback with the
 * cutter panel, and the message the engine receives when a song is used.
 */
package com.qualevia.photovideomakerwithsong.music;

import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.copyData;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.layout;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import app.songlist.local.SongListAdapter;
import app.theme.category.LocalSongFolderFragment;

import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.music.activity.SongLocalActivity;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;
import com.unity3d.player.UnityPlayer;

import host.device.MediaStoreProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** "My Music" lists the device's songs per folder; use hands path?start?end to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LocalSongPickerTest {

    @After
    public void tearDown() {
        // UnityPlayer keeps its recorded engine messages across tests, so they are cleared after
        // each test; otherwise lastMessage could return a call made by an earlier test.
        UnityPlayer.clearMessages();
    }


    /** The picker's one folder page, once its list is there. */
    private static LocalSongFolderFragment openPage(Intent intent) throws Exception {
        // Each call builds and starts a new picker, so two calls with the same intent give two
        // independent pages.
        SongLocalActivity picker = Robolectric.buildActivity(SongLocalActivity.class, intent).setup().get();
        // The folder scan finishes off the main thread. The wait ends once the folder ids are
        // loaded and the single tab for the one folder is shown.
        waitFor(() -> picker.folderIds != null && ((TabLayout) picker.findViewById(R.id.tab_layout)).getTabCount() == 1);
        assertEquals("Road Trip", picker.folderMap.get(picker.folderIds[0]).getName());
        assertEquals(3, picker.songList.size());
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<index>, so this tag
        // finds the first folder's page.
        LocalSongFolderFragment page = (LocalSongFolderFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // The page builds its adapter after it attaches, so callers get the page only once the
        // adapter exists.
        waitFor(() -> page.adapter != null);
        return page;
    }

    @Test
    public void myMusicListsFoldersPlaysAndHandsTheMarkedRangeToTheEngine() throws Exception {
        // The files are placed before any picker starts, so the folder scan sees them. All three
        // land in one folder, which is why openPage expects exactly one tab and three songs.
        File storage = Environment.getExternalStorageDirectory();
        File road = copyData("song1.mp3", new File(storage, "Music/Road Trip/Open Road.mp3"));
        copyData("song2.mp3", new File(storage, "Music/Road Trip/Night Drive.mp3"));
        copyData("song3.mp3", new File(storage, "Music/Road Trip/Party Mix.mp3"));
        MusicTestSupport.installHost();
        UnityPlayer.clearMessages();

        // from the online picker's "My Music" button
        SongOnlineActivity online = Robolectric.buildActivity(SongOnlineActivity.class).setup().get();
        // Robolectric records started activities but does not launch them, so the intent is
        // captured here and built by hand in openPage.
        online.findViewById(R.id.btnMyMusic).performClick();
        Intent intent = shadowOf(online).getNextStartedActivity();
        assertEquals(SongLocalActivity.class.getName(), intent.getComponent().getClassName());

        // search by name
        LocalSongFolderFragment page = openPage(intent);
        // Filtering runs asynchronously, hence the wait. The lower-case query "party" matching
        // "Party Mix" shows that the match ignores case.
        page.adapter.getFilter().filter("party");
        waitFor(() -> page.adapter.displayedSongs.size() == 1);
        assertEquals("Party Mix", page.adapter.displayedSongs.get(0).getName());
        // An empty query restores all three songs.
        page.adapter.getFilter().filter("");
        waitFor(() -> page.adapter.displayedSongs.size() == 3);

        // opened again: three songs and the ad row after the first
        LocalSongFolderFragment folder = openPage(intent);
        SongLocalActivity picker = (SongLocalActivity) folder.getActivity();
        // Three songs plus the ad row give four items.
        assertEquals(4, folder.adapter.getItemCount());
        // Rows exist only after a layout pass; without it, findViewHolderForAdapterPosition
        // returns null.
        layout(folder.recyclerView);
        SongListAdapter.SongViewHolder first = (SongListAdapter.SongViewHolder) folder.recyclerView.findViewHolderForAdapterPosition(0);
        first.itemLayout.performClick();
        waitFor(() -> picker.isPlayerActive());
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.rl_cuttor_main).getVisibility());

        // the last song, after the ad row, plays too
        SongListAdapter.SongViewHolder last = (SongListAdapter.SongViewHolder) folder.recyclerView.findViewHolderForAdapterPosition(3);
        // The ad row sits at position 1, so position 3 holds the third song. Its URI and path are
        // read before the click so they can be compared with the player and with the engine
        // message.
        android.net.Uri lastUri = folder.adapter.displayedSongs.get(3).getArtworkUri();
        String lastPath = folder.adapter.displayedSongs.get(3).getPath();
        last.itemLayout.performClick();
        // The wait also checks the URI, so the first song's still-running playback cannot satisfy
        // it.
        waitFor(() -> lastUri.equals(picker.player.getUri()) && picker.isPlayerActive());
        assertEquals(lastUri, picker.player.getUri());

        // use: above API 24 the engine gets "path?start?end" in seconds
        layout(folder.recyclerView);
        // Playing can rebind rows, so the list is laid out again and the holder is fetched afresh
        // instead of reusing the earlier one.
        last = (SongListAdapter.SongViewHolder) folder.recyclerView.findViewHolderForAdapterPosition(3);
        last.useButton.performClick();
        String message = lastMessage("SelectMusic", "GetSelectedMusicPath");
        // The test never moves the range, so the start is expected to be 0. Only the prefix is
        // checked, which leaves the end value free.
        assertTrue(message, message.startsWith(lastPath + "?0?"));
        // Using a song must leave the source file in place.
        assertTrue(road.exists());
        assertTrue(picker.isFinishing());
    }
}
