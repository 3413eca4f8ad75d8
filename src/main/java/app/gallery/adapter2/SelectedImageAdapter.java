/*
 * Draws one slot for each entry of the host activity's selectedUris, where a null entry is an
 * empty slot. The activity's scrollPosition marks the current slot. Tapping a thumbnail makes its
 * slot current, and the remove button clears the slot to null. Removal also adjusts
 * app.selectedCount in preview mode, may drop the matching static selectedItems entry, makes the
 * slot current and tells the listener. Every change ends with notifyDataSetChanged(), so all slots
 * redraw from the shared activity state.
 */
package app.gallery.adapter2;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.ImageItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

    public MainGallaryActivityCropImage activity;
    public MyApplication app;

    public LayoutInflater inflater;
    public RequestManager glide;
    public ItemSelectListener<Object> listener;

    public SelectedImageAdapter(MainGallaryActivityCropImage activity) {
        this.activity = activity;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
    }
    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbView,selectedMark, removeButton;
        public TextView optionalText;

        public SelectedViewHolder(View view) {
            super(view);
            root = view;
            thumbView = view.findViewById(R.id.ivThumb);
            selectedMark = view.findViewById(R.id.imageView);
            removeButton = view.findViewById(R.id.ivRemove);
            removeButton.setVisibility(View.GONE);
            optionalText = view.findViewById(R.id.tvOptional);
        }
    }

    /**
     * The row count comes from selectedUris, which can be longer than app.getGalleryItems().
     * Positions past that list get a new empty ImageItem instead of throwing.
     */
    public ImageItem getMediaItem(int position) {

        ArrayList<ImageItem> tempList=app.getGalleryItems();
        if (tempList.size()<= position){
            return new ImageItem();
        }else
        return tempList.get(position);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_selected_image, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, final int position) {
        holder.root.setVisibility(View.VISIBLE);
        final ImageItem item = getMediaItem(position);
        Log.e("Postchk","::"+activity.scrollPosition+"=="+position);
        // The slot at activity.scrollPosition is drawn as current.
        if (activity.scrollPosition==position){
            holder.selectedMark.setSelected(true);
            holder.removeButton.setVisibility(View.VISIBLE);
        }else {
            holder.selectedMark.setSelected(false);
            holder.removeButton.setVisibility(View.GONE);
        }

        // optionalText is hidden at slot 0 or when maxImageCount is 50, and otherwise keeps its
        // layout visibility. No reset is needed because a holder is never reused for another
        // position (see getItemViewType).
        if (position==0){
            holder.optionalText.setVisibility(View.GONE);
        }if (MyApplication.maxImageCount == 50){
            holder.optionalText.setVisibility(View.GONE);
        }




        // The placeholder drawable shows while the image loads.
        glide.load(activity.selectedUris.get(position)).apply(new RequestOptions()
                .placeholder(R.drawable.bg_gallry_selected_item))
                .into(holder.thumbView);

        // Overrides the visibility set above: the remove button shows for every filled slot and
        // hides for every empty one, whatever the current slot.
        if (activity.selectedUris.get(position) != null) {
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }


        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLickkkkk","call : "+activity.scrollPosition);
                // position is the value captured at bind time. Rebinding all rows moves the mark
                // to this slot.
                activity.scrollPosition=position;
                notifyDataSetChanged();
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("RemoveSizechk","remove : "+activity.selectedUris.size());
                if (activity.fromPreview) {
                    // Caps selectedCount at one less than the removed slot, with a floor of 0. For
                    // example, count 5 and position 3 give min(5, 2) = 2, and position 0 gives 0.
                    app.selectedCount = Math.min(app.selectedCount, Math.max(0, position - 1));
                }

                // The static selectedItems entry is dropped only while the gallery is open and
                // app.getGalleryItems() holds that entry's uri.
                if(MainGallaryActivityCropImage.galleryOpen) {
                    // The bounds check keeps get(position) from throwing when selectedItems is
                    // shorter than selectedUris. A removal shifts the later entries down by one.
                    if (position < MainGallaryActivityCropImage.selectedItems.size()) {
                        if (holdsUri(app.getGalleryItems(), MainGallaryActivityCropImage.selectedItems.get(position).uri))
                            MainGallaryActivityCropImage.selectedItems.remove(position);
                    }
                }

                // Clearing the slot instead of removing it keeps the list length, so getItemCount
                // and the other slots' positions stay the same.
                activity.selectedUris.set(position,null);

                // The cleared slot becomes the current one.
                activity.scrollPosition=position;

                if (listener != null) {
                    // The listener gets the getMediaItem result for this position, not the cleared
                    // uri.
                    listener.onItemSelected(view, item);
                }


                notifyDataSetChanged();
            }
        });

    }

    public void setListener(ItemSelectListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * True when any non-null entry's uri equals the given one. A null list or a null uri gives
     * false.
     */
    private boolean holdsUri(ArrayList<ImageItem> items, Object uri) {
        if (items == null || uri == null) return false;
        for (ImageItem i : items) {
            if (i != null && uri.equals(i.uri)) return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Empty slots are counted, so selectedUris alone fixes the number of slots.
        return activity.selectedUris.size();
    }



    // Every position gets its own view type.
    @Override
    public  int getItemViewType(int position) {
        // RecyclerView pools holders by view type, so a holder is only rebound at the position it
        // was created for. The cost is one inflation per position.
        super.getItemViewType(position);
        return position;
    }


}
