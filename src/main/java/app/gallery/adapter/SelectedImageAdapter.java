/*
 * Shows one thumbnail row per slot in the activity's selectedUris list and highlights the slot at
 * scrollPosition, which the image grid fills on the next pick. Tapping a thumbnail makes its slot
 * current. Tapping remove empties the slot, makes it current and notifies the listener. Row count
 * and thumbnails come from selectedUris, while the item passed to the listener comes from the
 * application's gallery list at the same index.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.ImageItem;
import app.media.util.AppLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager requestManager;
    public ItemClickListener<Object> listener;
    public MainGallaryActivity activity;

    public SelectedImageAdapter(MainGallaryActivity activity) {
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);

    }

    /**
     * Returns a blank ImageItem when position is past the end of the gallery list, so a slot
     * beyond that list still binds.
     */
    public ImageItem getItem(int position) {

        final ArrayList<ImageItem> imageItems = app.getGalleryItems();
        if (imageItems.size() <= position) {
            return new ImageItem();
        }
        return imageItems.get(position);

    }


    @Override
    public void onBindViewHolder(SelectedViewHolder vh, int i) {

        vh.rootView.setVisibility(View.VISIBLE);

        final ImageItem item = getItem(i);
        AppLog.logDebug("Postchk", "::" + activity.scrollPosition + "==" + i);

        // Only the current slot shows the selected frame.
        if (activity.scrollPosition == i) {
            vh.imageView.setSelected(true);
            vh.removeView.setVisibility(View.VISIBLE);
        } else {
            vh.imageView.setSelected(false);
            vh.removeView.setVisibility(View.GONE);
        }

        // optionalText is hidden for the first slot, and for every slot when maxImageCount is 50;
        // nothing here makes it visible again.
        if (i == 0) {
            vh.optionalText.setVisibility(View.GONE);
        }

        if (MyApplication.maxImageCount == 50) {
            vh.optionalText.setVisibility(View.GONE);
        }

        // A null uri marks an empty slot and leaves the bg_header placeholder showing.
        requestManager.load(activity.selectedUris.get(i)).apply(new RequestOptions()
                .placeholder(R.drawable.bg_header)).into(vh.thumbView);

        // Overrides the visibility set above, so the remove button depends only on whether the
        // slot is filled, not on whether it is current.
        if (activity.selectedUris.get(i) == null) {
            vh.removeView.setVisibility(View.GONE);
        } else {
            vh.removeView.setVisibility(View.VISIBLE);
        }

        vh.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppLog.logDebug("CLickkkkk", "call : " + activity.scrollPosition);
                // Rebinding every row moves the highlight off the previously current slot.
                activity.scrollPosition = i;

                notifyDataSetChanged();
            }
        });

        vh.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AppLog.logDebug("RemoveSizechk", "remove : " + activity.selectedUris.size());

                if (activity.fromPreview) {
                    // Lowers selectedCount to at most i - 1, with a floor of 0. Example:
                    // selectedCount 5 with i 3 gives min(5, 2) = 2, and i 0 gives 0.
                    app.selectedCount = Math.min(app.selectedCount, Math.max(0, i - 1));
                }

                if (MainGallaryActivity.sharedFlag && i < MainGallaryActivity.sharedImageList.size()) {
                    if (app.getGalleryItems().contains(MainGallaryActivity.sharedImageList.get(i).uri)) {
                        MainGallaryActivity.sharedImageList.remove(i);
                    }
                }

                // The slot is set to null rather than removed, so the list length and every other
                // slot's index stay the same.
                activity.selectedUris.set(i, null);

                // The emptied slot becomes current, so the next image picked in the grid lands
                // here.
                activity.scrollPosition = i;


                if (listener != null) {
                    listener.onItemClick(view, item);
                }

                notifyDataSetChanged();
            }
        });


    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.row_selected_image, viewGroup, false);
        return new SelectedViewHolder(view);

    }


    @Override
    public int getItemViewType(int position) {

        // Each position gets its own view type, so RecyclerView's per-type pool never hands one
        // slot's holder to another slot; the super result is ignored.
        super.getItemViewType(position);

        return position;
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return activity.selectedUris.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbView;

        public ImageView imageView;
        public ImageView removeView;
        public TextView optionalText;

        public SelectedViewHolder(View view) {
            super(view);
            rootView = view;

            thumbView = rootView.findViewById(R.id.ivThumb);

            imageView = rootView.findViewById(R.id.imageView);
            removeView = rootView.findViewById(R.id.ivRemove);
            // Stays hidden until onBindViewHolder finds the slot filled.
            removeView.setVisibility(View.GONE);
            optionalText = rootView.findViewById(R.id.tvOptional);

        }
    }
}
