/*
 * Drives the RecyclerView of saved posts, where row 0 is a header with grid and list buttons and
 * each later row shows one post, so row p maps to posts index p - 1. Each post row nests an
 * InstagramMediaPagerAdapter over that post's media. Its buttons act on the media item the pager
 * is currently showing: repost to the package com.instagram.android, share, set as wallpaper, copy
 * the caption, open the author's profile, or delete. getItemCount also toggles static views in
 * MainActivitySaverInstagram, so the screen shows either the list or the help views. Delete and
 * wallpaper go through confirm dialogs built by listener classes that keep the adapter, the row
 * position and, for the wallpaper, the holder.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.instagram.database.PostsDatabaseHelper;
import app.instagram.model.InstagramPost;
import app.media.util.MediaCopier;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class InstagramPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned a writable database when a delete is confirmed.
     */
    public SQLiteDatabase database;

    /**
     * One flag for the whole adapter, toggled by a caption tap on any row, so a tap on another
     * caption follows whatever state the previous tap left.
     */
    public boolean expanded = false;
    public ArrayList<InstagramPost> posts;
    /**
     * Called by the header's grid button, so it must be set through setHeaderListener before that
     * button is tapped.
     */
    public HeaderActionListener headerListener;

    public InstagramPostAdapter(ArrayList<InstagramPost> posts) {
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        // With at least one post, the posts list and download layout are shown and the help views
        // hidden; with none it is the reverse. The static views must already exist when
        // RecyclerView first asks for the count, or this throws.
        if (posts.size() > 0) {
            MainActivitySaverInstagram.postsRecycler.setVisibility(View.VISIBLE);
            MainActivitySaverInstagram.downloadLayout.setVisibility(View.VISIBLE);
            MainActivitySaverInstagram.helpRecycler.setVisibility(View.GONE);
            MainActivitySaverInstagram.howToLayout.setVisibility(View.GONE);

        } else {

            MainActivitySaverInstagram.postsRecycler.setVisibility(View.GONE);
            MainActivitySaverInstagram.downloadLayout.setVisibility(View.GONE);
            MainActivitySaverInstagram.helpRecycler.setVisibility(View.VISIBLE);
            MainActivitySaverInstagram.howToLayout.setVisibility(View.VISIBLE);


        }
        // One extra row for the header
        return posts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {
            // 0 is the header type and 1 the post type; onCreateViewHolder maps the same two
            // numbers to layouts.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header binds only its buttons: gridButton forwards taps to headerListener and
        // listButton gets the white round background.
        if (holder instanceof PostViewHolder) {
            bindPostViewHolder((PostViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).gridButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerListener.onHeaderClick();

                }
            });
            ((HeaderViewHolder) holder).listButton.setBackgroundResource(R.drawable.insatgram_circle_base_white_round);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.insta_adapter_instagram_post, viewGroup, false);
            return new PostViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.insta_adapter_instagram_post_header, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        // Reached only for a type other than 0 or 1, which getItemViewType never returns.
        throw new RuntimeException("There is no type that matches the type " + viewType + "!");
    }

    public final boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private void bindPostViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header takes row 0, so for example row 1 shows posts[0] and row 4 shows posts[3].
        final InstagramPost post = posts.get(position - 1);

        ((PostViewHolder) holder).viewPager.setAdapter(new InstagramMediaPagerAdapter(MyApplication.getAppContext(), post.getMedia(), posts));
        ((PostViewHolder) holder).dotsIndicator.setViewPager(((PostViewHolder) holder).viewPager);

        // The dots are hidden only when the post has exactly one media item.
        if (post.getMedia().size() == 1) {
            ((PostViewHolder) holder).dotsIndicator.setVisibility(View.GONE);
        } else {
            ((PostViewHolder) holder).dotsIndicator.setVisibility(View.VISIBLE);
        }


        // The large corner radius rounds the whole avatar edge; requireNonNull throws when no
        // activity is current.
        Glide.with(Objects.requireNonNull(MyApplication.getCurrentActivity())).load(post.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000))).into(((PostViewHolder) holder).avatar);
        ((PostViewHolder) holder).userName.setText(post.getUsername());
        ((PostViewHolder) holder).caption.setText(post.getCaption());

        ((PostViewHolder) holder).caption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapsing limits the caption to three lines ending in an ellipsis; expanding
                // removes both the line limit and the ellipsis.
                if (expanded) {
                    ((PostViewHolder) holder).caption.setMaxLines(3);
                    ((PostViewHolder) holder).caption.setEllipsize(TextUtils.TruncateAt.END);
                    expanded = false;
                } else {
                    ((PostViewHolder) holder).caption.setMaxLines(Integer.MAX_VALUE);
                    ((PostViewHolder) holder).caption.setEllipsize(null);
                    expanded = true;
                }
            }
        });



        ((PostViewHolder) holder).deleteButton.setOnClickListener(new InstagramPostAdapter.DeletePostClickListener(this, post, position));
        ((PostViewHolder) holder).copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the caption text is copied, under an empty clip label.
                Objects.requireNonNull(clipboard).setPrimaryClip(ClipData.newPlainText("", post.getCaption()));
                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
            }
        });

        ((PostViewHolder) holder).wallpaperButton.setOnClickListener(new InstagramPostAdapter.SetWallpaperClickListener(this, position, holder));

        ((PostViewHolder)holder).repostButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                String path;
                // The row position and the pager's current item are read when the button is
                // tapped, so the repost uses whichever media page is showing, not the one shown at
                // bind time.
                if (posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).isVideo()) {
                    path = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl()));
                } else {
                    path = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl()));
                }
                File mediaFile = new File(path);
                FileProvider.getUriForFile(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName() + ".provider", mediaFile);
                String type;

                // The media type comes from the resolved path's ending: for example, a path ending
                // in clip.mov gives video and one ending in photo.jpg gives image. Paths ending in
                // gif are sent as video.
                if (mediaFile.getAbsolutePath().endsWith(".mp4") ||
                        mediaFile.getAbsolutePath().endsWith("mkv") ||
                        mediaFile.getAbsolutePath().toLowerCase().endsWith("mov")
                        || mediaFile.getAbsolutePath().toLowerCase().endsWith("gif") || mediaFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                        || mediaFile.getAbsolutePath().toLowerCase().endsWith("avi") || mediaFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    type = "video";

                } else {
                    type = "image";

                }
                // From Android 7 (API 24) the stored Uri itself is sent with ACTION_SEND to that
                // package. Older versions wrap the resolved file in a FileProvider Uri, use the
                // story intent, and grant the package read access explicitly.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    String path2 = posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl();
                    Uri mediaURI = Uri.parse(path2);

                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(type + "/*");
                        intent.setPackage("com.instagram.android");
                        intent.putExtra(Intent.EXTRA_STREAM, mediaURI);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        MyApplication.getCurrentActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Uri mediaURI = FileProvider.getUriForFile(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName(), mediaFile);

                    try {
                        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                        intent.setDataAndType(mediaURI, type + "/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage("com.instagram.android");

                        MyApplication.getCurrentActivity().grantUriPermission("com.instagram.android", mediaURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        MyApplication.getCurrentActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        ((PostViewHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                String path;
                // As with repost, the media shown in the pager at tap time is resolved to a file
                // path, choosing the video or image lookup by the item's flag.
                if (posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).isVideo()) {
                    path = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl()));
                } else {
                    path = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl()));
                }
                File mediaFile = new File(path);
                // Videos go through the share chooser, images are handed to MediaCopier
                if (mediaFile.getAbsolutePath().endsWith(".mp4") ||
                        mediaFile.getAbsolutePath().endsWith("mkv") ||
                        mediaFile.getAbsolutePath().toLowerCase().endsWith("mov")
                        || mediaFile.getAbsolutePath().toLowerCase().endsWith("gif") || mediaFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                        || mediaFile.getAbsolutePath().toLowerCase().endsWith("avi") || mediaFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    String filePath = posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl();
                    Uri fileURI = Uri.parse(filePath);

                    // The stream is a FileProvider Uri for the resolved file, readable through the
                    // grant flag. The subject carries the app name and the text carries the share
                    // message plus this app's store page address built from its package name.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getCurrentActivity().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getCurrentActivity().getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + MyApplication.getCurrentActivity().getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName(), mediaFile));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Wrapping in a chooser lets the user pick any app that accepts video.
                    MyApplication.getCurrentActivity().startActivity(Intent.createChooser(intent, MyApplication.getCurrentActivity().getString(R.string.share_app)));

                } else {
                    // Images are passed by their stored Uri with the argument 1, and the
                    // MediaCopier object is not kept.
                    new MediaCopier(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl()), 1);
                }

            }
        });

        ((PostViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = post.getUsername();
                // The _u form is opened in the com.instagram.android package first; if no activity
                // there handles it, the catch opens the plain profile address in any viewer.
                Uri fullUri = Uri.parse("http://instagram.com/_u/" + username);

                Intent intent = new Intent(Intent.ACTION_VIEW, fullUri);
                intent.setPackage("com.instagram.android");

                try {
                    MyApplication.getCurrentActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MyApplication.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + post.getUsername())));
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public InstagramPostAdapter setHeaderListener(HeaderActionListener listener) {
        this.headerListener = listener;
        return this;
    }

    /**
     * Called when the header's grid button is tapped.
     */
    public interface HeaderActionListener {
        void onHeaderClick();

    }

    /**
     * Holds one post row's views, looked up once at inflation so each bind only sets content and
     * listeners.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        public ViewPager viewPager;
        public DotsIndicator dotsIndicator;
        public ImageView avatar;
        public TextView userName;
        public TextView caption;
        public ImageView deleteButton;
        public ImageView copyButton;
        public ImageView wallpaperButton;
        public ImageView shareButton;
        public ImageView repostButton;

        public PostViewHolder(View itemView) {
            super(itemView);

            viewPager = itemView.findViewById(R.id.vwViewPager);
            dotsIndicator = itemView.findViewById(R.id.indicator);
            avatar = itemView.findViewById(R.id.ivUserProfile);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            copyButton = itemView.findViewById(R.id.ivCopy);
            wallpaperButton = itemView.findViewById(R.id.ivSetWallpaper);
            shareButton = itemView.findViewById(R.id.ivShare);
            userName = itemView.findViewById(R.id.tvUserName);
            caption = itemView.findViewById(R.id.tvCaption);
            repostButton = itemView.findViewById(R.id.ivRepostInsta);

        }
    }

    /**
     * Holds the header row's grid and list buttons.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout gridButton;
        public LinearLayout listButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            gridButton = itemView.findViewById(R.id.lltGrid);
            listButton = itemView.findViewById(R.id.lltList);

            ImageView ivGrid = itemView.findViewById(R.id.ivGrid);
            ImageView ivList = itemView.findViewById(R.id.ivList);
        }
    }

    /**
     * The confirm dialog deletes the post from the database, its files and from the shared list.
     */
    public class DeletePostClickListener implements View.OnClickListener {

        /**
         * position is the row captured at bind time, so the post sits at posts index position - 1.
         */
        private final InstagramPostAdapter adapter;
        private final InstagramPost post;
        private final int position;

        public DeletePostClickListener(InstagramPostAdapter adapter, InstagramPost post, int position) {
            this.adapter = adapter;
            this.post = post;
            this.position = position;
        }

        @Override
        public void onClick(View view) {


            // The dialog is built on the current activity; the no button only dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.AppAlertDialog);



            builder.setTitle(R.string.delete_post_title);

            builder.setMessage(MyApplication.getCurrentActivity().getResources().
                    getString(R.string.delete_post));


            builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new DeletePostConfirmListener(this));
            builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), null);
            builder.show();

        }

        private class DeletePostConfirmListener implements DialogInterface.OnClickListener {

            private final DeletePostClickListener parent;

            public DeletePostConfirmListener(DeletePostClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each confirm opens the database through a new helper; the id is bound as a
                // string parameter to the DELETE.
                parent.adapter.database = new PostsDatabaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                parent.adapter.database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{String.valueOf(post.getId())});
                // Removes by the captured row, so row 3 removes posts[2]. notifyDataSetChanged
                // then rebinds every row, giving each listener its new position.
                parent.adapter.posts.remove(position - 1);
                parent.adapter.notifyDataSetChanged();
                // The count switches the list and the help views.
                parent.adapter.getItemCount();

                // For each media item, the content and its thumbnail are deleted through the
                // ContentResolver, each only when its URL is non-null and non-empty.
                for (int j = 0; j < post.getMedia().size(); j++) {
                    if (post.getMedia().get(j).getUrl() != null) {
                        if (!post.getMedia().get(j).getUrl().equals("")) {
                            MyApplication.getAppContext().getContentResolver().delete(Uri.parse(post.getMedia().get(j).getUrl()), null, null);
                        }

                    }
                    if (post.getMedia().get(j).getThumbnailUrl() != null) {
                        if (!post.getMedia().get(j).getThumbnailUrl().equals("")) {
                            MyApplication.getAppContext().getContentResolver().delete(Uri.parse(post.getMedia().get(j).getThumbnailUrl()), null, null);
                        }
                    }
                }

                // The toast is shown once all deletes have run, whatever each delete returned.
                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps the row position and holder so the media shown at tap time can be checked, and later
     * set, when the dialog is confirmed.
     */
    public class SetWallpaperClickListener implements View.OnClickListener {

        private final InstagramPostAdapter adapter;
        private final RecyclerView.ViewHolder holder;
        private final int position;

        public SetWallpaperClickListener(InstagramPostAdapter adapter, int position, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {


            // Video items are refused with a toast, so only images reach the confirm dialog.
            if (adapter.posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).isVideo()) {
                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.set_video_wallpaper), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.AppAlertDialog);

                builder.setTitle(R.string.set_wallpaper_title);

                builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.set_wallpaper));


                builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new SetWallpaperConfirmListener(this));
                builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), null);
                builder.show();
            }
        }

        private class SetWallpaperConfirmListener implements DialogInterface.OnClickListener {

            private final SetWallpaperClickListener parent;

            public SetWallpaperConfirmListener(SetWallpaperClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The stored URL is the MediaStore Uri; the file path is looked up from it.
                File file = new File(MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(parent.adapter.posts.get(position - 1).getMedia().get(((PostViewHolder) holder).viewPager.getCurrentItem()).getUrl())));
                // The bitmap is decoded before the existence check, but it is only passed to the
                // WallpaperManager when the file exists.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.getAppContext());

                if (file.exists()) {
                    try {
                        wallpaperManager.setBitmap(bitmap);
                        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // A missing file gets its own message, and the wallpaper is left unchanged.
                    Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
