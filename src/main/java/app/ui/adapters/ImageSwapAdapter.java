/*
 * Shows the images selected in an ImageSwapingActivity as thumbnails that can be reordered and
 * removed. The list stays in the activity's selectedImages, and every count, lookup, swap and
 * removal goes straight to it through a cast of the context, so the adapter only works inside that
 * activity. Thumbnails load through a single Glide RequestManager created from the context.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.SelectedImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.ImageSwapingActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.ImageViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public RequestManager requestManager;

    public ImageSwapAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        requestManager = Glide.with(context);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public ImageView thumbnail, removeButton;

        public ImageViewHolder(View view) {
            super(view);
            rowView = view;
            thumbnail = (ImageView) view.findViewById(R.id.ivThumb);
            removeButton = (ImageView) view.findViewById(R.id.ivRemove);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_image_swap, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    /**
     * Exchanges the two entries in place and reports a move; swap(2, 3) puts the image from slot 3
     * into slot 2. The method is synchronized on the adapter.
     */
    public synchronized void swapImages(int firstPosition, int secondPosition) {
        Collections.swap(((ImageSwapingActivity) context).selectedImages, firstPosition, secondPosition);
        this.notifyItemMoved(firstPosition, secondPosition);
    }

    @Override
    public int getItemCount() {
        return ((ImageSwapingActivity) context).selectedImages.size();
    }

    public SelectedImage getItem(int position) {
        ArrayList<SelectedImage> images = ((ImageSwapingActivity) context).selectedImages;
        // A position at or past the end yields an empty SelectedImage instead of throwing, so with
        // three images position 3 returns the placeholder.
        return images.size() <= position ? new SelectedImage() : images.get(position);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // Visibility is reset here because onCreateViewHolder may have hidden the row.
        holder.rowView.setVisibility(View.VISIBLE);
        SelectedImage image = getItem(position);
        // The title string is what Glide loads as the image source.
        requestManager.load(image.getTitle()).into(holder.thumbnail);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one image must remain, so with a single entry the tap only shows a
                // toast.
                if (((ImageSwapingActivity) context).selectedImages.size() > 1) {
                    // The holder's current position is used instead of the bound one, because
                    // earlier removals or swaps may have shifted the row. NO_POSITION means the
                    // row is leaving the list.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((ImageSwapingActivity) context).selectedImages.remove(currentPosition);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "You can't removed, At least one image required.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
