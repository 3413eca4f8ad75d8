/*
 * Performs a confirmed delete for VideoDeleteClickListener. It passes the video's uri to the
 * NewCreationActivity's launchWithImage, removes the entry through the adapter, has the host
 * VideoTabFragment refresh its list and stop its player, and then rebinds every row. Any
 * exception, including a failed cast, is printed and skips the remaining steps.
 */
package app.ui.adapters;

import android.content.DialogInterface;

import app.ui.tab.VideoTabFragment;

import com.qualevia.photovideomakerwithsong.activity.NewCreationActivity;

public class VideoDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final VideoDeleteClickListener clickListener;

    public VideoDeleteConfirmListener(VideoDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            NewCreationActivity activity = (NewCreationActivity) VideoListAdapter.getContext(clickListener.adapter);
            // The uri is read before removeVideo, which shifts later entries down.
            activity.launchWithImage(clickListener.adapter.videos.get(clickListener.position).uri);
            clickListener.adapter.removeVideo(clickListener.position);
            ((VideoTabFragment)clickListener.adapter.host).refreshVideoList();
            ((VideoTabFragment) clickListener.adapter.host).mediaPlayer.stop();
            clickListener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
