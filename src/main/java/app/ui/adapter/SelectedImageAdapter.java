/*
 * Shows parent.selectedUris slot by slot and edits the same shared state the folder grid uses:
 * lastPosition marks the active slot and null entries mark empty ones. A tap on a thumbnail moves
 * lastPosition. The remove button nulls a slot and makes it active. Both actions end in a full
 * rebind so the highlight follows. The item count follows the slot list, and slots are never added
 * or removed here.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.ItemClickListener;
import app.ui.select.ImageSelectFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Slot strip of the PHOTO tab: one row per slot of parent.selectedUris (null = empty); a tap
 * makes the slot active, the cross empties it.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SlotViewHolder> {

    public LayoutInflater inflater;
    public RequestManager requestManager;
    public ImageSelectFragment parent;
    public ItemClickListener<Object> listener;

    public SelectedImageAdapter(ImageSelectFragment parent) {
        this.parent = parent;
        inflater = LayoutInflater.from(parent.getContext());
        requestManager = Glide.with(parent);
    }

    public void setOnItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SlotViewHolder(inflater.inflate(R.layout.row_selected_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        // Highlights the active slot, the one the folder grid fills on its next tap.
        holder.imageView.setSelected(parent.lastPosition == position);
        // The optional label is hidden on slot 0 and, when maxImageCount is 50, on every slot;
        // otherwise it shows on slots from index 1 on.
        holder.optionalText.setVisibility(position == 0 || MyApplication.maxImageCount == 50 ? View.GONE : View.VISIBLE);
        // No error or fallback drawable is set, so Glide shows the bg_header placeholder for a
        // null Uri, which is how empty slots look.
        requestManager.load(parent.selectedUris.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.bg_header)).into(holder.thumbView);
        // The remove cross only appears on filled slots.
        holder.removeView.setVisibility(parent.selectedUris.get(position) == null ? View.GONE : View.VISIBLE);
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; the full rebind that follows sets
                // fresh listeners with current positions on every row.
                parent.lastPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parent.fromPreview) {
                    // Only when opened from the preview, selectedCount is lowered to at most
                    // position - 1, never below 0 and never raised. Example: with selectedCount 5,
                    // removing slot 3 gives min(5, 2) = 2 and removing slot 0 gives min(5, 0) = 0.
                    MyApplication.selectedCount = Math.min(MyApplication.selectedCount, Math.max(0, position - 1));
                }
                // The slot stays in the list as null so the count and the indices of later slots
                // do not shift.
                parent.selectedUris.set(position, null);
                // The emptied slot becomes active, so the next image picked in the grid fills it.
                parent.lastPosition = position;
                if (listener != null) {
                    // A null item tells the listener that a slot was emptied rather than filled.
                    listener.onItemClick(view, null);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return parent.selectedUris.size();
    }

    public class SlotViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView imageView;
        public ImageView removeView;
        public TextView optionalText;

        public SlotViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.ivThumb);
            imageView = view.findViewById(R.id.imageView);
            removeView = view.findViewById(R.id.ivRemove);
            optionalText = view.findViewById(R.id.tvOptional);
        }
    }
}
