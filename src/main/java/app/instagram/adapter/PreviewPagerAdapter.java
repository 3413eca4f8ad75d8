/*
 * Pages through saved media for a preview screen, building one page per item with either an image
 * loaded by Picasso or a video view. Each page checks that its file still exists and otherwise
 * shows a failure layout. Play, touch and completion listeners use the page's own controls.
 * setPrimaryItem moves the static playIcon and videoView to the current page, pauses the other
 * pages and starts a video on the current one.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;

import java.io.File;
import java.util.ArrayList;

import app.instagram.model.InstagramMedia;

public class PreviewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * These fields are static, reassigned every time a page is built and then set to the current
     * page. The listeners below keep the play control and video of their own page.
     */
    public static ImageView playIcon;
    public static VideoView videoView;
    /**
     * Like failedLayout, this ends up holding the last page built, which need not be the current
     * page.
     */
    public ImageView imageView;
    public LayoutInflater inflater;
    public ArrayList<InstagramMedia> items;
    public LinearLayout failedLayout;
    /**
     * The page last made primary; it tells a real page change from a repeated call.
     */
    private Object primaryItem;

    public PreviewPagerAdapter(Context context, ArrayList<InstagramMedia> items) {
        this.items = items;
        // Inflater obtained from the given context by its service name.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The view is inflated unattached and added at the end. That same view is the returned
        // key, which isViewFromObject() compares by identity and destroyItem() removes.
        View itemView = this.inflater.inflate(R.layout.insta_adapter, viewGroup, false);
        this.imageView = (ImageView) itemView.findViewById(R.id.ivPreviewMedia);
        playIcon = (ImageView) itemView.findViewById(R.id.ivVideo);
        failedLayout = (LinearLayout) itemView.findViewById(R.id.lltMediaFailed);
        videoView = (VideoView) itemView.findViewById(R.id.vvPreviewMedia);
        final ImageView pagePlayIcon = playIcon;
        final VideoView pageVideoView = videoView;
        // Videos are checked and loaded through getUri(), not getVideoUri().
        if (this.items.get(position).isVideo()) {
            this.items.get(position).getVideoUri();
            Log.e("Videourltrrrrr", ">>>" + this.items.get(position).isVideo());
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            String videoPath = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(this.items.get(position).getUri()));
            // When the file is missing the failure layout shows and no URI is set, so the video
            // view stays empty.
            if (new File(videoPath).exists()) {
                videoView.setVideoURI(Uri.parse(this.items.get(position).getUri()));
                videoView.setDrawingCacheEnabled(true);
                playIcon.setVisibility(View.VISIBLE);
                // Playback starts in setPrimaryItem, once this page is the current one.
                failedLayout.setVisibility(View.GONE);
            } else {
                failedLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.items.get(position).getUri();
            playIcon.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            try {
                String imagePath = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(items.get(position).getUri()));
                if (new File(imagePath).exists()) {
                    // Picasso loads the URI asynchronously into this page's image view.
                    Picasso.get().load(Uri.parse(items.get(position).getUri())).into(imageView);
                    failedLayout.setVisibility(View.GONE);
                } else {
                    failedLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any error while resolving the path is handled like a missing file.
                failedLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
        // Attached on every page, including image pages whose video view is hidden.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (pagePlayIcon != null) {
                    pagePlayIcon.setVisibility(View.VISIBLE);
                    pagePlayIcon.setImageResource(R.drawable.ic_play);
                }
            }
        });
        // Each touch toggles the icon and queues its own hide after 5000 ms; earlier hides are not
        // cancelled, so the icon can vanish sooner than five seconds after the latest touch.
        // Returning false leaves the touch unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (pagePlayIcon.getVisibility() == View.GONE) {
                    pagePlayIcon.setVisibility(View.VISIBLE);
                } else {
                    pagePlayIcon.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pagePlayIcon.setVisibility(View.GONE);
                    }
                }, 5000);
                return false;
            }
        });
        // Toggles playback of this page's video and swaps the icon between pause and play, using
        // the captured page views rather than the static ones, which may point at another page.
        playIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (pageVideoView.isPlaying()) {
                    Log.e("WhatIsIt", "Image");
                    pageVideoView.pause();
                    pagePlayIcon.setImageResource(R.drawable.ic_play);
                } else {
                    Log.e("WhatIsIt", "start");
                    pageVideoView.start();
                    pagePlayIcon.setImageResource(R.drawable.ic_pause);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pagePlayIcon.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });
        // Hide the play control after five seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pagePlayIcon.setVisibility(View.GONE);
            }
        }, 5000);
        viewGroup.addView(itemView);
        return itemView;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        super.setPrimaryItem(viewGroup, position, object);
        // The static fields follow the current page, so the screen's pause and resume act on it.
        playIcon = (ImageView) ((View) object).findViewById(R.id.ivVideo);
        videoView = (VideoView) ((View) object).findViewById(R.id.vvPreviewMedia);
        // Repeated calls for the same page stop here after the static fields are refreshed, so
        // pausing and starting only run on a change of page.
        if (object == primaryItem) {
            return;
        }
        primaryItem = object;
        // When the current page changes, the other pages pause and a video on this one plays.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            VideoView pageVideo = (VideoView) child.findViewById(R.id.vvPreviewMedia);
            if (child != object && pageVideo != null) {
                pageVideo.pause();
            }
        }
        // position indexes items the same way as in instantiateItem.
        if (this.items.get(position).isVideo()) {
            videoView.start();
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        viewGroup.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, since each page's key is its own root view.
        return view == object;
    }
}
