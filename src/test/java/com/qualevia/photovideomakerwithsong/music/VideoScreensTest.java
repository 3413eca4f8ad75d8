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

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.evvario.bridge.AndroidPluginClass;
import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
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

/** Issue 12 jobs 4-6: the video gallery, the template video picker and the trimmer. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @After
    public void tearDown() {
        MyApplication.isTemplateVideoMode = false;
        MyApplication.isDefaultSong = false;
        VideoGallaryActivity.isActive = false;
        MyApplication.galleryActivity = null;
        MyApplication.activityToFinish = null;
        UnityPlayer.clearMessages();
    }


    private File clip;

    @Before
    public void setUp() throws Exception {
        clip = copyData("facebook_video.mp4", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.mp4"));
        MusicTestSupport.installHost();
        UnityPlayer.clearMessages();
    }

    @Test
    public void galleryShowsPhotoAndVideoTabsAndBackFollowsTheFlow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGallaryActivity.class);
        intent.putExtra("CropSize", "{}");
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, intent).setup().get();
        TabLayout tabs = gallery.findViewById(R.id.tab_layout_wa);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PHOTO", tabs.getTabAt(0).getText().toString());
        assertEquals("VIDEO", tabs.getTabAt(1).getText().toString());
        assertTrue(VideoGallaryActivity.isActive);

        // editor flow: the engine is told that nothing was picked
        MyApplication.isDefaultSong = false;
        VideoGallaryActivity.isActive = false;
        MyApplication.galleryActivity = null;
        MyApplication.activityToFinish = null;
        gallery.onBackPressed();
        assertEquals("", lastMessage("SelectMusic", "GetNullSong"));
        assertTrue(gallery.isFinishing());

        // home flow: back to the home screen
        VideoGallaryActivity fromHome = Robolectric.buildActivity(VideoGallaryActivity.class, intent).setup().get();
        MyApplication.isDefaultSong = true;
        fromHome.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void templatePickerListsVideosByFolderAndOpensTheTrimmer() throws Exception {
        MyApplication.isCropImageMode = false;
        MyApplication.isVideoSelectionMode = false;
        MyApplication.isTemplateVideoMode = true;
        Activity engine = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AndroidPluginClass.SelectPhotos(engine);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

        VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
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
        assertEquals(30, trim.getIntExtra("Time", 0));
        assertNotNull(Uri.parse(trim.getStringExtra("SelectedVideoUri")).getLastPathSegment());
    }

    @Test
    public void trimmerHandsTheVideoAndRangeToTheEngine() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivityByTime.class);
        intent.putExtra("isFrom", "isFromTemplate");
        intent.putExtra("SelectedVideoUri", Uri.fromFile(clip).toString());
        intent.putExtra("Time", 30);
        VideoTrimActivityByTime trimmer = Robolectric.buildActivity(VideoTrimActivityByTime.class, intent).setup().get();
        assertTrue(MyApplication.trimActivity == trimmer);

        // a range under one second is refused
        trimmer.videoTrimmer.startPosition = 0;
        trimmer.videoTrimmer.endPosition = 900;
        trimmer.findViewById(R.id.btnDone).performClick();
        assertEquals("Please select atleast 1 sec", ShadowToast.getTextOfLatestToast());
        assertNull(lastMessage("VideoTemplateLoader", "LoadVideoTemplate"));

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
        assertEquals(clip.length(), copy.length());
        assertTrue(new File(json.getString("SongPath")).exists());
        assertTrue(trimmer.isFinishing());
    }
}
