/*
 * Robolectric tests that drive the online song picker the way the engine does: a plain activity
 * calls AndroidPluginClass.AddSound, and SongOnlineActivity is built from the intent that call
 * started. The helpers are used in a fixed order: startPicker waits for three categories, page
 * finds a tab's fragment by its ViewPager tag and waits for its adapter, and row lays out the list
 * before taking a view holder. The tests check bundled songs copied into filesDir, a category
 * cached after the server reply, preview playback, download and use, the back path, and a
 * recreated picker. Engine messages are read back with lastMessage. The static media player and
 * MyApplication.songDownloading outlive a single test, so tearDown resets them.
 */
package com.qualevia.photovideomakerwithsong.music;

import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.layout;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.songlist.local.SongAdapter;
import app.theme.category.OnlineSongFragment;

import com.evvario.bridge.AndroidPluginClass;
import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;
import com.unity3d.player.UnityPlayer;

import host.device.SigningCertificate;
import host.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** The online song picker the engine opens with AddSound. */
@RunWith(RobolectricTestRunner.class)
public class SongPickerTest {

    /**
     * The media player field and the songDownloading flag are static, so a player left playing or
     * a download flag left set would carry into the next test; release runs before the field is
     * nulled, while the player can still be reached.
     */
    @After
    public void tearDown() {
        UnityPlayer.clearMessages();
        if (SongOnlineActivity.mediaPlayer != null) SongOnlineActivity.mediaPlayer.release();
        SongOnlineActivity.mediaPlayer = null;
        com.qualevia.photovideomakerwithsong.application.MyApplication.songDownloading = false;
    }


    @Before
    public void setUp() throws Exception {
        MusicTestSupport.installHost();
        // Cleared after installHost so that lastMessage only sees messages sent while this test
        // runs.
        UnityPlayer.clearMessages();
    }

    /**
     * Returns the activity only; tests that need to recreate the picker call startPicker for its
     * controller.
     */
    private SongOnlineActivity openPicker() throws Exception {
        return startPicker().get();
    }

    /**
     * The launched intent is checked to name SongOnlineActivity, and the picker is built from that
     * same intent, so it gets whatever extras AddSound put on it.
     */
    private ActivityController<SongOnlineActivity> startPicker() throws Exception {
        Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidPluginClass.AddSound(engine);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(SongOnlineActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SongOnlineActivity> picker = Robolectric.buildActivity(SongOnlineActivity.class, intent).setup();
        // Categories arrive asynchronously; polling until all three (DEFAULT, Romantic, Party) are
        // present keeps later lookups by tab index from racing the load.
        waitFor(() -> picker.get().categories != null && picker.get().categories.size() == 3);
        return picker;
    }

    /**
     * FragmentPagerAdapter tags each page as android:switcher:<viewpager id>:<index>, so index 1
     * finds the Romantic page.
     */
    private OnlineSongFragment page(SongOnlineActivity picker, int index) throws Exception {
        OnlineSongFragment page = (OnlineSongFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        waitFor(() -> page.soundPackAdapter != null);
        layout(page.recyclerView);
        return page;
    }

    /**
     * Layout runs again before the lookup because findViewHolderForAdapterPosition returns null
     * for rows that were never laid out, and a click may have changed the rows since the last
     * layout.
     */
    private SongAdapter.SongViewHolder row(OnlineSongFragment page, int position) {
        layout(page.recyclerView);
        return (SongAdapter.SongViewHolder) page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void firstRunCopiesTheBundledSongsAndListsTheServerCategories() throws Exception {
        SongOnlineActivity picker = openPicker();

        assertTrue(new File(picker.getFilesDir(), "Slideshow Music1.mp3").exists());
        assertTrue(new File(picker.getFilesDir(), "Happy Steps.mp3").exists());
        TabLayout tabs = picker.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("DEFAULT", picker.categories.get(0).getName());
        assertEquals("Romantic", picker.categories.get(1).getName());
        assertEquals("Party", picker.categories.get(2).getName());

        // DEFAULT: every copied song and the ad row after the first one
        OnlineSongFragment defaults = page(picker, 0);
        // If two mp3s are bundled, the adapter holds three items: a song, the ad row at position 1
        // (view type 1), then the other song.
        assertEquals(picker.listAssetMp3s().size() + 1, defaults.soundPackAdapter.getItemCount());
        assertEquals(1, defaults.soundPackAdapter.getItemViewType(1));

        // a category page comes from the server and is cached as the code caches it
        OnlineSongFragment romantic = page(picker, 1);
        waitFor(() -> romantic.soundPackAdapter != null);
        // A non-null read shows that the reply was written to the cache under the category's name.
        assertNotNull(JsonFileStore.readSongCategory("Romantic"));
        assertEquals(3, romantic.soundPackAdapter.getItemCount());
    }

    @Test
    public void previewDownloadUseAndBackTellTheEngine() throws Exception {
        SongOnlineActivity picker = openPicker();

        // preview: the first tap plays (looping), the second pauses
        OnlineSongFragment defaults = page(picker, 0);
        // Position 0 is a song row; position 1 of this page is the ad row.
        row(defaults, 0).itemLayout.performClick();
        // Playback starts after the click returns, so the test polls rather than asserting at
        // once.
        waitFor(() -> SongOnlineActivity.mediaPlayer != null && SongOnlineActivity.mediaPlayer.isPlaying());
        assertTrue(SongOnlineActivity.mediaPlayer.isLooping());
        row(defaults, 0).itemLayout.performClick();
        // No wait here: the second tap has paused playback by the time performClick returns.
        assertFalse(SongOnlineActivity.mediaPlayer.isPlaying());

        // download a server song: the ring runs, the file arrives, the row offers "use"
        picker.viewPager.setCurrentItem(1);
        OnlineSongFragment romantic = page(picker, 1);
        row(romantic, 0).itemLayout.performClick();
        File song = new File(new FileUtils().getDownloadDir(), "Soft Piano.mp3");
        // The item's enabled flag is taken as the sign that the download finished, alongside the
        // file existing.
        waitFor(() -> song.exists() && romantic.songs.get(0).enabled);
        assertTrue(song.length() > 0);
        assertEquals(android.view.View.VISIBLE, row(romantic, 0).useLayout.getVisibility());

        // use: the engine gets the path, the picker closes
        row(romantic, 0).useButton.performClick();
        // The path sent with GetSelectedMusicPath must be the absolute path of the downloaded
        // file.
        assertEquals(song.getAbsolutePath(), lastMessage("SelectMusic", "GetSelectedMusicPath"));
        assertTrue(picker.isFinishing());

        // back from a picker: no song
        SongOnlineActivity second = openPicker();
        second.onBackPressed();
        // Going back still sends a message, an empty string to GetNullSong, so the engine learns
        // that no song was chosen.
        assertEquals("", lastMessage("SelectMusic", "GetNullSong"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aRecreatedPickerListsItsCategoryPageAgain() throws Exception {
        ActivityController<SongOnlineActivity> controller = startPicker();
        // Opening page 1 first makes its fragment exist, so the fragment manager restores it into
        // the recreated activity.
        page(controller.get(), 1);

        SongOnlineActivity picker = controller.recreate().get();
        // The recreated activity loads its categories again, so the wait repeats before its page
        // is looked up.
        waitFor(() -> picker.categories != null && picker.categories.size() == 3);
        OnlineSongFragment romantic = page(picker, 1);
        assertNotNull(romantic.soundPackAdapter);
        assertEquals(3, romantic.soundPackAdapter.getItemCount());
    }
}
