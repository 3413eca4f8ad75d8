/*
 * Supplies the pages of a ViewPager that swipes through one saved post's media items, one inflated
 * page per item. For each page, instantiateItem checks whether the item's stored Uri still
 * resolves to existing content. It loads the item into the preview with Glide when it does, shows
 * a failure layout when it doesn't, and shows a video icon for video items. Tapping a preview
 * looks up the owning post in the full posts list by id and opens the preview activity with that
 * post as JSON. The view fields and mediaPath hold values for the most recently instantiated page
 * only, because each call overwrites them.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.instagram.model.InstagramMedia;
import app.instagram.model.InstagramPost;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.insatgram.activity.InstagramPreviewActivity;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class InstagramMediaPagerAdapter extends PagerAdapter {


    /**
     * The media of a single post; its size is the page count returned by getCount.
     */
    public ArrayList<InstagramMedia> mediaItems;
    public LayoutInflater inflater;
    public ImageView previewImage;
    public ImageView videoIcon;
    public LinearLayout failedLayout;
    public String mediaPath;
    /**
     * Boxed flag written on each instantiateItem call before it is read; if computing it throws,
     * the catch below shows the failure layout instead.
     */
    public Boolean mediaAvailable;
    /**
     * Every saved post, searched by id when a preview is tapped so the post owning the tapped
     * media can be found.
     */
    public ArrayList<InstagramPost> posts;

    public InstagramMediaPagerAdapter(Context context, ArrayList<InstagramMedia> imageUris, ArrayList<InstagramPost> posts) {
        mediaItems = imageUris;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly at the end
        // of this method.
        View pager = inflater.inflate(R.layout.insta_adapter_instagram_media, container, false);
        previewImage = pager.findViewById(R.id.ivPreviewMedia);
        videoIcon = pager.findViewById(R.id.ivVideo);
        failedLayout = pager.findViewById(R.id.lltMediaFailed);

        try {
            // The video flag only decides the icon here; mediaPath is taken from the item's URL in
            // both branches.
            if (mediaItems.get(position).isVideo()) {
                mediaPath = mediaItems.get(position).getUrl();
                MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(mediaPath));
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                mediaPath = mediaItems.get(position).getUrl();
                videoIcon.setVisibility(View.GONE);
                MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(mediaPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // From Android 10 (API 29) existence is checked through DocumentFile on the stored
            // Uri. Older versions resolve the Uri to a file path, choosing the video or image
            // lookup by the item's flag, and check that file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaAvailable = androidx.documentfile.provider.DocumentFile.fromSingleUri(MyApplication.getCurrentActivity(), Uri.parse(mediaPath)).exists();
            } else {
                if (mediaItems.get(position).isVideo()) {
                    String x = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(mediaPath));
                    File file = new File(x);
                    mediaAvailable = file.exists();
                } else {
                    String x = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(mediaPath));
                    File file = new File(x);
                    mediaAvailable = file.exists();
                }
            }

            if (mediaAvailable) {
                // The request is bound to the current activity, and requireNonNull throws when
                // there is none, which the catch turns into the failure layout. Memory caching is
                // skipped while the disk cache keeps all variants.
                RequestBuilder<Drawable> builder = Glide.with(Objects.requireNonNull(MyApplication.getCurrentActivity())).load(Uri.parse(mediaPath)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
                builder.into(previewImage);
                failedLayout.setVisibility(View.GONE);
            } else {
                failedLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            failedLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

        // mediaPath is a field, so this listener reads the path from this page's own media item.
        // The pos and imgpos extras also identify this page.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                for (int i = 0; i < posts.size(); i++) {

                    // This finds the index of the post that owns this media. Only that post is
                    // serialised to JSON for the preview, so the extras stay small however many
                    // posts are saved. If ids repeat, one activity is started per match.
                    if (posts.get(i).getId().equals(mediaItems.get(position).getPostId())) {
                        Intent intent = new Intent(MyApplication.getCurrentActivity(), InstagramPreviewActivity.class);
                        // The JSON holds a one-element array, so the pos extra of 0 indexes that
                        // post and imgpos carries this page's index within the post's media.
                        String array = new Gson().toJson(posts.subList(i, i + 1));
                        Log.e("Apos", ">>>" + i);
                        intent.putExtra("s_path", mediaItems.get(position).getUrl());
                        intent.putExtra("pos", 0);
                        intent.putExtra("imgpos", position);
                        intent.putExtra("array", array);
                        MyApplication.getCurrentActivity().startActivity(intent);
                    }
                }

            }
        });

        // Adding the view here pairs with removeView in destroyItem; the returned view is the key
        // isViewFromObject compares.
        container.addView(pager);
        return pager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
