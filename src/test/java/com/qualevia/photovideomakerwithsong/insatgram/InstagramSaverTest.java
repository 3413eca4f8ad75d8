/*
 * Tests the Instagram saver against the host's replacement server, installed before each test.
 * download() opens the saver, enters a post link and waits for one listed post. Tests then check
 * the files written to DCIM/Pvm_StorySaver and the rows of the posts table. They also cover the
 * list and grid actions (copy, share, preview, trim, delete) and the preview's paging. Files,
 * database rows and the static recyclers on MainActivitySaverInstagram are read directly. After a
 * delete, assertHelpShown checks that the help list has taken the empty list's place.
 */
package com.qualevia.photovideomakerwithsong.insatgram;

import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.layout;
import static com.qualevia.photovideomakerwithsong.music.MusicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import app.instagram.adapter.GridPostsAdapter;
import app.instagram.adapter.InstagramPostAdapter;
import app.instagram.database.PostsDatabaseHelper;
import app.media.util.FileUtils;

import com.google.gson.Gson;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.insatgram.activity.InstagramPreviewActivity;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;

import host.device.MediaStoreProvider;
import host.server.ReplacementServer;

import com.qualevia.photovideomakerwithsong.music.MusicTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Instagram saver and its saved posts. */
@RunWith(RobolectricTestRunner.class)
public class InstagramSaverTest {
    /**
     * Folder where the saver writes each post's media and previews.
     */
    private static File gallery() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Pvm_StorySaver");
    }

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.installHost();
    }

    /**
     * True only if the view and its parents are shown and some part of it lies within the window.
     */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * Opens the saver, which starts with an empty list, enters the link, taps download and waits
     * until exactly one post is listed.
     */
    private MainActivitySaverInstagram download(String link) throws Exception {
        MainActivitySaverInstagram saver = Robolectric.buildActivity(MainActivitySaverInstagram.class).setup().get();
        // on first open, with no saved post, the link field and its button are on screen
        waitFor(() -> onScreen(saver.findViewById(R.id.etPostlink)));
        assertTrue(onScreen(saver.findViewById(R.id.etPostlink)) && onScreen(saver.findViewById(R.id.rtDownload)));
        ((EditText) saver.findViewById(R.id.etPostlink)).setText(link);
        saver.findViewById(R.id.rtDownload).performClick();
        waitFor(() -> saver.postsList.size() == 1);
        return saver;
    }

    /**
     * Counts rows in the posts table straight from the database. try-with-resources closes the
     * cursor.
     */
    private int savedRows() {
        SQLiteDatabase db = new PostsDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT id FROM posts", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void postLinkIsFetchedDownloadedIntoTheGalleryStoredAndListed() throws Exception {
        MainActivitySaverInstagram saver = download("https://www.instagram.com/p/CpOst123/");
        File gallery = gallery();
        // the photo, the video and the video's preview
        waitFor(() -> gallery.listFiles() != null && gallery.listFiles().length == 3);
        assertTrue(new File(gallery, "3012.jpg").exists());
        assertTrue(new File(gallery, "3013.mp4").exists());
        assertTrue(new File(gallery, "3013-preview.jpg").exists());
        assertEquals(1, savedRows());
        assertEquals("sunny.days", saver.postsList.get(0).getUsername());
        assertEquals("Beach day with friends", saver.postsList.get(0).getCaption());
        assertEquals(2, saver.postsList.get(0).getMedia().size());
        // the saved list shows on screen
        waitFor(() -> onScreen(MainActivitySaverInstagram.postsRecycler));
        assertTrue(onScreen(MainActivitySaverInstagram.postsRecycler));

        // a private page and a link that cannot be read show their messages
        ((EditText) saver.findViewById(R.id.etPostlink)).setText("https://www.instagram.com/p/PrIvate99/");
        saver.findViewById(R.id.rtDownload).performClick();
        // A link to a private page only shows its toast.
        waitFor(() -> ShadowToast.showedToast(saver.getString(R.string.private_page)));
        assertTrue(ShadowToast.showedToast(saver.getString(R.string.private_page)));
        ((EditText) saver.findViewById(R.id.etPostlink)).setText("https://nohost.invalid/p/abc/");
        saver.findViewById(R.id.rtDownload).performClick();
        // An unreachable host yields the invalid-link toast.
        waitFor(() -> saver.getString(R.string.invalid_post_link).equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure adds a row.
        assertEquals(1, savedRows());
    }

    @Test
    public void savedPostCopiesCaptionSharesPreviewsAndDeletes() throws Exception {
        MainActivitySaverInstagram saver = download("https://www.instagram.com/p/CpOst123/");
        // the saved posts show as a grid; the header switches to the list
        layout(MainActivitySaverInstagram.postsRecycler);
        // Position 0 holds the header; its list button switches viewMode to 0, the list.
        MainActivitySaverInstagram.postsRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lltList).performClick();
        assertEquals(0, saver.viewMode);
        layout(MainActivitySaverInstagram.postsRecycler);
        // Position 1 is the first post after the header.
        InstagramPostAdapter.PostViewHolder row = (InstagramPostAdapter.PostViewHolder) MainActivitySaverInstagram.postsRecycler.findViewHolderForAdapterPosition(1);

        row.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) saver.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Beach day with friends", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // share the post's video (second page of the row)
        row.viewPager.setCurrentItem(1);
        row.shareButton.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI, not a file path.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // a tap on the video opens its preview, which offers the trimmer
        View video = null;
        // Picks the pager page whose video marker is visible; if several are, the last one wins.
        for (int i = 0; i < row.viewPager.getChildCount(); i++) {
            if (row.viewPager.getChildAt(i).findViewById(R.id.ivVideo).getVisibility() == View.VISIBLE) video = row.viewPager.getChildAt(i);
        }
        video.findViewById(R.id.ivPreviewMedia).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The preview opens on the tapped media's index, 1.
        assertEquals(1, open.getIntExtra("imgpos", -1));
        InstagramPreviewActivity preview = Robolectric.buildActivity(InstagramPreviewActivity.class, open).setup().get();
        assertEquals("Beach day with friends", ((android.widget.TextView) preview.findViewById(R.id.tvCaption)).getText().toString());
        preview.findViewById(R.id.btnVideoTemplate).performClick();
        Intent trim = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trim.getComponent().getClassName());
        assertEquals("isFromVideo", trim.getStringExtra("isFrom"));
        // share on the preview's video page offers the video
        preview.findViewById(R.id.ivShare).performClick();
        // The chooser's wrapped intent carries the video's type and file.
        share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("3013.mp4", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // delete the post after consent
        row.deleteButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        com.qualevia.photovideomakerwithsong.music.MusicTestSupport.idle();
        waitFor(() -> savedRows() == 0);
        assertEquals(0, savedRows());
        // with the post's media and thumbnail
        assertEquals(0, gallery().listFiles().length);
        assertHelpShown();
    }

    /** Paging the saved post's preview: only the video page shown plays, and the video edits follow the page. */
    @Test
    public void previewPlaysAndOffersEditsOnlyOnTheVideoPageShown() throws Exception {
        MainActivitySaverInstagram saver = download("https://www.instagram.com/p/CpOst123/");
        Intent open = new Intent(saver, InstagramPreviewActivity.class);
        // The preview takes the whole post list as Gson JSON, plus the post index and the media
        // index. Index 0 starts on the photo.
        open.putExtra("array", new Gson().toJson(saver.postsList));
        open.putExtra("pos", 0);
        open.putExtra("imgpos", 0);
        InstagramPreviewActivity preview = Robolectric.buildActivity(InstagramPreviewActivity.class, open).setup().get();
        layout(preview.viewPager);
        // the pager has built the video page next to the photo
        VideoView video = null;
        // The video page is the one whose VideoView is visible.
        for (int i = 0; i < preview.viewPager.getChildCount(); i++) {
            VideoView page = preview.viewPager.getChildAt(i).findViewById(R.id.vvPreviewMedia);
            if (page.getVisibility() == View.VISIBLE) {
                video = page;
            }
        }
        assertFalse(video.isPlaying());
        // The edit buttons are hidden on the photo page.
        assertEquals(View.GONE, preview.findViewById(R.id.llt_btn_pannel).getVisibility());

        preview.viewPager.setCurrentItem(1);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llt_btn_pannel).getVisibility());

        preview.viewPager.setCurrentItem(0);
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, preview.findViewById(R.id.llt_btn_pannel).getVisibility());
    }

    /** The emptied list or grid gives its place to the help, laid out within the screen. */
    private static void assertHelpShown() throws Exception {
        // Waits for the help list to show, then requires the posts list to be gone.
        waitFor(() -> onScreen(MainActivitySaverInstagram.helpRecycler));
        assertTrue(onScreen(MainActivitySaverInstagram.helpRecycler) && !MainActivitySaverInstagram.postsRecycler.isShown());
    }

    @Test
    public void gridDeleteRemovesThePostAndItsFiles() throws Exception {
        download("https://www.instagram.com/p/CpOst123/");
        layout(MainActivitySaverInstagram.postsRecycler);
        ((GridPostsAdapter.MediaViewHolder) MainActivitySaverInstagram.postsRecycler.findViewHolderForAdapterPosition(1)).moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the delete item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        com.qualevia.photovideomakerwithsong.music.MusicTestSupport.idle();

        assertEquals(0, savedRows());
        assertEquals(0, gallery().listFiles().length);
        assertHelpShown();
    }
}
