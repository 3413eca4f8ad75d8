/*
 * Carries out a confirmed delete for DeleteClickListener. It passes the video's uri to the
 * activity's startPickedVideo, removes the entry at the stored position and rebinds the whole
 * list; any exception is printed and skips the remaining steps.
 */
package app.ui.adapters;

import android.content.DialogInterface;

import com.qualevia.photovideomakerwithsong.activity.CreationActivity;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener clickListener;

    public DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            CreationActivity activity = (CreationActivity) CreationAdapter.getContext(clickListener.adapter);
            // The uri is read before removeVideoAt, because after removal the same index points to
            // the following video.
            activity.startPickedVideo(clickListener.adapter.activity.videos.get(clickListener.position).uri);
            ((CreationActivity) CreationAdapter.getContext(clickListener.adapter)).removeVideoAt(clickListener.position);
            clickListener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
