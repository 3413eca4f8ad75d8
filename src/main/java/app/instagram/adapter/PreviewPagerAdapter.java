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

/**
 * Builds one view per media item. Videos go to a VideoView and images to an ImageView, and a
 * failure overlay shows when the local file is missing.
 */
public class PreviewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * These fields are static and reassigned every time a page is built. All listeners below reach
     * the play control and video through them, so they refer to the page built last.
     */
    public static ImageView playIcon;
    public static VideoView videoView;
    public ImageView imageView;
    public LayoutInflater inflater;
    public ArrayList<InstagramMedia> items;
    public LinearLayout failedLayout;

    public PreviewPagerAdapter(Context context, ArrayList<InstagramMedia> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        // One page per media item, so an empty list gives zero pages.
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The view is inflated unattached and added at the end. That same view is the returned
        // key, which i() compares by identity and a() removes.
        View itemView = this.inflater.inflate(R.layout.insta_adapter, viewGroup, false);
        this.imageView = (ImageView) itemView.findViewById(R.id.ivPreviewMedia);
        playIcon = (ImageView) itemView.findViewById(R.id.ivVideo);
        failedLayout = (LinearLayout) itemView.findViewById(R.id.lltMediaFailed);
        videoView = (VideoView) itemView.findViewById(R.id.vvPreviewMedia);
        if (this.items.get(position).isVideo()) {
            this.items.get(position).getVideoUri();
            Log.e("Videourltrrrrr", ">>>" + this.items.get(position).isVideo());
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Video pages check the file and play from getUri().
            String videoPath = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(this.items.get(position).getUri()));
            if (new File(videoPath).exists()) {
                videoView.setVideoURI(Uri.parse(this.items.get(position).getUri()));
                videoView.setDrawingCacheEnabled(true);
                playIcon.setVisibility(View.VISIBLE);
                // Playback starts as soon as the page is built.
                videoView.start();
                failedLayout.setVisibility(View.GONE);
            } else {
                failedLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.items.get(position).getUri();
            playIcon.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Any exception while resolving or loading the image shows the failure overlay instead
            // of propagating.
            try {
                String imagePath = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(items.get(position).getUri()));
                if (new File(imagePath).exists()) {
                    Picasso.get().load(Uri.parse(items.get(position).getUri())).into(imageView);
                    failedLayout.setVisibility(View.GONE);
                } else {
                    failedLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                failedLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
        // When playback ends, the play control shows again with the play icon.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (PreviewPagerAdapter.playIcon != null) {
                    PreviewPagerAdapter.playIcon.setVisibility(View.VISIBLE);
                    PreviewPagerAdapter.playIcon.setImageResource(R.drawable.ic_play);
                }
            }
        });
        // Each touch toggles the play control. Returning false leaves the touch to the VideoView.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PreviewPagerAdapter.playIcon.getVisibility() == View.GONE) {
                    PreviewPagerAdapter.playIcon.setVisibility(View.VISIBLE);
                } else {
                    PreviewPagerAdapter.playIcon.setVisibility(View.GONE);
                }
                // These delays are never cancelled, so several taps queue several hides, each
                // firing 5000 ms after its own tap.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        PreviewPagerAdapter.playIcon.setVisibility(View.GONE);
                    }
                }, 5000);
                return false;
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles play and pause, then swaps the icon to the action the next tap will do.
                if (PreviewPagerAdapter.videoView.isPlaying()) {
                    Log.e("WhatIsIt", "Image");
                    PreviewPagerAdapter.videoView.pause();
                    PreviewPagerAdapter.playIcon.setImageResource(R.drawable.ic_play);
                } else {
                    Log.e("WhatIsIt", "start");
                    PreviewPagerAdapter.videoView.start();
                    PreviewPagerAdapter.playIcon.setImageResource(R.drawable.ic_pause);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        PreviewPagerAdapter.playIcon.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });
        // Hide the play control after five seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PreviewPagerAdapter.playIcon.setVisibility(View.GONE);
            }
        }, 5000);
        viewGroup.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Removes exactly the view that h returned for this position.
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // A page view matches only the object returned for it, compared by identity.
        return view == obj;
    }
}
