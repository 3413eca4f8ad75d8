/*
 * Fills a grid with the videos of one folder, taken from the hosting VideoActivity's dirSongList
 * by the folder fragment's dirId. Each row shows the item's album text, its duration as hh:mm:ss
 * and a Glide thumbnail loaded from its artwork uri. Tapping a row probes that uri with
 * MediaMetadataRetriever. On success it opens VideoTrimActivityByTime with the uri and a time of
 * 30; on failure it shows a toast. The activity must have filled dirSongList before construction,
 * because the constructor reads it directly.
 */
package videogallery;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.SongItem;
import app.media.util.AppLog;
import com.bumptech.glide.RequestManager;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * folderFragment supplies the dirId. pagerFragment gives the Glide lifecycle, the context and
     * startActivity. VideoFolderFragment.setupAdapter passes the same fragment for both.
     */
    public VideoFolderFragment folderFragment, pagerFragment;
    public VideoActivity videoActivity;
    public RequestManager glideManager;
    /**
     * filteredSongs is the list that is bound and counted. It starts as the very same list
     * reference as soundClips.
     */
    public List<SongItem> filteredSongs, soundClips;
    public List<SongItem> allSongs;

    /**
     * Requires videoActivity2 and its dirSongList to be non-null, since the log lines call size()
     * on dirSongList before anything else.
     */
    public VideoAdapter(VideoFolderFragment folderFragment, VideoFolderFragment pagerFragment, Context mContext, VideoActivity videoActivity2) {
        this.folderFragment = folderFragment;
        this.pagerFragment = pagerFragment;
        this.videoActivity = videoActivity2;
        AppLog.print( "LocalVideoAdapter", "SongFolderFragmentVideo :  " + this.folderFragment);
        AppLog.print( "LocalVideoAdapter", "LocalvideoPagerFragment :  " + this.pagerFragment);
        AppLog.print( "LocalVideoAdapter", "DirSongList :  " + this.videoActivity.dirSongList.size());
        AppLog.print( "LocalVideoAdapter", "getSoundDirId :  " + this.folderFragment.getDirId());
        AppLog.print( "LocalVideoAdapter", "MusicDatas :  " + this.videoActivity.dirSongList);
        // Whatever the lookup returns, including null, becomes the grid's data; getItemCount
        // treats null as an empty grid.
        this.soundClips = videoActivity2.dirSongList.get(this.folderFragment.getDirId());
        this.allSongs = videoActivity2.songList;
        filteredSongs = soundClips;
        // Glide.with(fragment) ties every thumbnail request to that fragment's lifecycle.
        this.glideManager = com.bumptech.glide.Glide.with(this.pagerFragment);
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            AppLog.write( "EPEP", "onCreateViewHolder()");
            // A failed inflation is printed and null is returned in place of a holder.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_video_item_video, parent, false));
        } catch (Exception localException) {
            localException.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        // The index is within range because RecyclerView bounds it by getItemCount, which reads
        // this same list.
        final SongItem localSongItem = this.filteredSongs.get(index);
        holder.musicEndTime.setText(formatDuration(localSongItem.getDurationMs()));
        holder.musicName.setText(localSongItem.getAlbum());
        // The artwork uri is also the uri handed to the retriever and the trimmer, so the
        // thumbnail and the trimmed video come from one source.
        this.glideManager.load(localSongItem.getArtworkUri()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                try {
                    // Set before the probe, so the flag stays true even when the toast path runs.
                    MyApplication.videoPicked = true;
                    // Probe the video first; an unsupported file throws here.
                    MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
                    // An unreadable or unsupported uri makes setDataSource throw; the catch then
                    // shows the toast and no activity starts.
                    localMediaMetadataRetriever.setDataSource(VideoAdapter.this.pagerFragment.getContext(), localSongItem.getArtworkUri());
                    Intent localIntent = new Intent(VideoAdapter.this.videoActivity, VideoTrimActivityByTime.class);
                    localIntent.putExtra("isFrom", "isFromTemplate");
                    localIntent.putExtra("SelectedVideoUri", localSongItem.getArtworkUri().toString());
                    localIntent.putExtra("Time", 30);
                    VideoAdapter.this.pagerFragment.startActivity(localIntent);
                } catch (Exception localException) {
                    Toast.makeText(VideoAdapter.this.pagerFragment.getContext(), "Video Not Supported!", Toast.LENGTH_SHORT).show();
                }
                // Sits outside the try, so the stored activity is finished on both the success and
                // the failure path.
                if (MyApplication.activityToFinish != null) {
                    MyApplication.activityToFinish.finish();
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView musicName;
        public TextView musicEndTime;
        public ImageView thumbnail;

        /**
         * Keeps references only to the three views that onBindViewHolder writes.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.tvMusicName);
            TextView useMusic = itemView.findViewById(R.id.tvUseMusic);
            musicEndTime = itemView.findViewById(R.id.tvMusicEndTime);
            thumbnail = itemView.findViewById(R.id.image_content);
            LinearLayout imageLayout = itemView.findViewById(R.id.image_layout);
        }
    }

    @Override
    public int getItemCount() {
        if (this.filteredSongs == null) {
            return 0;
        }
        return this.filteredSongs.size();
    }

    /**
     * Subtracts the whole hours and whole minutes already counted. For 3,725,000 ms: hours 1,
     * minutes 62 - 60 = 2, seconds 3725 - 3720 = 5, giving "01:02:05". Past 99 hours the first
     * field grows wider than two digits.
     */
    public String formatDuration(long durationMilliSecond) {
        return String.format("%02d:%02d:%02d", new Object[]{TimeUnit.MILLISECONDS.toHours(durationMilliSecond), TimeUnit.MILLISECONDS.toMinutes(durationMilliSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMilliSecond)),
                TimeUnit.MILLISECONDS.toSeconds(durationMilliSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilliSecond))});
    }

}
