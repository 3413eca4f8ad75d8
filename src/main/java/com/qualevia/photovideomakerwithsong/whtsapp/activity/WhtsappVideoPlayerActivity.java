/*
 * Full-screen pager over the static mediaItems list, which the caller must fill before starting
 * this activity, because the adapter is built from it once in onCreate. The intent's "position"
 * picks the first page without a scroll animation. Back, from the toolbar or the system, always
 * ends with RESULT_OK.
 */
package com.qualevia.photovideomakerwithsong.whtsapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.ArrayList;

import app.media.model.MediaItem;
import app.status.adapter.VideoPagerAdapter;

/**
 * Full-screen player of the status saver: pages through the list the opening tab put in
 * mediaItems, starting at the extra "position"; videos play on their own, a tap pauses.
 */
public class WhtsappVideoPlayerActivity extends AppCompatActivity {

    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public ViewPager2 videoPager;
    public VideoPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wts_activity_video_player);
        // Registers this instance in a static field of MyApplication so other code can reach it.
        MyApplication.whatsappPlayerActivity = this;
        videoPager = findViewById(R.id.videoPager);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        adapter = new VideoPagerAdapter(this, mediaItems);
        videoPager.setAdapter(adapter);
        videoPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video of the adapter's current holder when there is one, so playback stops
        // when the screen leaves the foreground.
        if (adapter.currentHolder != null) {
            adapter.currentHolder.videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
