/*
 * Sets up a 12 s video in the app's slideshow folder and opens ShareActivity as the export does,
 * with its video surface created. It checks the seek bar's range, that a drag sticks where it is
 * released, and that sharing sends the video's MediaStore URI. It also checks that the seek bar
 * still works after back shows the rate sheet and the sheet is cancelled. newVideo() must run
 * before open(), because the screen plays the newest creation it finds.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The share screen plays the newest creation, seeks where the user lets go, shares it. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    @Test
    public void playsSeeksAndShares() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Uri uri = newVideo(app);
        ShareActivity share = open();

        // With the player reporting 12000 ms, the bar's maximum is 1200, so one step is 10 ms.
        assertEquals(1200, ((SeekBar) share.findViewById(R.id.bottom_seekbar)).getMax());
        assertEquals(600, dragSeekBar(share, 600).getProgress());

        share.findViewById(R.id.ivVideoShareMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The actual stream is used as the failure message, so a mismatch shows what was sent.
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)), uri.equals(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /** Back releases the player and offers the rate sheet; the person closes it and drags the seek bar. */
    @Test
    public void seekBarStillWorksAfterTheRateSheetIsClosed() throws Exception {
        newVideo(MyApplication.getInstance());
        // The flag is static and may be set by an earlier test; clearing it lets back offer the
        // rate sheet.
        MyApplication.rateDialogShown = false;
        ShareActivity share = open();

        share.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.cancel();
        // Cancelling posts its callbacks, so the looper is idled before the drag.
        idle();

        assertEquals(300, dragSeekBar(share, 300).getProgress());
        // Closing the sheet must leave the screen open; back did not finish it.
        assertFalse(share.isFinishing());
    }

    /** The person drags the seek bar to progress and lets go. */
    private static SeekBar dragSeekBar(ShareActivity share, int progress) {
        SeekBar seekBar = share.findViewById(R.id.bottom_seekbar);
        // The listener is called in the order a real touch produces: start, progress change from
        // the user, stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onProgressChanged(seekBar, progress, true);
        listener.onStopTrackingTouch(seekBar);
        return seekBar;
    }

    /** A 12 s creation in the app's slideshow folder, known to the device's player. */
    private static Uri newVideo(MyApplication app) throws Exception {
        File movie = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/Pvm_PhotoSlideshow/made.mp4");
        movie.getParentFile().mkdirs();
        Files.write(movie.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        long id;
        // The file's row is found by display name, so it must have been added to MediaStore.
        // Otherwise moveToFirst finds nothing and getLong throws.
        try (android.database.Cursor c = app.getContentResolver().query(MediaStore.Video.Media.getContentUri("external"),
                new String[]{"_id"}, "_display_name = ?", new String[]{"made.mp4"}, null)) {
            c.moveToFirst();
            id = c.getLong(0);
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        // The device's player knows this 12 s video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(12000, 0));
        return uri;
    }

    /** The share screen as the export opens it, with its video surface ready. */
    private static ShareActivity open() {
        Bundle info = new Bundle();
        info.putBoolean("is_from_preview", true);
        // video_index 0 together with is_from_preview is how the export opens the screen on the
        // newest creation.
        info.putInt("video_index", 0);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("video_info", info)).setup().get();
        // Robolectric does not create surfaces, so surfaceCreated is called by hand with the
        // view's holder, and idle lets the player it starts prepare.
        share.surfaceCreated(((android.view.SurfaceView) share.findViewById(R.id.videoSurface)).getHolder());
        idle();
        return share;
    }
}
