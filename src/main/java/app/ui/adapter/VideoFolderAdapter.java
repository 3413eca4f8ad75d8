/*
 * Displays the videos that the list fragment has grouped under the folder fragment's directory id,
 * and hands a tapped one to the trim screen. Both fragments are read on every call rather than
 * copied, so the rows follow whatever videosByFolder holds at bind time. Each row shows the album
 * text, a formatted duration and a thumbnail loaded from the item's artwork Uri.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.SongItem;
import app.ui.select.LocalVideoFragment;
import app.ui.select.VideoFolderFragment;

import com.bumptech.glide.Glide;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The .mp4 videos of one folder of the VIDEO tab; a tap opens the trimmer on that video.
 */
public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.VideoViewHolder> {

    public VideoFolderFragment folderFragment;
    public LocalVideoFragment listFragment;
    public Activity activity;

    public VideoFolderAdapter(VideoFolderFragment folderFragment, LocalVideoFragment listFragment, Activity activity) {
        this.folderFragment = folderFragment;
        this.listFragment = listFragment;
        this.activity = activity;
    }

    /**
     * Returns a new empty list when the list fragment, its map or this folder's entry is missing,
     * so counting and binding never see null.
     */
    public List<SongItem> getVideos() {
        if (listFragment == null || listFragment.videosByFolder == null
                || listFragment.videosByFolder.get(folderFragment.getDirId()) == null) {
            return new ArrayList<>();
        }
        return listFragment.videosByFolder.get(folderFragment.getDirId());
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_online_video_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // getVideos is looked up again for each bind, so position must still be in range of the
        // folder's current list.
        final SongItem video = getVideos().get(position);
        holder.nameText.setText(video.getAlbum());
        // getDurationMs is formatted with the list fragment's dateFormat when one is set;
        // otherwise the duration is left blank.
        holder.durationText.setText(listFragment.dateFormat != null ? listFragment.dateFormat.format(video.getDurationMs()) : "");
        // The artwork Uri doubles as the video source: the same value is what the trim screen
        // receives below.
        Glide.with(activity).load(video.getArtworkUri()).into(holder.thumbnail);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoTrimActivityByTime.class);
                // These extra keys and values must match what VideoTrimActivityByTime reads: a
                // source tag, the Uri as a string and a Time of 30.
                intent.putExtra("isFrom", "isFromVideo");
                intent.putExtra("SelectedVideoUri", video.getArtworkUri().toString());
                intent.putExtra("Time", 30);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts through the same null-guarded lookup that binding uses.
        return getVideos().size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView useText;
        public TextView durationText;
        public ImageView thumbnail;
        public LinearLayout itemLayout;

        public VideoViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvMusicName);
            useText = view.findViewById(R.id.tvUseMusic);
            durationText = view.findViewById(R.id.tvMusicEndTime);
            thumbnail = view.findViewById(R.id.image_content);
            itemLayout = view.findViewById(R.id.image_layout);
        }
    }
}
