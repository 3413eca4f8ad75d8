/*
 * Checks My creations against video files written into the app's movies folder. The list shows one
 * row per file, and a row tap opens the share screen with that row's index. Delete removes a file
 * only after the in-app dialog is accepted and the pending media store request is confirmed.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import host.device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** My creations lists the saved videos; a tap opens the share screen on it; delete asks first. */
@RunWith(RobolectricTestRunner.class)
public class CreationListTest {

    @Test
    public void listsSavedVideosAndOpensOne() throws Exception {
        // The path must match the folder CreationActivity scans. The two files written here, each
        // with the same few bytes, give the two rows asserted below.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/Pvm_CreateVideo");
        folder.mkdirs();
        for (String name : new String[]{"one.mp4", "two.mp4"})
            Files.write(new File(folder, name).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        idle();
        RecyclerView list = creations.findViewById(R.id.rvAlubmPhotos);
        assertEquals(2, list.getAdapter().getItemCount());
        // The no-video layout stays hidden when rows exist.
        assertFalse(creations.findViewById(R.id.rl_novideo).isShown());

        // row lays the list out so that the holder at position 1 exists. That row's index then
        // reaches ShareActivity as video_index 1.
        row(list, 1).findViewById(R.id.videoplayer_vl).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getBundleExtra("video_info").getInt("video_index"));

        // Delete asks first, then the system asks the person; "Allow" removes the file.
        row(list, 0).findViewById(R.id.ic_delete_vl).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted work so its media store request is queued. confirmLastRequest
        // then plays the person's Allow, leaving one of the two files.
        idle();
        MediaStoreProvider.get().confirmLastRequest();
        assertEquals(1, folder.list().length);
    }
}
