/*
 * Wraps one MediaPlayer for looping playback of a single audio Uri. Callers set the Uri with
 * setUri and then call prepare, which resets the player, loads the source synchronously and sets
 * the prepared flag. play starts only once that flag is true, while pause, stop and seekTo act
 * directly on the player.
 */
package app.media.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.qualevia.photovideomakerwithsong.music.activity.SongLocalActivity;

public class AudioPlayer {
    public Context context = null;
    public MediaPlayer player = null;
    public Uri sourceUri = null;
    /**
     * Set only after setDataSource and prepare both succeed. Any failure in them leaves it false,
     * so play does nothing.
     */
    private boolean prepared = false;

    public AudioPlayer(Context context) {
        this.player = new MediaPlayer();
        this.context = context;
        context.getAssets();
    }

    public Uri getUri() {
        return this.sourceUri;
    }

    public int getPosition() {
        return this.player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    public void play() {
        if (this.prepared && !this.player.isPlaying()) {
            this.player.start();
        }
    }

    public void pause() {
        if (this.player.isPlaying()) {
            this.player.pause();
        }
    }

    public void seekTo(long msec) {
        // The long is cast to int, so positions above Integer.MAX_VALUE milliseconds wrap around.
        this.player.seekTo((int) msec);
    }

    public void setUri(Uri uri) {
        this.sourceUri = uri;
    }

    public void prepare() {
        // setDataSource is valid only in the idle state. Resetting returns the player there, which
        // lets prepare run again with a new Uri on the same player.
        this.player.reset();
        this.prepared = false;
        try {
            this.player.setDataSource(this.context, this.sourceUri);
            this.player.prepare();
            this.prepared = true;
            this.player.setLooping(true);
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The shared flag works as a one-shot skip. When it is false, this preparation
                    // does not start playback but sets the flag again, so the next one does.
                    if (SongLocalActivity.playOnPrepared)
                    {
                        player.start();
                    }else
                    {
                        SongLocalActivity.playOnPrepared=true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (this.player.isPlaying()) {
            this.player.stop();
        }
    }
}
