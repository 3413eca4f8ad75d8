/*
 * Each chained assignment stores one view lookup in two fields, so both names point to the same
 * View object and a change made through one name shows through the other.
 */
package app.status.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;

/**
 * Row of the status Video and Photo tabs (wts_list_item_img). StatusImageAdapter names the views
 * ivThumb/ivDownload/ivShare/ivSelect/ivOverlay, WhtsappImageAdapter names the same views
 * thumbnail/downloadButton/shareButton/selectIcon/contentLayout.
 */
public class WhtsappImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivThumb, ivDownload, ivShare, ivSelect, ivOverlay;
    public View actionLayout, selectLayout;
    public ImageView thumbnail, downloadButton, shareButton, selectIcon;
    public View contentLayout;

    public WhtsappImageViewHolder(View view) {
        super(view);
        ivThumb = thumbnail = view.findViewById(R.id.ivThumb);
        ivDownload = downloadButton = view.findViewById(R.id.ivDownload);
        ivShare = shareButton = view.findViewById(R.id.ivShare);
        ivSelect = selectIcon = view.findViewById(R.id.ivSelect);
        // ivOverlay and selectLayout have no second name; any id missing from the inflated layout
        // leaves its fields null.
        ivOverlay = view.findViewById(R.id.ivOverlay);
        // contentLayout is actionLayout under another name, not a separate layout.
        actionLayout = contentLayout = view.findViewById(R.id.actionLayout);
        selectLayout = view.findViewById(R.id.selectLayout);
    }
}
