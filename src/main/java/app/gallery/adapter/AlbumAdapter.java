/*
 * Lists album keys from the application's folder-to-images map as RecyclerView rows. The keys are
 * sorted case-insensitively, and then a set of fixed folders is moved to the front. Each row shows
 * the folder name of the album's first image and is highlighted when its key equals the
 * application's active folder id. Tapping a non-empty album passes its key to setCameraFolderId,
 * hands the first image to the registered ItemClickListener and rebinds every row. The constructor
 * sets the camera folder id to the first key after reordering.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.ImageItem;
import app.media.util.AppLog;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public MyApplication app;

    /**
     * Row order is a copy of the map's keys taken at construction, so keys added to the map later
     * do not appear until a new adapter is built.
     */
    public ArrayList<String> albumKeys;

    public ItemClickListener<Object> listener;

    public AlbumAdapter(Context context) {
        app = MyApplication.getInstance();
        albumKeys = new ArrayList<>(app.getFolderImageMap().keySet());
        this.context = context;

        // Sort all the album names
        Collections.sort(albumKeys, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // A null on either side yields 0 instead of throwing, and any exception from the
                // comparison is printed with the pair treated as equal.
                if (s2 == null || s1 == null) {
                    return 0;
                } else {
                    int res = 0;
                    try {
                        res = s1.compareToIgnoreCase(s2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return res;
                }

            }
        });

        // Runs after the sort so the fixed albums override alphabetical order, while the remaining
        // keys stay sorted behind them.
        moveFixedAlbumsToTop();

        // Requires at least one album key, since get(0) on an empty list throws
        // IndexOutOfBoundsException. Index 0 is the first fixed album that is set, or the
        // alphabetically first key if none is set.
        app.setCameraFolderId(albumKeys.get(0));
        inflater = LayoutInflater.from(context);
    }

    /**
     * Method to return current album key
     */
    public final String getAlbumKey(int position) {
        return albumKeys.get(position);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        String albumKey = getAlbumKey(position);
        // Stays null for an empty album, in which case the title reads "Unknown" and a click only
        // shows a toast.
        ImageItem mediaItem = null;
        if (app.getImagesForFolder(albumKey).size() > 0) {
            mediaItem = app.getImagesForFolder(albumKey).get(0);
        }

        AppLog.log("AlbumAdpter", "Size : " + app.getImagesForFolder(albumKey).size());
        holder.titleText.setSelected(true);
        holder.titleText.setText(mediaItem != null ? mediaItem.folderName : "Unknown");


        // Sets title, row and indicator selection in both branches, so a recycled holder never
        // keeps another album's highlight.
        if (albumKey.equals(app.getActiveFolderId())) {
            holder.titleText.setSelected(true);
            holder.mainLayout.setSelected(true);
            holder.indicatorLayout.setSelected(true);
        } else {
            holder.titleText.setSelected(false);
            holder.mainLayout.setSelected(false);
            holder.indicatorLayout.setSelected(false);
        }

        // mediaItem is reassigned above, so this effectively final copy is what lets the anonymous
        // listener capture it.
        ImageItem item = mediaItem;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item == null) {
                    // Album has no images
                    Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }

                app.setCameraFolderId(albumKey);

                if (listener != null) {
                    listener.onItemClick(view, item);
                }

                // Rebinds every row because the previously highlighted album must also lose its
                // selection.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, and the parent is still
     * passed so the row's layout params resolve.
     */
    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the custom row xml
        return new AlbumViewHolder(inflater.inflate(R.layout.cat_items_dark_theme, parent, false));
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return albumKeys.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public TextView titleText;

        public LinearLayout mainLayout;
        public LinearLayout indicatorLayout;

        public AlbumViewHolder(View view) {
            super(view);
            rootView = view;
            titleText = rootView.findViewById(R.id.textView1);
            mainLayout = rootView.findViewById(R.id.llMain);
            indicatorLayout = rootView.findViewById(R.id.indictor);
        }
    }

    /**
     * Removes each non-null fixed-folder id and reinserts it at the next front index, in field
     * order from cameraFolderId to galleryFolderId, then "-1". Each non-null id is inserted even
     * if the map lacked it, but "-1" moves only when present. Example: sorted [a, c, d, w] with
     * cameraFolderId "c" and whatsappFolderId "w" becomes [c, a, d, w] and then [c, w, a, d].
     */
    public void moveFixedAlbumsToTop() {

        // The next front slot advances only when an album is placed, so unset ids leave no gaps.
        int i = 0;
        if (MyApplication.cameraFolderId != null) {
            albumKeys.remove(MyApplication.cameraFolderId);//remove
            albumKeys.add(i++, MyApplication.cameraFolderId);//insert
        }

        if (MyApplication.cropFolderId != null) {
            albumKeys.remove(MyApplication.cropFolderId);//remove
            albumKeys.add(i++, MyApplication.cropFolderId);//insert
        }

        if (MyApplication.whatsappFolderId != null) {
            albumKeys.remove(MyApplication.whatsappFolderId);//remove
            albumKeys.add(i++, MyApplication.whatsappFolderId);//insert
        }

        if (MyApplication.xenderFolderId != null) {
            albumKeys.remove(MyApplication.xenderFolderId);//remove
            albumKeys.add(i++, MyApplication.xenderFolderId);//insert
        }

        if (MyApplication.screenshotFolderId != null) {
            albumKeys.remove(MyApplication.screenshotFolderId);//remove
            albumKeys.add(i++, MyApplication.screenshotFolderId);//insert
        }

        if (MyApplication.galleryFolderId != null) {
            albumKeys.remove(MyApplication.galleryFolderId);//remove
            albumKeys.add(i++, MyApplication.galleryFolderId);//insert
        }

        if (albumKeys.contains("-1")) {

            albumKeys.remove("-1");//remove
            albumKeys.add(i++, "-1");//insert
        }


    }

}
