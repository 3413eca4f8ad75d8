/*
 * Pages through media items, playing videos in a VideoView and showing everything else as a still
 * image chosen by file extension. For a video, binding sets a URI and waits for onPrepared, which
 * fits the video to its box, pauses whichever holder was playing, starts this one and records it
 * in currentHolder. That single shared field is how one page is kept playing at a time, and
 * binding an image page pauses and clears it. Touch and click listeners show the play/pause
 * button, toggle playback, and hide the button again after five seconds.
 */
package app.status.adapter;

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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;

import app.media.model.MediaItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.VideoViewHolder> {
    /**
     * Holder whose video was last started in onPrepared, or null after an image page is bound. The
     * prepare listener reads and writes it through the static accessors below.
     */
    public VideoViewHolder currentHolder;
    public Context context;
    public ArrayList<MediaItem> items;
    public MediaController mediaController;

    public VideoPagerAdapter(Context context, ArrayList<MediaItem> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    /**
     * Static accessors to currentHolder, used from the anonymous prepare listener. The setter
     * hands back the holder it stored.
     */
    public static VideoViewHolder getCurrentHolder(VideoPagerAdapter videoPlayerAdapter) {
        return videoPlayerAdapter.currentHolder;
    }

    public static VideoViewHolder setCurrentHolder(VideoPagerAdapter videoPlayerAdapter, VideoViewHolder videoHolder) {
        videoPlayerAdapter.currentHolder = videoHolder;
        return videoHolder;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoHolder, int n) {
        MediaItem mediaItem = this.items.get(n);
        // Files with these extensions are played as video; anything else is shown as an image.
        if (mediaItem.getPath().toLowerCase().endsWith("mp4") || mediaItem.getPath().toLowerCase().endsWith("mkv") || mediaItem.getPath().toLowerCase().endsWith("mov") || mediaItem.getPath().toLowerCase().endsWith("3gp") || mediaItem.getPath().toLowerCase().endsWith("avi") || mediaItem.getPath().toLowerCase().endsWith("flv")) {
            // Matching is by suffix only, so a path ending in the same letters counts as video;
            // gif is not included and is shown as an image.
            Log.e("WhatIsIt", "Video");
            videoHolder.videoLayout.setVisibility(View.VISIBLE);
            videoHolder.imageLayout.setVisibility(View.GONE);
            this.mediaController = new MediaController(this.context, false);
            this.mediaController.setAnchorView(videoHolder.videoView);
            Uri uri = mediaItem.getUri();
            Log.d("TAgURIDF", String.valueOf(uri));
            videoHolder.videoView.setMediaController(null);
            videoHolder.videoView.setVideoURI(uri);
            videoHolder.videoView.requestFocus();
            videoHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Pause the previously started page before this one plays, so two prepared
                    // pages do not run together.
                    if (VideoPagerAdapter.getCurrentHolder(VideoPagerAdapter.this) != null) {
                        VideoPagerAdapter.getCurrentHolder(VideoPagerAdapter.this).videoView.pause();
                    }
                    Log.e("WhatIsIt", "onPrepared");
                    // Fit the video inside the layout while keeping its shape. When the video is
                    // wider than the box, its width fills the box and its height shrinks;
                    // otherwise its height fills the box. For a 1920x1080 video (ratio 1.78) in a
                    // 1080x1920 box (ratio 0.56), the width is 1080 and the height is 1080 / 1.78
                    // = 607.
                    float videoRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    int measuredWidth = videoHolder.videoLayout.getMeasuredWidth();
                    int measuredHeight = videoHolder.videoLayout.getMeasuredHeight();
                    float boxWidth = ((float) measuredWidth);
                    float boxHeight = (float) measuredHeight;
                    ViewGroup.LayoutParams layoutParams = videoHolder.videoView.getLayoutParams();
                    if (videoRatio > boxWidth / boxHeight) {
                        layoutParams.width = measuredWidth;
                        layoutParams.height = (int) (boxWidth / videoRatio);
                    } else {
                        layoutParams.width = (int) (videoRatio * boxHeight);
                        layoutParams.height = measuredHeight;
                    }
                    videoHolder.videoView.setLayoutParams(layoutParams);
                    videoHolder.videoView.start();
                    // Recorded only after start, so the next prepared page or image page knows
                    // which video to pause.
                    VideoPagerAdapter.setCurrentHolder(VideoPagerAdapter.this, videoHolder);
                    videoHolder.playPauseButton.setImageResource(R.drawable.ic_pause);
                }
            });
            videoHolder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (videoHolder.videoView != null) {
                        videoHolder.playPauseButton.setVisibility(View.VISIBLE);
                        videoHolder.playPauseButton.setImageResource(R.drawable.ic_pause);
                    }
                }
            });
            // The touch listener shows or hides the button; the click listener toggles playback.
            // Both are bound to this holder.
            videoHolder.videoView.setOnTouchListener(new VideoTouchListener(this, videoHolder));
            videoHolder.playPauseButton.setOnClickListener(new VideoPlayPauseListener(this, videoHolder));
            // Hide the play/pause button five seconds after binding. Handler() with no looper
            // posts to the thread that binds, which is RecyclerView's main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    videoHolder.playPauseButton.setVisibility(View.GONE);
                }
            }, 5000);
            return;
        }
        Log.e("WhatIsIt", "Image");
        // An image page stops the recorded video and any video left in this recycled holder. It
        // then clears currentHolder so a later prepare does not pause a stale page.
        if (this.currentHolder != null) {
            this.currentHolder.videoView.pause();
        }
        if (videoHolder.videoView != null) {
            Log.e("WhatIsIt", "not null");
            videoHolder.videoView.pause();
        }
        this.currentHolder = null;
        videoHolder.videoLayout.setVisibility(View.GONE);
        videoHolder.imageLayout.setVisibility(View.VISIBLE);
        // The image is loaded from the item's URI, not from its path.
        Glide.with(this.context).load(mediaItem.getUri()).into(videoHolder.imageView);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wts_play_video_viewpager_item, viewGroup, false);
        return new VideoViewHolder(viewGroup2);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position.
        return (long) i;
    }

    @Override
    public int getItemViewType(int n) {
        // Each position is its own view type, so RecyclerView hands a holder back only to the
        // position it was created for.
        return n;
    }

    /**
     * Holds both the video and the image layout of one page; binding makes one visible and the
     * other gone.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;
        public ImageView playPauseButton, imageView;
        public RelativeLayout videoLayout, imageLayout;

        public VideoViewHolder(View view) {
            super(view);
            this.videoView = (VideoView) view.findViewById(R.id.videoPlayer);
            this.playPauseButton = (ImageView) view.findViewById(R.id.imgPlayPause);
            this.imageView = (ImageView) view.findViewById(R.id.imgPhoto);
            this.videoLayout = (RelativeLayout) view.findViewById(R.id.rltVideoView);
            this.imageLayout = (RelativeLayout) view.findViewById(R.id.rltImgView);
        }
    }

    /**
     * Touch toggles the play/pause button's visibility and schedules a hide five seconds later.
     * Returning false leaves the event to the VideoView.
     */
    private class VideoTouchListener implements View.OnTouchListener {
        private final VideoViewHolder holder;

        public VideoTouchListener(VideoPagerAdapter videoPlayerAdapter, VideoViewHolder videoHolder) {
            this.holder = videoHolder;
        }

        public boolean onTouch(View view, MotionEvent event) {
            if (this.holder.playPauseButton.getVisibility() == View.GONE) {
                this.holder.playPauseButton.setVisibility(View.VISIBLE);
            } else {
                this.holder.playPauseButton.setVisibility(View.GONE);
            }
            new Handler().postDelayed(new TouchHideTask(this), 5000);
            return false;
        }

        private class TouchHideTask implements Runnable {
            private final VideoTouchListener listener;

            public TouchHideTask(VideoTouchListener videoTouchListener) {
                this.listener = videoTouchListener;
            }

            public void run() {
                this.listener.holder.playPauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Click checks isPlaying to choose between pause and start, then schedules the button to hide
     * five seconds later.
     */
    private class VideoPlayPauseListener implements View.OnClickListener {
        private final VideoViewHolder holder;

        public VideoPlayPauseListener(VideoPagerAdapter videoPlayerAdapter, VideoViewHolder videoHolder) {
            this.holder = videoHolder;
        }

        public void onClick(View view) {
            if (this.holder.videoView.isPlaying()) {
                Log.e("WhatIsIt", "Image");
                this.holder.videoView.pause();
            } else {
                Log.e("WhatIsIt", "start");
                this.holder.videoView.start();
            }
            this.holder.playPauseButton.setImageResource(R.drawable.ic_pause);
            new Handler().postDelayed(new PlayPauseHideTask(this), 5000);
        }

        private class PlayPauseHideTask implements Runnable {
            private final VideoPlayPauseListener listener;

            public PlayPauseHideTask(VideoPlayPauseListener videoPlayPauseListener) {
                this.listener = videoPlayPauseListener;
            }

            public void run() {
                this.listener.holder.playPauseButton.setVisibility(View.GONE);
            }
        }
    }
}
