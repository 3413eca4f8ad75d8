/*
 * Drives the home screen (MainActivity) through StartTestSupport.openHome() and checks what its
 * taps lead to. Checks cover rows filled from the content API, Retry reloading without duplicates,
 * and category taps loading and saving their items. They also cover see-all, shortcut and
 * share-menu clicks starting the right screens, create-slideshow resetting the shared editor
 * state, and back either showing the exit ad or going straight to the exit screen. Started screens
 * are read back through StartTestSupport.nextStarted or nextStartedName. Engine calls are read
 * from UnityPlayer's recorded messages. The last test checks that a recycled effect holder draws
 * only its current item's download state.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.bundleTheme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.ThemeItem2;
import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.media.util.LayoutConfig;
import app.media.util.PrefsHelper;
import app.theme.adapter.VideoEffectAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.facebook.activity.ActivityFacebook;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.unity3d.player.UnityPlayer;

import host.device.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Idles first so pending adapter updates apply, then measures 2000 px wide and at most 400 px
     * tall and lays out. findViewHolderForAdapterPosition returns null for an unlaid position, so
     * the wide width keeps early positions bound.
     */
    private static void tap(RecyclerView row, int position) {
        StartTestSupport.idle();
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 2000, row.getMeasuredHeight());
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The slider and the rows fill from the content API, the story categories included; Retry reloads. */
    @Test
    public void rowsFillFromContentApiAndRetryReloads() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        assertTrue(home.categoryItems.size() > 0);
        assertNotNull(JsonFileStore.readThemeCategory());
        assertTrue(home.rvStroyMaker.getAdapter().getItemCount() > 0);
        assertTrue(home.transitionItems.size() > 2);
        StartTestSupport.waitFor(() -> home.sliderItems.size() > 0);
        assertTrue(home.sliderItems.size() > 0);

        // Retry is set visible so the test can then see the click hide it and show the pager's
        // loading view.
        home.llRetry.setVisibility(View.VISIBLE);
        home.llRetry.performClick();
        assertEquals(View.GONE, home.llRetry.getVisibility());
        assertEquals(View.VISIBLE, home.rl_loading_pager.getVisibility());
        // Waits for the reload to refill the story items.
        StartTestSupport.waitFor(() -> home.storyItems.size() > 0);
        assertTrue(home.storyItems.size() > 0);

        // Another Retry lists each video effect once, as the first did.
        int effects = home.videoEffectItems.size();
        home.llRetry.performClick();
        StartTestSupport.idle();
        // A repeat Retry must leave the video effect count unchanged, so each reload replaces the
        // list rather than appending to it.
        assertEquals(effects, home.videoEffectItems.size());
    }

    /** A category tap loads that category's items (crop image and photo grid rows). */
    @Test
    public void categoryTapLoadsItsItems() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        // Reads the name of the item at position 1 before the tap, to look up the JSON that the
        // tap saves under that name.
        String second = home.cropImageCategoryItems.get(1).getName();
        tap(home.rvCategoryListCropImage, 1);
        // Waits for both the saved JSON and the loading dialog to close, so the items are checked
        // only after the load has finished.
        StartTestSupport.waitFor(() -> JsonFileStore.readCategoryJsonFromFolder(second, AppConstants.FOLDER_CROP_IMAGE) != null && !home.loadingDialog.isShowing());
        assertNotNull(JsonFileStore.readCategoryJsonFromFolder(second, AppConstants.FOLDER_CROP_IMAGE));
        assertTrue(home.cropImageItems.size() > 0);

        String grid = home.photoGridCategoryItems.get(1).getName();
        tap(home.rvPhotoGridCat, 1);
        // Same pattern for the photo grid folder.
        StartTestSupport.waitFor(() -> JsonFileStore.readCategoryJsonFromFolder(grid, AppConstants.FOLDER_PHOTO_GRID) != null && !home.loadingDialog.isShowing());
        assertTrue(home.photoGridItems.size() > 0);
    }

    /** The see-all buttons open their screens with their extras, under their titles. */
    @Test
    public void seeAllButtonsOpenTheirScreens() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        home.tvanimationAll.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(AnimationSeeallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConstants.TRANSITION_CATEGORY_ID, next.getStringExtra("catid"));

        home.tvVideoEffectAll.performClick();
        next = StartTestSupport.nextStarted();
        assertEquals(VideoEffectSeeallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VideoEFFECTS", next.getStringExtra("catName"));
        VideoEffectSeeallActivity effects = Robolectric.buildActivity(VideoEffectSeeallActivity.class, next).setup().get();
        assertEquals(effects.getString(R.string.title_video_effects), ((TextView) effects.findViewById(R.id.name_toolbar)).getText().toString());

        home.tvVideoTemplateAll.performClick();
        next = StartTestSupport.nextStarted();
        assertEquals(VideoTemplateSeeallActivity.class.getName(), next.getComponent().getClassName());
        // The template see-all passes this literal category id.
        assertEquals("630", next.getStringExtra("catid"));
        VideoTemplateSeeallActivity templates = Robolectric.buildActivity(VideoTemplateSeeallActivity.class, next).setup().get();
        assertEquals("Video Templates", ((TextView) templates.findViewById(R.id.name_toolbar)).getText().toString());

        home.tvStroyAll.performClick();
        assertEquals(TheameSeeallActivity.class.getName(), StartTestSupport.nextStartedName());
    }

    /** Create slideshow resets the editor state and opens the video gallery. */
    @Test
    public void createSlideshowOpensGalleryWithFreshState() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        // Adds an item so the check below shows that the click cleared the gallery list.
        MyApplication.getInstance().getGalleryItems().add(new app.media.model2.ImageItem());

        home.btnSideShow.performClick();

        Intent next = StartTestSupport.nextStarted();
        assertEquals(VideoGallaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LayoutConfig.sizesJson, next.getStringExtra("CropSize"));
        assertTrue(MyApplication.getInstance().getGalleryItems().isEmpty());
        // The click resets the editor's previous category to "Default" and messages the engine to
        // enable or disable its buttons.
        assertEquals("Default", MyApplication.unityPlayerActivity.previousCategory);
        assertTrue(containsMessage("buttonEnableDisable"));
    }

    /**
     * Scans UnityPlayer's recorded messages for one whose second field, the method name, matches.
     * It returns false when none has been sent.
     */
    private static boolean containsMessage(String method) {
        for (String[] m : UnityPlayer.getMessages()) {
            if (m[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    /** My creations, drawer, saver shortcuts and the share menu open their screens. */
    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        home.ivMyCRetion.performClick();
        assertEquals(NewCreationActivity.class.getName(), StartTestSupport.nextStartedName());
        // My creations opens on its first tab.
        assertEquals(0, MyApplication.creationTabIndex);
        home.ivDrawer.performClick();
        assertEquals(DrawerActivity.class.getName(), StartTestSupport.nextStartedName());
        home.llInsta.performClick();
        assertEquals(MainActivitySaverInstagram.class.getName(), StartTestSupport.nextStartedName());
        home.llWhatsapp.performClick();
        assertEquals(WhtsappStatusMainActivity.class.getName(), StartTestSupport.nextStartedName());
        home.llFacebook.performClick();
        assertEquals(ActivityFacebook.class.getName(), StartTestSupport.nextStartedName());

        home.tvSocialDownloder.performClick();
        // The social downloader button opens the share menu in place, without starting a screen.
        assertEquals(View.VISIBLE, home.share_root.getVisibility());
        home.lltWhtsapp.performClick();
        assertEquals(WhtsappStatusMainActivity.class.getName(), StartTestSupport.nextStartedName());
        // Choosing an entry both starts its screen and closes the menu.
        assertFalse(home.shareMenuOpen);
    }

    /** One home back with the exit ad loaded shows it, and its close goes on to the exit screen. */
    @Test
    public void backShowsExitAdThenExitScreen() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        // The exit interstitial lives on the editor activity. The back press is sent only once it
        // reports ready.
        StartTestSupport.waitFor(() -> MyApplication.unityPlayerActivity.exitInterstitialAd.isReady());
        home.onBackPressed();
        // The editor's reference becomes null after the ad closes; only then is the exit screen
        // started.
        StartTestSupport.waitFor(() -> MyApplication.unityPlayerActivity.exitInterstitialAd == null);
        assertEquals(ExitAct.class.getName(), StartTestSupport.nextStartedName());
    }

    /** A launch whose remote config turns the exit ad off. */
    public static class ExitAdOff extends HostApplication {
        /**
         * Returns key-value pairs for the remote config; here one pair sets the exit ad key to
         * "off".
         */
        @Override
        protected String[] remoteConfig() {
            return new String[]{"tag_alish_exit_int", "off"};
        }
    }

    /** Back to the editor in full screen; with the exit ad off, home back opens the exit screen, whose Exit closes the app. */
    @Test
    @Config(application = ExitAdOff.class)
    public void fullScreenBackAndExit() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        // With the ad off, one back press starts the exit screen directly.
        home.onBackPressed();
        assertEquals(ExitAct.class.getName(), StartTestSupport.nextStartedName());
        ExitAct exit = Robolectric.buildActivity(ExitAct.class).setup().get();
        exit.exitButton.performClick();
        assertTrue(exit.isFinishing());

        // Full-screen back turns on full-screen mode, mutes the editor, tells the engine
        // FullScreenModeON and finishes home.
        home.FullScreenBack.performClick();
        assertTrue(MyApplication.isFullScreenMode);
        assertTrue(MyApplication.unityPlayerActivity.isMuted);
        assertTrue(containsMessage("FullScreenModeON"));
        assertTrue(home.isFinishing());
    }

    /** A video effect downloading while the row scrolls on shows its progress and completion on its own row only. */
    @Test
    public void aDownloadingVideoEffectDrawsOnItsOwnRowOnly() throws Exception {
        // Seven effects: id 1052 first, then ids 1100 to 1105. That is enough that a 200 px row
        // scrolls and recycles holders.
        StringBuilder effects = new StringBuilder("[" + bundleTheme(1052, "VideoEffectsTheme1"));
        for (int i = 0; i < 6; i++) {
            effects.append(",").append(bundleTheme(1100 + i, "MoreEffect" + i));
        }
        JsonFileStore.saveJsonToSubdir(effects.append("]").toString(), "VideoEffects", AppConstants.FOLDER_VIDEO_EFFECT);
        // Stores the current time as the saved time of the VideoEffects category written above.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_category_wise_theame_VideoEffects", String.valueOf(System.currentTimeMillis()));
        MainActivity home = StartTestSupport.openHome();
        RecyclerView row = home.rvVideoEffect;
        // A 200 px width binds only a few holders, so scrolling rebinds the tapped one.
        layoutNarrow(row);
        VideoEffectAdapter.EffectViewHolder tapped = (VideoEffectAdapter.EffectViewHolder) row.findViewHolderForAdapterPosition(0);
        tapped.thumbView.performClick();

        // scrolled on before the download reports anything, until the tapped row's holder shows another effect
        for (int i = 0; i < 20 && tapped.getAdapterPosition() <= 0; i++) {
            row.scrollBy(60, 0);
        }
        assertTrue(tapped.getAdapterPosition() > 0);
        // The download of item 0 finishes after its holder has moved to another item.
        StartTestSupport.waitFor(() -> !MyApplication.isDownloading);
        assertTrue(home.videoEffectItems.get(0).isDownloaded());
        layoutNarrow(row);
        // Whatever item the holder now shows, its download icon must follow that item's own state.
        // The progress view stays hidden, since the finished download belongs to item 0.
        ThemeItem2 shown = home.videoEffectItems.get(tapped.getAdapterPosition());
        assertEquals(shown.isDownloaded() ? View.GONE : View.VISIBLE, tapped.downloadIcon.getVisibility());
        assertEquals(View.GONE, tapped.progressView.getVisibility());
    }

    /**
     * Lays the row out 200 px wide and at most 400 px tall, so only the first few positions get
     * holders.
     */
    private static void layoutNarrow(RecyclerView row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 200, row.getMeasuredHeight());
    }
}
