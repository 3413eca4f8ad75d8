/*
 * Shows the images of the application's active folder as a grid and writes each tapped image into
 * the activity's selection slots. selectedUris is a list of slots where null means empty, and
 * scrollPosition marks the slot that the next tap fills. This adapter reads both to draw check
 * marks and advances scrollPosition after each pick. The item count and each bound item both come
 * from the active folder's list, so that list must not change without a data-set notification.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.ImageItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager requestManager;
    public MainGallaryActivity activity;


    public ItemClickListener<Object> listener;

    public ImageGridAdapter(MainGallaryActivity activity, ImageButton tvImageCount) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        // Glide is scoped to the activity, so image requests follow the activity's lifecycle.
        requestManager = Glide.with(activity);
        this.activity = activity;
    }

    /**
     * Method to return the image at the given position of the current album
     */
    public final ImageItem getImageItem(int position) {
        // Indexes the same list that getItemCount sizes, so a position is valid only while the
        // active folder and its images are unchanged.
        return app.getImagesForFolder(app.getActiveFolderId()).get(position);

    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageItem imageItem = getImageItem(position);

        requestManager.load(imageItem.uri).into(holder.imageView);


        // The check mark shows whether this uri sits in any slot, and it is set in both branches
        // so recycled holders reset.
        if (!activity.selectedUris.contains(imageItem.uri)) {
            holder.checkView.setSelected(false);
        } else {
            holder.checkView.setSelected(true);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no drawable the image has not been displayed, so it is refused with a toast
                // and no slot changes.
                if (holder.imageView.getDrawable() == null) {
                    Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    return;
                }

                // Overwrites whatever the current slot holds, so a filled slot is replaced rather
                // than shifted.
                activity.selectedUris.set(activity.scrollPosition, imageItem.uri);


                // Finds the next empty slot by scanning forward from the current slot, then
                // wrapping to the slots before it. Example: for slots [null, u1, u2, null] with
                // scrollPosition 3, slot 3 is filled first, the forward scan finds nothing, and
                // the wrap scan picks 0. When every slot is filled, scrollPosition stays put and
                // the next tap replaces that slot again.
                int a = activity.scrollPosition;

                // Move to the next empty slot, wrapping around to the start
                if (a <= activity.selectedUris.size() - 1) {
                    int pos = a;

                    for (int b = activity.scrollPosition; b < activity.selectedUris.size(); b++) {
                        if (activity.selectedUris.get(b) == null) {
                            activity.scrollPosition = b;
                            break;
                        }
                    }

                    // scrollPosition is still equal to pos only when the forward scan found no
                    // empty slot.
                    if (pos == activity.scrollPosition) {
                        for (int b = 0; b < pos; b++) {
                            if (activity.selectedUris.get(b) == null) {
                                activity.scrollPosition = b;
                                break;
                            }
                        }

                    }

                } else {
                    for (int b = 0; b < activity.selectedUris.size(); b++) {
                        if (activity.selectedUris.get(b) == null) {
                            activity.scrollPosition = b;
                            break;
                        }
                    }
                }

                // Rebinds the grid so the check marks match the new selection before the listener
                // is told.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(view, imageItem);
                }
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the custom row xml
        return new ImageViewHolder(inflater.inflate(R.layout.row_gallry_image, parent, false));
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return app.getImagesForFolder(app.getActiveFolderId()).size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView imageView;

        public ImageView checkView;

        public ImageViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = rootView.findViewById(R.id.imageView1);
            checkView = rootView.findViewById(R.id.imageView);
        }
    }

}
