/*
 * Binds each image of one folder to a thumbnail and a check mark, looking the folder's list up in
 * the application on every call. Selection state is shared with the parent fragment. selectedUris
 * is a fixed-size list of slots where null means empty, and lastPosition is the slot the next tap
 * fills. A tap writes both fields, rebinds this grid and then tells the optional listener which
 * item was placed.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.ItemClickListener;
import app.media.model2.ImageItem;
import app.ui.select.ImageSelectFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Grid of one folder's images on a page of the PHOTO tab. A tap puts the image into the parent's
 * active slot (parent.lastPosition) and moves the active slot to the next empty one.
 */
public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ImageViewHolder> {

    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager requestManager;
    public ImageSelectFragment parent;
    public String folderId;
    public ItemClickListener<Object> listener;

    public ImageFolderAdapter(ImageSelectFragment parent, String folderId) {
        app = MyApplication.getInstance();
        this.parent = parent;
        this.folderId = folderId;
        inflater = LayoutInflater.from(parent.getContext());
        requestManager = Glide.with(parent);
    }

    public void setOnItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.row_gallry_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The list is fetched by folderId on each call, so its size must not change between
        // getItemCount and binding.
        ImageItem imageItem = app.getImagesForFolder(folderId).get(position);
        requestManager.load(imageItem.uri).into(holder.imageView);
        // A Uri is checked when it sits in any slot; taps do not look for duplicates, so one image
        // can occupy several slots.
        holder.checkView.setSelected(parent.selectedUris.contains(imageItem.uri));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No drawable in the view means no image was loaded into it, so the tap is refused
                // with a toast and no slot changes.
                if (holder.imageView.getDrawable() == null) {
                    Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    return;
                }
                // Overwrites whatever the active slot held, so tapping while a filled slot is
                // active replaces its image. selectedUris must be non-empty and lastPosition in
                // range, or set throws.
                parent.selectedUris.set(parent.lastPosition, imageItem.uri);
                int size = parent.selectedUris.size();
                // Scans forward from the slot after the one just filled, wrapping around, for the
                // first empty slot. Example with 5 slots, lastPosition 3 and only slot 1 empty:
                // i=1 checks 4, i=2 checks 0, i=3 checks 1 and moves there. If no slot is empty,
                // the last check lands on the slot just filled, so lastPosition stays put and the
                // next tap replaces that image.
                for (int i = 1; i <= size; i++) {
                    int slot = (parent.lastPosition + i) % size;
                    if (parent.selectedUris.get(slot) == null) {
                        parent.lastPosition = slot;
                        break;
                    }
                }
                // Rebinds only this grid to refresh the check marks; the listener call below is
                // the only signal other views get.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(view, imageItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same per-call lookup as onBindViewHolder.
        return app.getImagesForFolder(folderId).size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView checkView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            checkView = view.findViewById(R.id.imageView);
        }
    }
}
