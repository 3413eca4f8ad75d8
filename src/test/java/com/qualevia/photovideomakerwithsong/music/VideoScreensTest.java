/*
 * Covers the video side of creation: the home's Create button opening the photo/video gallery, a
 * home video template routed through the video picker and trimmer, and the trimmer alone turning a
 * chosen range into the engine's LoadVideoTemplate JSON. setUp copies one real mp4 into
 * DCIM/Camera, which gives the picker its single Camera folder, and it configures media players.
 * The app keeps the current flow in static fields of MyApplication and VideoGallaryActivity, so
 * tearDown resets them to keep one test's mode out of the next.
 */
package com.qualevia.photovideomakerwithsong.music;

import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.copyData;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.layout;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.media.model2.ThemeItem2;

import com.evvario.bridge.AndroidPluginClass;
import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;
import com.unity3d.player.UnityPlayer;

import host.device.MediaStoreProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import videogallery.VideoFolderFragment;

/** The video gallery of the home's Create, the template video picker and the trimmer. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @After
    public void tearDown() {
        MyApplication.isTemplateVideoMode = false;
        MyApplication.isNewProject = false;
        VideoGallaryActivity.isActive = false;
        MyApplication.galleryActivity = null;
        MyApplication.activityToFinish = null;
        UnityPlayer.clearMessages();
    }


    /**
     * The copied source video. Its length is later compared with the copy the trimmer hands on.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        clip = copyData("facebook_video.mp4", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.mp4"));
        MusicTestSupport.installHost();
        UnityPlayer.clearMessages();
    }

    @Test
    public void homeCreateOpensTheGalleryAndBackFromItOrItsTrimmerStaysInTheHomeFlow() throws Exception {
        // The engine's activity is set up before the home screen.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnSideShow.performClick();
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, GalleryTestSupport.nextScreen(home)).setup().get();
        TabLayout tabs = gallery.findViewById(R.id.tab_layout_wa);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PHOTO", tabs.getTabAt(0).getText().toString());
        assertEquals("VIDEO", tabs.getTabAt(1).getText().toString());
        // isActive is static and is set back to false in tearDown.
        assertTrue(VideoGallaryActivity.isActive);

        // a video of the VIDEO tab: back from its trimmer opens the gallery again
        ((ViewPager) gallery.findViewById(R.id.viewPager_wa)).setCurrentItem(1);
        // Index 1 is the VIDEO tab. Its fragment and folder list load asynchronously, so the wait
        // covers the fragment, its folders, and at least one folder.
        waitFor(() -> gallery.findVideoFragment() != null && gallery.findVideoFragment().folders != null
                && !gallery.findVideoFragment().folders.isEmpty());
        // The video rows sit in a RecyclerView inside the fragment's own pager.
        RecyclerView videos = gallery.findVideoFragment().getView().findViewById(R.id.viewpager).findViewById(R.id.rv_recycler_view);
        waitFor(() -> videos.findViewHolderForAdapterPosition(0) != null);
        // The click lands on the row's image_layout, which starts the trimmer.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_layout).performClick();
        VideoTrimActivityByTime trimmer = Robolectric.buildActivity(VideoTrimActivityByTime.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        trimmer.onBackPressed();
        // In this flow, back from the trimmer starts the gallery again instead of only closing.
        assertEquals(VideoGallaryActivity.class.getName(), shadowOf(trimmer).getNextStartedActivity().getComponent().getClassName());

        // back from the gallery: the home
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
        // Leaving the gallery sends no GetNullSong, so the result is null, unlike the empty
        // argument a song picker's back sends.
        assertNull(lastMessage("SelectMusic", "GetNullSong"));
    }

    @Test
    public void aHomeVideoTemplateIsPickedOnAVideoAndTheTrimmedVideoCarriesIt() throws Exception {
        UnityPlayerActivity engine = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The flag is cleared so the template tap is not treated as a download already running.
        MyApplication.isDownloading = false;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.videoTemplateItems.size() > 0);
        ThemeItem2 template = home.videoTemplateItems.get(0);
        // An uncached template needs one tap to download it and a second tap to open it. The wait
        // ends when the download flag drops.
        if (!template.isCached()) {
            GalleryTestSupport.row(home.rvVideoTemplate, 0).findViewById(R.id.ivThumb).performClick();
            waitFor(() -> !MyApplication.isDownloading);
        }
        GalleryTestSupport.row(home.rvVideoTemplate, 0).findViewById(R.id.ivThumb).performClick();
        Intent intent = GalleryTestSupport.nextScreen(home);
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

        VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The single clip from setUp gives exactly one folder, named Camera.
        assertEquals(1, picker.dirSongList.size());
        assertEquals("Camera", ((TabLayout) picker.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
        VideoFolderFragment page = (VideoFolderFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> page.videoAdapter != null);
        assertEquals(1, page.videoAdapter.getItemCount());

        layout(page.recyclerView);
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent trim = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trim.getComponent().getClassName());
        assertEquals("isFromTemplate", trim.getStringExtra("isFrom"));
        // The picker marks the source as a template and passes a 30 second limit.
        assertEquals(30, trim.getIntExtra("Time", 0));
        assertNotNull(Uri.parse(trim.getStringExtra("SelectedVideoUri")).getLastPathSegment());

        VideoTrimActivityByTime trimmer = Robolectric.buildActivity(VideoTrimActivityByTime.class, trim).setup().get();
        // The range is set on the trimmer's fields directly, bypassing its slider: 0 to 2000 ms,
        // which is above the one-second minimum.
        trimmer.videoTrimmer.startPosition = 0;
        trimmer.videoTrimmer.endPosition = 2000;
        trimmer.findViewById(R.id.btnDone).performClick();
        // The message arrives after work off the main thread, hence the wait.
        waitFor(() -> lastMessage("VideoTemplateLoader", "LoadVideoTemplate") != null);
        JSONObject json = new JSONObject(lastMessage("VideoTemplateLoader", "LoadVideoTemplate"));
        // The JSON names the template prefab by the template's key and the bundle by its path.
        assertEquals(template.getKey(), json.getString("TemplatePrefabName"));
        assertEquals(template.getPath(), json.getString("TemplateBundlePath"));

        // pick again: the engine's SelectPhotos opens the video picker again
        AndroidPluginClass.SelectPhotos(engine);
        // After a template run, the engine's SelectPhotos leads back to the video picker.
        assertEquals(VideoActivity.class.getName(), shadowOf(engine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trimmerHandsTheVideoAndRangeToTheEngine() throws Exception {
        // The intent carries the same extras the video picker sends, so the trimmer is tested
        // without the screens before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivityByTime.class);
        intent.putExtra("isFrom", "isFromTemplate");
        intent.putExtra("SelectedVideoUri", Uri.fromFile(clip).toString());
        intent.putExtra("Time", 30);
        VideoTrimActivityByTime trimmer = Robolectric.buildActivity(VideoTrimActivityByTime.class, intent).setup().get();
        // Creating the trimmer registers it in MyApplication.
        assertTrue(MyApplication.trimActivity == trimmer);

        // a range under one second is refused
        trimmer.videoTrimmer.startPosition = 0;
        // 0 to 900 ms is 0.9 s, below the one-second minimum, so Done shows a toast and sends
        // nothing.
        trimmer.videoTrimmer.endPosition = 900;
        trimmer.findViewById(R.id.btnDone).performClick();
        assertEquals("Please select atleast 1 sec", ShadowToast.getTextOfLatestToast());
        assertNull(lastMessage("VideoTemplateLoader", "LoadVideoTemplate"));

        // 1200 to 3700 ms comes out as 1000 and 3000: both ends are cut down to whole seconds,
        // kept in milliseconds.
        trimmer.videoTrimmer.startPosition = 1200;
        trimmer.videoTrimmer.endPosition = 3700;
        trimmer.findViewById(R.id.btnDone).performClick();
        waitFor(() -> lastMessage("VideoTemplateLoader", "LoadVideoTemplate") != null);
        JSONObject json = new JSONObject(lastMessage("VideoTemplateLoader", "LoadVideoTemplate"));
        assertEquals(1000, json.getInt("videoStartPosition"));
        assertEquals(3000, json.getInt("videoEndPosition"));
        assertEquals("1", json.getString("IsVideoOrImage"));
        File copy = new File(json.getString("VideoPath"));
        assertEquals("temp.mp4", copy.getName());
        // The copy has the same length as the source. The whole file goes to temp.mp4, and the
        // range travels only in the JSON.
        assertEquals(clip.length(), copy.length());
        // A song file path is included and exists even though this test picks no song.
        assertTrue(new File(json.getString("SongPath")).exists());
        assertTrue(trimmer.isFinishing());
    }
}
