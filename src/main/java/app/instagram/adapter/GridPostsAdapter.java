/*
 * Shows saved posts as a grid in which row 0 is a header and every later row binds mediaItems[row
 * - 1], linked to its owning post in posts by postId. Each bind checks that the media file still
 * exists, then loads the thumbnail and the owner's picture and name. It wires the thumbnail to the
 * preview screen and the more button to a popup menu. The menu copies a caption, deletes a post
 * after confirmation, reposts to a fixed package or shares through a chooser, and its nested
 * listeners reach the adapter, the bound holder and the clicked post. getItemCount also switches
 * the host screen between the grid and its help views.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.documentfile.provider.DocumentFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.insatgram.activity.InstagramPreviewActivity;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

import app.media.util.MediaCopier;
import app.instagram.database.PostsDatabaseHelper;
import app.instagram.model.InstagramMedia;
import app.instagram.model.InstagramPost;

/**
 * Two view types share one row list; posts and mediaItems are the caller's own list objects,
 * assigned without copying, so deletions made here change the caller's lists too.
 */
public class GridPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owning posts, searched linearly by id from each media item's getPostId(); every matching
     * post is acted on, not only the first.
     */
    public ArrayList<InstagramPost> posts;
    /**
     * Flat list of media shown in the grid; grid row r shows entry r - 1 because row 0 is the
     * header.
     */
    public ArrayList<InstagramMedia> mediaItems;
    public OnSwitchListener listener;
    /**
     * Result of the most recent existence check in onBindViewHolder; each bind overwrites it, so
     * MoreClickListener copies it when created instead of reading it later.
     */
    public boolean mediaExists;
    /**
     * Assigned only when a delete is confirmed, from a newly opened writable database.
     */
    public SQLiteDatabase database;

    public GridPostsAdapter(ArrayList<InstagramPost> posts, ArrayList<InstagramMedia> mediaItems) {
        this.posts = posts;
        this.mediaItems = mediaItems;
    }

    // Uses reflection to make the popup menu show its item icons.
    public static void forceShowMenuIcons(PopupMenu popupMenu) {
        // The loop looks for the declared field named mPopup, reads it and calls its
        // setForceShowIcon(true) method by name; any failure, such as that field being absent, is
        // caught and printed, and the menu then shows as it would without the call.
        try {
            for (Field field : popupMenu.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class.forName(menuPopupHelper.getClass().getName())
                            .getMethod("setForceShowIcon", boolean.class)
                            .invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained after the constructor; the listener must be set before a
     * header's list button is clicked, since that click calls it without a null check.
     */
    public GridPostsAdapter setListener(GridPostsAdapter.OnSwitchListener listener) {
        this.listener = listener;
        return this;
    }

    // 0 = header, 1 = media item
    @Override
    public int getItemViewType(int pos) {
        return !isHeaderPosition(pos) ? 1 : 0;
    }

    public final boolean isHeaderPosition(int pos) {
        return pos == 0;
    }

    @Override
    public int getItemCount() {
        Log.e("Media size", ">>>" + this.mediaItems.size());
        // Besides counting, each call sets four static views on the host screen: with media the
        // grid and download layout show and the help views hide, and with none the reverse, so
        // those views must exist before the first count is asked for.
        if (this.mediaItems.size() > 0) {
            MainActivitySaverInstagram.postsRecycler.setVisibility(View.VISIBLE);
            MainActivitySaverInstagram.helpRecycler.setVisibility(View.GONE);
            MainActivitySaverInstagram.howToLayout.setVisibility(View.GONE);
            MainActivitySaverInstagram.downloadLayout.setVisibility(View.VISIBLE);
        } else {
            MainActivitySaverInstagram.postsRecycler.setVisibility(View.GONE);
            MainActivitySaverInstagram.downloadLayout.setVisibility(View.GONE);
            MainActivitySaverInstagram.helpRecycler.setVisibility(View.VISIBLE);
            MainActivitySaverInstagram.howToLayout.setVisibility(View.VISIBLE);
        }
        // One extra row for the header
        return this.mediaItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Uri uri;
        boolean createFile;
        if (holder instanceof MediaViewHolder) {
            final MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            // Shift past the header: row 3 binds mediaItems[2].
            final int i = position - 1;
            // Video items display their video URI, other items their plain URI.
            if (this.mediaItems.get(i).isVideo()) {
                uri = Uri.parse(this.mediaItems.get(i).getVideoUri());
            } else {
                uri = Uri.parse(this.mediaItems.get(i).getUri());
            }

            // On Android 10 and later the URI is checked as a document; earlier versions resolve
            // it to a file path through the host screen's helpers and test that file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                createFile = DocumentFile.fromSingleUri(MyApplication.getCurrentActivity(), Uri.parse(uri.toString())).exists();
            } else {
                File file;
                if (this.mediaItems.get(i).isVideo()) {
                    String path = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(uri.toString()));
                    file = new File(path);
                } else {
                    String path = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(uri.toString()));
                    file = new File(path);
                }
                createFile = file.exists();
            }
            // Stored on the adapter, where the MoreClickListener created below copies it.
            mediaExists = createFile;
            Log.e("check", "adp >" + mediaExists);

            if (mediaExists) {
                Log.d("TAGCHECKGLIDE", "->"+ Uri.parse(uri.toString()));
                ((RequestBuilder) ((RequestBuilder) Glide.with((Activity) Objects.requireNonNull(MyApplication.getCurrentActivity())).load(Uri.parse(uri.toString())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).skipMemoryCache(true)).into(mediaViewHolder.thumbnail);
                mediaViewHolder.failedLayout.setVisibility(View.GONE);

                // Every post whose id equals the item's postId fills in the picture and name; when
                // several match, the last one's values remain.
                for (int j = 0; j < this.posts.size(); j++) {
                    if (this.posts.get(j).getId().equals(this.mediaItems.get(i).getPostId())) {
                        Glide.with((Activity) Objects.requireNonNull(MyApplication.getCurrentActivity())).load(this.posts.get(j).getProfilePicUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000))).into(mediaViewHolder.profileImage);
                        mediaViewHolder.userName.setText(this.posts.get(j).getUserName());
                    }
                }
                if (this.mediaItems.get(i).isVideo()) {
                    mediaViewHolder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    mediaViewHolder.videoIcon.setVisibility(View.GONE);
                }
                // The listener gets both the adapter position and the list index (position - 1);
                // it is only attached when the media exists.
                mediaViewHolder.moreButton.setOnClickListener(new MoreClickListener(this, mediaViewHolder, position, i));
            } else {
                ((MediaViewHolder) holder).failedLayout.setVisibility(View.VISIBLE);
            }
            // Final copy so the click handler below can send the URI chosen in this bind.
            final Uri uri3 = uri;
            ((MediaViewHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The preview opens once for each post whose id matches. The extras carry the
                    // matched post alone as a one-item JSON list, so "pos" is 0, and the index
                    // into mediaItems (not into the post) as "imgpos".
                    for (int i = 0; i < GridPostsAdapter.this.posts.size(); i++) {
                        if (GridPostsAdapter.this.posts.get(i).getId().equals(GridPostsAdapter.this.mediaItems.get(position - 1).getPostId())) {
                            Intent intent = new Intent(MyApplication.getCurrentActivity(), InstagramPreviewActivity.class);
                            String gson = new Gson().toJson(GridPostsAdapter.this.posts.subList(i, i + 1));
                            Log.e("Apos", ">>>" + i);
                            intent.putExtra("s_path", uri3.toString());
                            intent.putExtra("pos", 0);
                            intent.putExtra("imgpos", position - 1);
                            intent.putExtra("array", gson);
                            MyApplication.getCurrentActivity().startActivity(intent);
                        }
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).listButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Fires the switch callback; the listener must not be null at this point.
                    GridPostsAdapter.this.listener.onHeaderClick();
                }
            });
            ((HeaderViewHolder) holder).gridButton.setBackgroundResource(R.drawable.insatgram_circle_base_white_round);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 is a media cell and 0 the header, matching getItemViewType; any other value
        // throws.
        if (viewType == 1) {
            return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.insta_grid_post_adapter, viewGroup, false));
        }
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.insta_grid_post_header, viewGroup, false));
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + "!");
    }

    /**
     * Per-cell handler for the more button; it captures position, index and the existence flag
     * when the cell is bound, and every menu action works from those captured values.
     */
    class MoreClickListener implements View.OnClickListener {

        private final GridPostsAdapter adapter;
        private final MediaViewHolder holder;
        private final int index;
        private final int position;
        private final boolean mediaExists;

        MoreClickListener(GridPostsAdapter adapter, MediaViewHolder holder, int position, int index) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
            this.index = index;
            // Snapshot taken at bind time, so repost and share follow this cell's existence check
            // rather than that of whichever cell was bound last.
            this.mediaExists = adapter.mediaExists;
        }

        public void onClick(View view) {
            // The menu is anchored to this cell's more button; forceShowMenuIcons has to run
            // before show() for the icons to appear.
            PopupMenu popupMenu = new PopupMenu(MyApplication.getCurrentActivity(), this.holder.moreButton);
            popupMenu.getMenuInflater().inflate(R.menu.instagram_popup_menu, popupMenu.getMenu());
            forceShowMenuIcons(popupMenu);
            popupMenu.setOnMenuItemClickListener(new MoreClickListener.MenuItemClickListener(this));
            popupMenu.show();
        }


        /**
         * Dispatches on the chosen menu id.
         */
        class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            private final MoreClickListener moreListener;

            MenuItemClickListener(MoreClickListener moreListener) {
                this.moreListener = moreListener;
            }

            @SuppressLint({"WrongConstant"})
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.menu_copy_caption) {
                    // Copies the caption of each post matching the clicked media to the clipboard
                    // under an empty label, with one toast per match.
                    for (int i = 0; i < this.moreListener.adapter.posts.size(); i++) {
                        if (this.moreListener.adapter.posts.get(i).getId().equals(this.moreListener.adapter.mediaItems.get(this.moreListener.position - 1).getPostId())) {
                            Objects.requireNonNull((ClipboardManager) MyApplication.getAppContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", this.moreListener.adapter.posts.get(i).getCaption()));
                            Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (itemId == R.id.menu_delete) {
                    // Opens a confirmation dialog for each matching post, passing that post's
                    // index in posts to the yes handler.
                    for (int i2 = 0; i2 < this.moreListener.adapter.posts.size(); i2++) {
                        if (this.moreListener.adapter.posts.get(i2).getId().equals(this.moreListener.adapter.mediaItems.get(this.moreListener.position - 1).getPostId())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.AppAlertDialog);
                            builder.setTitle(R.string.delete_post_title);
                            builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.delete_post));
                            builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new DeleteConfirmListener(this, i2));
                            // A null listener makes "no" just dismiss the dialog.
                            builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), (DialogInterface.OnClickListener) null);
                            builder.show();
                        }
                    }
                } else if (itemId == R.id.menu_repost) {
                    // Repost resolves the item's plain URI, for videos too, to a file path; the
                    // path only decides the media type and, below API 24, the FileProvider URI.
                    String downloadPath = "";
                    String photourl = "";
                    if (this.moreListener.adapter.mediaItems.get(this.moreListener.index).isVideo()) {
                        photourl = this.moreListener.adapter.mediaItems.get(this.moreListener.index).getUri();
                        downloadPath = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(photourl));
                        Log.e("INSTATYAPE_V", "|." + photourl);
                    } else {
                        photourl = this.moreListener.adapter.mediaItems.get(this.moreListener.index).getUri();
                        downloadPath = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(photourl));
                        Log.e("INSTATYAPE_I", "|." + photourl);
                    }
                    File imageFilePath = new File(downloadPath);
                    Log.e("Repost", " > " + imageFilePath.getAbsolutePath());
                    if (this.moreListener.mediaExists) {
                        MyApplication.getAppContext();
                        String APP_PROVIDER_AUTHORITY = MyApplication.getAppContext().getPackageName() + ".provider";
                        String type;
                        if (imageFilePath.getAbsolutePath().endsWith(".mp4") || imageFilePath.getAbsolutePath().endsWith("mkv") || imageFilePath.getAbsolutePath().toLowerCase().endsWith("mov") || imageFilePath.getAbsolutePath().toLowerCase().endsWith("gif") || imageFilePath.getAbsolutePath().toLowerCase().endsWith("3gp") || imageFilePath.getAbsolutePath().toLowerCase().endsWith("avi") || imageFilePath.getAbsolutePath().toLowerCase().endsWith("flv")) {
                            type = "video";
                        } else {
                            type = "image";
                        }
                        // From API 24 the stored URI is sent as the stream to one fixed package;
                        // if no activity handles it a toast is shown, and true is returned in both
                        // cases.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri mediaUri = Uri.parse(photourl);
                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType(type + "/*");
                                intent.setPackage("com.instagram.android");
                                intent.putExtra("android.intent.extra.STREAM", mediaUri);
                                // FLAG_GRANT_READ_URI_PERMISSION lets the
                                // receiving app read the stream URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                MyApplication.getCurrentActivity().startActivity(intent);
                                return true;
                            } catch (ActivityNotFoundException exception) {
                                Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        } else {
                            // Below API 24 the file is wrapped by FileProvider with the package
                            // name as authority, and the story intent goes to the same fixed
                            // package with read access granted both explicitly and by flag.
                            Uri storyUri = FileProvider.getUriForFile(MyApplication.getCurrentActivity(), new StringBuffer().append(MyApplication.getCurrentActivity().getPackageName()).toString(), imageFilePath);
                            Log.e("INSTATYAPE_F", "|." + imageFilePath.getAbsolutePath());
                            try {
                                Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                                storyIntent.setDataAndType(storyUri, type + "/*");
                                storyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                storyIntent.setPackage("com.instagram.android");
                                MyApplication.getCurrentActivity().grantUriPermission("com.instagram.android", storyUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                MyApplication.getCurrentActivity().startActivity(storyIntent);
                            } catch (ActivityNotFoundException exception) {
                                Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (itemId == R.id.menu_share) {
                    // Share resolves the item's plain URI to a file path the same way as repost;
                    // for images it also constructs a MediaCopier for that URI.
                    String photoPath1 = "";
                    String photoUrl1 = "";
                    if (this.moreListener.adapter.mediaItems.get(this.moreListener.index).isVideo()) {
                        photoUrl1 = this.moreListener.adapter.mediaItems.get(this.moreListener.index).getUri();
                        photoPath1 = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(photoUrl1));
                        Log.e("INSTATYAPE_V", "|." + photoUrl1);
                    } else {
                        photoUrl1 = this.moreListener.adapter.mediaItems.get(this.moreListener.index).getUri();
                        photoPath1 = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(photoUrl1));
                        new MediaCopier(MyApplication.getCurrentActivity(), Uri.parse(photoUrl1), 1);
                        Log.e("INSTATYAPE_I", "|." + photoUrl1);
                    }
                    File imageFilePath1 = new File(photoPath1);
                    // Only when the bound cell's file existed: shares a FileProvider URI for the
                    // resolved path, with subject, text and a read grant, through a system
                    // chooser.
                    if (this.moreListener.mediaExists) {
                        MyApplication.getAppContext();
                        String APP_PROVIDER_AUTHORITY2 = MyApplication.getAppContext().getPackageName() + ".provider";
                        Uri.parse(photoUrl1);
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType(this.moreListener.adapter.mediaItems.get(this.moreListener.index).isVideo() ? "video/*" : "image/*");
                        shareIntent.putExtra("android.intent.extra.SUBJECT", MyApplication.getCurrentActivity().getString(R.string.app_name));
                        shareIntent.putExtra("android.intent.extra.TEXT", MyApplication.getCurrentActivity().getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + MyApplication.getCurrentActivity().getPackageName());
                        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName(), imageFilePath1));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        MyApplication.getCurrentActivity().startActivity(Intent.createChooser(shareIntent, MyApplication.getCurrentActivity().getString(R.string.share_app)));
                    }
                }
                // Returned by every branch except the API 24+ repost, which returns true.
                return false;
            }


            /**
             * On "yes", deletes the post's row by id and its files, then drops its media from the grid.
             */
            class DeleteConfirmListener implements DialogInterface.OnClickListener {

                private final MenuItemClickListener menuListener;
                /**
                 * Index into posts of the post whose id matched the clicked media.
                 */
                private final int postIndex;

                DeleteConfirmListener(MenuItemClickListener menuListener, int postIndex) {
                    this.menuListener = menuListener;
                    this.postIndex = postIndex;
                }

                /**
                 * Order: the database row by bound id, then each media's uri and thumbnailPath
                 * content entries when non-null, then the grid entries.
                 */
                public void onClick(DialogInterface dialogInterface, int i) {
                    GridPostsAdapter.this.database = new PostsDatabaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                    GridPostsAdapter.this.database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{this.menuListener.moreListener.adapter.posts.get(this.postIndex).getId()});
                    for (int i2 = 0; i2 < this.menuListener.moreListener.adapter.posts.get(this.postIndex).getMediaList().size(); i2++) {
                        if (this.menuListener.moreListener.adapter.posts.get(this.postIndex).getMediaList().get(i2).getUri() != null) {
                            MyApplication.getAppContext().getContentResolver().delete(Uri.parse(this.menuListener.moreListener.adapter.posts.get(this.postIndex).getMediaList().get(i2).getUri()), null, null);
                        }
                        if (this.menuListener.moreListener.adapter.posts.get(this.postIndex).getMediaList().get(i2).getThumbnailPath() != null) {
                            MyApplication.getAppContext().getContentResolver().delete(Uri.parse(this.menuListener.moreListener.adapter.posts.get(this.postIndex).getMediaList().get(i2).getThumbnailPath()), null, null);
                        }
                    }
                    // The clicked entry goes first by index; removeAll then drops the remaining
                    // entries that InstagramMedia.equals finds equal to any of the post's media.
                    GridPostsAdapter.this.mediaItems.remove(this.menuListener.moreListener.position - 1);
                    GridPostsAdapter.this.mediaItems.removeAll(GridPostsAdapter.this.posts.get(this.postIndex).getMediaList());
                    // A full refresh is needed because the removed cells may be scattered.
                    GridPostsAdapter.this.notifyDataSetChanged();
                    // The count switches an emptied grid to the help views.
                    GridPostsAdapter.this.getItemCount();
                }

            }

        }

    }

    /**
     * Header row holding the grid and list switch buttons.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout gridButton;
        public LinearLayout listButton;

        public HeaderViewHolder(View view) {
            super(view);
            this.gridButton = (LinearLayout) view.findViewById(R.id.lltGrid);
            this.listButton = (LinearLayout) view.findViewById(R.id.lltList);
            ImageView ivGrid = (ImageView) view.findViewById(R.id.ivGrid);
            ImageView ivList = (ImageView) view.findViewById(R.id.ivList);
        }
    }

    /**
     * Views of one media cell; failedLayout is shown when the media file is missing.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView moreButton;
        public ImageView profileImage;
        public ImageView thumbnail;
        public TextView userName;
        public ImageView videoIcon;
        public LinearLayout failedLayout;
        public MediaViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivPreviewMedia);
            videoIcon = (ImageView) view.findViewById(R.id.ivVideo);
            failedLayout = (LinearLayout) view.findViewById(R.id.lltMediaFailed);
            profileImage = (ImageView) view.findViewById(R.id.ivUserProfile);
            userName = (TextView) view.findViewById(R.id.tvUserName);
            moreButton = (ImageView) view.findViewById(R.id.ivMore);
        }
    }


    /**
     * Callback for the header's list button, set through setListener.
     */
    public interface OnSwitchListener {
        void onHeaderClick();
    }
}
