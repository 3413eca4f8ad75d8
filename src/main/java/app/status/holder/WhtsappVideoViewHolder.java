/*
 * Looks up each child view once when the row is created, so the adapter can bind by field without
 * searching again; a field stays null if the layout lacks its id.
 */
package app.status.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;

/** Row of the status Save tab (wts_video_list_item). */
public class WhtsappVideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fields are public and each has a single name, unlike the paired names of the image row.
     */
    public ImageView ivThumb, ivPlay, ivCopy, ivDelete, ivSelect, ivOverlay;
    public View actionLayout, selectLayout;

    public WhtsappVideoViewHolder(View view) {
        super(view);
        ivThumb = view.findViewById(R.id.ivThumb);
        ivPlay = view.findViewById(R.id.ivPlay);
        ivCopy = view.findViewById(R.id.ivCopy);
        ivDelete = view.findViewById(R.id.ivDelete);
        ivSelect = view.findViewById(R.id.ivSelect);
        ivOverlay = view.findViewById(R.id.ivOverlay);
        actionLayout = view.findViewById(R.id.actionLayout);
        selectLayout = view.findViewById(R.id.selectLayout);
    }
}
