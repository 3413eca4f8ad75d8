/*
 * Plays one video file on a pager page and starts playback as soon as it is prepared.
 * onViewCreated binds the icon and the VideoView, then init reads the path from the arguments and
 * points the player at it. preparePlayer's listener trims the MediaController's layout, starts
 * playback and shows the pause icon. Five seconds after init, the icon is hidden.
 */
package com.qualevia.photovideomakerwithsong.whtsapp.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.qualevia.photovideomakerwithsong.R;

import java.io.File;

public class FragmentWhtsappPlayVideo extends Fragment
{
    /**
     * Set in onAttach, which runs before onViewCreated, so init can rely on it when building the
     * controller.
     */
    private Context ctx;
    public String videoPath;
    private VideoView viedeoPlayer;
    public MediaController waMediaController;
    public File file;
    public Uri uri;
    public ImageView imgPlayPause;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.ctx = context;
    }

    /**
     * Used by the system to rebuild the fragment; the path comes back from the arguments.
     */
    public FragmentWhtsappPlayVideo()
    {
    }

    /**
     * The path is kept in the arguments too, so it survives a rebuild after rotation or process
     * death.
     */
    public FragmentWhtsappPlayVideo(String videoPath)
    {
        this.videoPath = videoPath;
        Bundle args = new Bundle();
        args.putString("videoPath", videoPath);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.wts_play_video_viewpager_item, container, false);
    }

    /**
     * Must run after onViewCreated binds the views. The argument value wins over the field, so a
     * rebuilt fragment gets its path back. A missing path makes new File throw, and that
     * exception, like any other here, is printed and leaves the player empty.
     */
    private void init() {
        try {
            if (getArguments() != null) this.videoPath = getArguments().getString("videoPath");
            this.file = new File(this.videoPath);
            this.waMediaController = new MediaController(this.ctx, false);
            this.waMediaController.setAnchorView(this.viedeoPlayer);
            // Parsing the absolute path gives a Uri with no scheme, whose path is the file path.
            this.uri = Uri.parse(this.file.getAbsolutePath());
            // The controller is built and anchored but never attached to the VideoView, so no
            // controller appears; onPrepared uses it only for its child layouts.
            this.viedeoPlayer.setMediaController(null);
            this.viedeoPlayer.setVideoURI(this.uri);
            this.viedeoPlayer.requestFocus();
            this.preparePlayer();
            // The Handler runs on the main looper here. After 5000 ms the icon is hidden, whether
            // or not playback has started.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    imgPlayPause.setVisibility(View.GONE);
                }
            }, 5000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void preparePlayer() {
        this.viedeoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Walks the controller's internal view tree by position, first child 0 and then
                // its child 0. These casts depend on the platform's MediaController layout.
                LinearLayout mediaControllerLayout = (LinearLayout)FragmentWhtsappPlayVideo.this.waMediaController.getChildAt(0);
                LinearLayout seekBarLayout = (LinearLayout)mediaControllerLayout.getChildAt(0);

                seekBarLayout.getChildAt(2).setVisibility(View.GONE);
                mediaControllerLayout.setMinimumHeight(200);
                // 16 is Gravity.CENTER_VERTICAL.
                mediaControllerLayout.setGravity(16);
                FragmentWhtsappPlayVideo.this.viedeoPlayer.start();
                FragmentWhtsappPlayVideo.this.imgPlayPause.setImageResource(R.drawable.ic_pause);
            }
        });
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both views have to be bound before init, since init anchors the controller to the
        // VideoView and schedules hiding the icon.
        imgPlayPause = view.findViewById(R.id.imgPlayPause);
        viedeoPlayer = view.findViewById(R.id.videoPlayer);

        init();
    }
}
