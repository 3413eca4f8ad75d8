/*
 * Robolectric tests of the status saver. A video and a photo are copied into the .Statuses folder
 * under external storage, the screen is opened, and the folder is granted by playing a tree
 * picker's result back to the activity. The tests then drive rows of the video, image and saved
 * tabs through their buttons, touches and dialogs. They check the files written to the DCIM app
 * folder, the intents started, the selection mode and the delete consent flow. The fragments,
 * pager and tab layout are static fields of WhtsappStatusMainActivity, and the action modes and
 * player list are static as well, so tearDown resets the latter after every test.
 */
package com.qualevia.photovideomakerwithsong.whtsapp;

import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.copyData;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.layout;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;

import app.media.util.PrefsHelper;
import app.status.adapter.SavedMediaAdapter;
import app.status.holder.WhtsappImageViewHolder;
import app.status.holder.WhtsappVideoViewHolder;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappSaved;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappVideo;

import host.device.ExternalStorageProvider;
import host.device.MediaStoreProvider;

import com.qualevia.photovideomakerwithsong.music.MusicTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The WhatsApp status saver (status tabs, saved tab). */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    @After
    public void tearDown() {
        // The three action modes and the player's mediaItems are static, so a value set by one
        // test would otherwise still be present in the next.
        FragmentWhtsappVideo.mActionMode = null;
        com.qualevia.photovideomakerwithsong.whtsapp.fragments.WhtsappImageFragment.mActionMode = null;
        FragmentWhtsappSaved.mActionMode = null;
        WhtsappVideoPlayerActivity.mediaItems = new java.util.ArrayList<>();
    }


    /**
     * The folder the grant points at. Its two files are the only statuses, so the video and image
     * tabs each list exactly one.
     */
    private File statuses;
    /**
     * Where saved copies are expected: DCIM/ followed by MyApplication.appFolderName.
     */
    private File savedFolder;

    @Before
    public void setUp() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        statuses = new File(storage, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        // a1b2c3.mp4 becomes the one video status and d4e5f6.jpg the one image status. The PNG
        // fixture is stored under a .jpg name.
        copyData("insta_video.mp4", new File(statuses, "a1b2c3.mp4"));
        copyData("insta_photo.png", new File(statuses, "d4e5f6.jpg"));
        savedFolder = new File(storage, "DCIM/" + MyApplication.appFolderName);
        MusicTestSupport.installHost();
        // Camera and media read permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Opens the saver and plays the person who picks the .Statuses folder in the system picker. */
    private WhtsappStatusMainActivity openWithFolderGrant() throws Exception {
        // setup() leaves the app's own folder dialog showing, and its positive button leads on to
        // the tree picker.
        WhtsappStatusMainActivity saver = Robolectric.buildActivity(WhtsappStatusMainActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MusicTestSupport.idle();
        // The picker is started for a result, so its intent comes from the for-result queue, and
        // its action must be ACTION_OPEN_DOCUMENT_TREE.
        ShadowActivity.IntentForResult pick = shadowOf(saver).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // Builds a tree Uri under ExternalStorageProvider's authority for the document id of the
        // .Statuses folder.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, ExternalStorageProvider.documentId(statuses));
        // The result carries read and persistable grant flags, as a picker's result does.
        Intent result = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // receiveResult delivers the result to the activity's onActivityResult for the same intent
        // it started.
        shadowOf(saver).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // the grant stores the tree's address, not the whole result intent
        assertEquals(tree.toString(), PrefsHelper.getInstance(saver).getString("pref_key_whatsapp_storage_permission", ""));
        // Both status lists fill their adapters after the grant, so the helper waits until both
        // adapters exist.
        waitFor(() -> WhtsappStatusMainActivity.videoFragment.adapter != null && WhtsappStatusMainActivity.imageFragment.adapter != null);
        return saver;
    }

    @Test
    public void statusTabsListTheFolderAndSaveShareOpenAndSelect() throws Exception {
        WhtsappStatusMainActivity saver = openWithFolderGrant();
        // Three tabs: videos, images and saved. The saved tab is at index 2, which the helper
        // below relies on.
        assertEquals(3, WhtsappStatusMainActivity.tabLayout.getTabCount());
        assertEquals(1, WhtsappStatusMainActivity.videoFragment.adapter.getItemCount());
        assertEquals(1, WhtsappStatusMainActivity.imageFragment.adapter.getItemCount());

        FragmentWhtsappVideo videos = WhtsappStatusMainActivity.videoFragment;
        // layout measures the list so that row 0 has a bound view holder.
        layout(videos.rvView);
        WhtsappImageViewHolder row = (WhtsappImageViewHolder) videos.rvView.findViewHolderForAdapterPosition(0);
        // The download button copies the status into the saved folder byte for byte, and the
        // button's tag switches to the ic_delete drawable.
        row.ivDownload.performClick();
        File saved = new File(savedFolder, "a1b2c3.mp4");
        assertTrue(saved.exists());
        assertEquals(new File(statuses, "a1b2c3.mp4").length(), saved.length());
        assertEquals(R.drawable.ic_delete, row.ivDownload.getTag());

        // share: the saved copy goes to the chooser
        row.ivShare.performClick();
        Intent chooser = shadowOf(saver).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // the player opens on this status
        row.ivThumb.performClick();
        // The player is started for a result, and its position extra is 0, the tapped row.
        Intent play = shadowOf(saver).getNextStartedActivityForResult().intent;
        assertEquals(WhtsappVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
        // Built from that intent, the player's pager holds one video, the only one in the folder.
        WhtsappVideoPlayerActivity player = Robolectric.buildActivity(WhtsappVideoPlayerActivity.class, play).setup().get();
        assertEquals(1, player.videoPager.getAdapter().getItemCount());

        // long press starts the selection mode
        row.ivThumb.performLongClick();
        assertNotNull(FragmentWhtsappVideo.mActionMode);
        assertEquals(1, videos.adapter.getSelectedCount());
    }

    /** A person's long press, held and then released, starts the selection with the status selected. */
    @Test
    public void longPressAndReleaseKeepsTheStatusSelected() throws Exception {
        openWithFolderGrant();
        FragmentWhtsappVideo videos = WhtsappStatusMainActivity.videoFragment;
        layout(videos.rvView);
        View thumb = ((WhtsappImageViewHolder) videos.rvView.findViewHolderForAdapterPosition(0)).ivThumb;
        // Sends real touch events: DOWN, then the main Looper's clock moved past tap timeout plus
        // long-press timeout plus 100 ms, then UP at the new time. The long press fires while the
        // finger is still down, and the selection must still hold after UP.
        long down = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        thumb.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        MusicTestSupport.idle();

        assertNotNull(FragmentWhtsappVideo.mActionMode);
        assertEquals(1, videos.adapter.getSelectedCount());
    }

    /** Saves the photo status and opens the saved tab, which lists the copy. */
    private FragmentWhtsappSaved saveThePhotoAndOpenTheSavedTab(File saved) throws Exception {
        // In the image list, row 0's save control is downloadButton rather than ivDownload.
        layout(WhtsappStatusMainActivity.imageFragment.rvView);
        ((WhtsappImageViewHolder) WhtsappStatusMainActivity.imageFragment.rvView.findViewHolderForAdapterPosition(0)).downloadButton.performClick();
        assertTrue(saved.exists());

        FragmentWhtsappSaved savedTab = WhtsappStatusMainActivity.savedFragment;
        // Page 2 is the saved tab. The wait holds until its adapter exists and shows exactly one
        // copy.
        WhtsappStatusMainActivity.viewPager.setCurrentItem(2);
        waitFor(() -> savedTab.adapterWhtsappSaved != null && savedTab.adapterWhtsappSaved.getItemCount() == 1);
        // Saved entries keep the copy's absolute path as their file name.
        assertEquals(saved.getAbsolutePath(), savedTab.waImageModelArrayList.get(0).getFileName());
        return savedTab;
    }

    /** Taps the first saved row's delete and confirms it in the app's dialog. */
    private void deleteTheFirstSavedRow(FragmentWhtsappSaved savedTab) {
        layout(savedTab.getView());
        // The saved tab's rows are WhtsappVideoViewHolder, and its list has the id rvView.
        WhtsappVideoViewHolder row = (WhtsappVideoViewHolder) ((androidx.recyclerview.widget.RecyclerView) savedTab.getView().findViewById(R.id.rvView)).findViewHolderForAdapterPosition(0);
        row.ivDelete.performClick();
        // Deleting asks for consent in the app's own dialog. Its positive button confirms.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MusicTestSupport.idle();
    }

    @Test
    public void savedTabListsTheCopiesAndDeletesWithConsent() throws Exception {
        openWithFolderGrant();
        File saved = new File(savedFolder, "d4e5f6.jpg");
        FragmentWhtsappSaved savedTab = saveThePhotoAndOpenTheSavedTab(saved);
        // The current adapter is kept so the later wait can see the tab replace it with a new,
        // empty one, not just find zero rows.
        SavedMediaAdapter adapter = savedTab.adapterWhtsappSaved;
        deleteTheFirstSavedRow(savedTab);
        waitFor(() -> !saved.exists());
        assertFalse(saved.exists());
        waitFor(() -> savedTab.adapterWhtsappSaved != adapter && savedTab.adapterWhtsappSaved.getItemCount() == 0);
    }

    /**
     * A copy the app does not own (saved by an earlier install): the phone refuses the direct delete and
     * asks the person, who declines. The copy stays listed and no success is shown.
     */
    @Test
    public void savedTabKeepsACopyWhoseDeleteThePersonDeclines() throws Exception {
        WhtsappStatusMainActivity saver = openWithFolderGrant();
        File saved = new File(savedFolder, "d4e5f6.jpg");
        FragmentWhtsappSaved savedTab = saveThePhotoAndOpenTheSavedTab(saved);
        SavedMediaAdapter adapter = savedTab.adapterWhtsappSaved;
        // A MediaStoreProvider whose delete always throws SecurityException, as the phone does for
        // a copy the app does not own.
        MediaStoreProvider phone = new MediaStoreProvider() {
            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                throw new SecurityException(uri + " is not owned by the app");
            }
        };
        // attachInfo with MediaStore.AUTHORITY and registerProviderInternal make the test's
        // content resolver send media store calls to this provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        phone.attachInfo(saver.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, phone);

        deleteTheFirstSavedRow(savedTab);
        // The refused delete must make the activity start an IntentSender to ask the person. Its
        // request code is used to answer that request.
        ShadowActivity.IntentSenderRequest ask = shadowOf(saver).getLastIntentSenderRequest();
        assertNotNull(ask);
        // RESULT_CANCELED with no data stands for the person declining.
        saver.onActivityResult(ask.requestCode, Activity.RESULT_CANCELED, null);
        MusicTestSupport.idle();
        assertTrue(saved.exists());
        // The original adapter still lists the copy, and no delete_success toast was shown.
        assertEquals(1, adapter.getItemCount());
        assertFalse(ShadowToast.showedToast(saver.getString(R.string.delete_success)));
    }
}
