/*
 * Asks for confirmation before a video is deleted from a VideoListAdapter, in a dialog that names
 * the video; the position is fixed when the row is bound. Confirming passes this listener to
 * VideoDeleteConfirmListener, which reads the adapter and position back from it.
 */
package app.ui.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.qualevia.photovideomakerwithsong.R;

public class VideoDeleteClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;

    public VideoDeleteClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoListAdapter.getContext(adapter), R.style.AppAlertDialog);
            builder.setTitle(R.string.deletetitle);
            // The message is the deleteMessage string followed directly by the title and " ?".
            builder.setMessage(VideoListAdapter.getContext(adapter).getResources().getString(R.string.deleteMessage) + adapter.videos.get(position).title + " ?");
            DialogInterface.OnClickListener listener = new VideoDeleteConfirmListener(this);
            builder.setPositiveButton("Delete", listener);
            builder.setNegativeButton("Cancel", null);
            builder.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
