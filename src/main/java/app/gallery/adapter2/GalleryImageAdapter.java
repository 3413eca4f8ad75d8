/*
 * Shows the images of the active folder as a grid of thumbnails loaded with Glide. A thumbnail is
 * marked when its uri is in the host activity's selectedUris. Tapping a loaded thumbnail opens
 * CropImageActivity with that uri and the activity's json and fromPreview values, then finishes
 * the gallery activity. Items and the row count are read from the application on every call.
 */
package app.gallery.adapter2;

import android.content.Intent;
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
import com.qualevia.photovideomakerwithsong.cropper.CropImageActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.GalleryViewHolder> {

    public MyApplication app = MyApplication.getInstance();
    public LayoutInflater inflater;
    public RequestManager glide;
    public MainGallaryActivityCropImage activity;

    /**
     * Reads the active folder's list on every call, as getItemCount does. After the active folder
     * changes, the adapter must be notified before positions are valid again.
     */
    public final ImageItem getMediaItem(int position) {
        return app.getImagesForFolder(app.getActiveFolderId()).get(position);
    }

    public GalleryImageAdapter(MainGallaryActivityCropImage context, ImageButton started) {

        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        this.activity = context;
    }

    public void setListener(ItemSelectListener<Object> listener) {

    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail, selectedIcon;

        public GalleryViewHolder(View view) {
            super(view);
            root = view;
            thumbnail = view.findViewById(R.id.imageView1);
            selectedIcon = view.findViewById(R.id.imageView);
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_gallry_image, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        ImageItem item = getMediaItem(position);

        glide.load(item.uri).into(holder.thumbnail);

        // Only a lookup in the activity's selectedUris; the tap handler below never changes the
        // selection.
        if (!activity.selectedUris.contains(item.uri)) {
            holder.selectedIcon.setSelected(false);
        } else {

            holder.selectedIcon.setSelected(true);


        }


        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing drawable means Glide hasn't put an image in the view, so the crop
                // screen isn't opened.
                if (holder.thumbnail.getDrawable() == null) {
                    Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    return;
                }


                // The crop screen gets the uri as a string. finish() then removes the gallery from
                // the back stack.
                Intent intent = new Intent(activity, CropImageActivity.class);
                intent.putExtra("path", item.uri.toString());
                intent.putExtra("json", activity.json);
                intent.putExtra("extra_from_preview", activity.fromPreview);
                activity.startActivity(intent);
                activity.finish();


            }
        });

    }

    @Override
    public int getItemCount() {
        return app.getImagesForFolder(app.getActiveFolderId()).size();
    }
}
