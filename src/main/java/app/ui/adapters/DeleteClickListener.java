/*
 * Asks for confirmation before a video is deleted from a CreationAdapter's list, in a dialog that
 * names the video; the position is fixed when the row is bound. Confirming passes this listener to
 * DeleteConfirmListener, which reads the adapter and position back from it.
 */
package app.ui.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.qualevia.photovideomakerwithsong.R;

public class DeleteClickListener implements View.OnClickListener {
    public final CreationAdapter adapter;
    public final int position;

    public DeleteClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreationAdapter.getContext(adapter), R.style.AppAlertDialog);
            builder.setTitle(R.string.deletetitle);
            // The message is the deleteMessage string followed directly by the title and " ?".
            builder.setMessage(CreationAdapter.getContext(adapter).getResources().getString(R.string.deleteMessage) + adapter.activity.videos.get(position).title + " ?");
            DialogInterface.OnClickListener listener = new DeleteConfirmListener(this);
            builder.setPositiveButton("Delete", listener);
            builder.setNegativeButton("Cancel", null);
            builder.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
