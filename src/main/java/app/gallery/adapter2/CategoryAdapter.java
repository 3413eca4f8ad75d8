/*
 * Lists the keys of the application's folder-to-images map as selectable rows. The constructor
 * copies the keys, sorts them case-insensitively, moves the pinned folder ids and the "-1" key to
 * the front, then stores the first key through setCameraFolderId. Each bound row shows the folder
 * name of its first image and is highlighted when its key equals getActiveFolderId(). A tap on a
 * non-empty folder stores that key with setCameraFolderId, passes the first image to the listener
 * and rebinds all rows.
 */
package app.gallery.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.ImageItem;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public MyApplication app;







    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String> categories;

    /**
     * Optional: when it is null, a tap still stores the folder id and rebinds the rows.
     */
    public ItemSelectListener<Object> listener;

    public CategoryAdapter(Context context) {
        app = MyApplication.getInstance();
        // A new list, so the sorting and reordering below leave the map's key set untouched.
        this.categories = new ArrayList(app.getFolderImageMap().keySet());
        this.context = context;

        Collections.sort(categories, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // A null key compares equal to every other key instead of throwing.
                if (o1 == null || o2 == null) {
                    return 0;
                }
                try {
                    // Case is ignored, so "beta" sorts before "Camera".
                    return o1.compareToIgnoreCase(o2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        // Runs after sorting so the pinned ids override alphabetical order.
        moveFixedToTop();
        // Needs at least one key, because get(0) throws on an empty list; otherwise the first row
        // after reordering becomes the stored camera folder.
        app.setCameraFolderId(this.categories.get(0));
        inflater = LayoutInflater.from(context);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView nameView;
        public LinearLayout mainLayout,indicatorLayout;

        public CategoryViewHolder(View view) {
            super(view);
            root = view;
            nameView = view.findViewById(R.id.textView1);
            mainLayout = view.findViewById(R.id.llMain);
            indicatorLayout = view.findViewById(R.id.indictor);
        }
    }

    public final String getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cat_items_dark_theme, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final String category = getCategory(position);




        final ImageItem item;


        // An empty folder yields a null item, so the row reads "Unknown" and a tap on it only
        // shows a toast.
        if (app.getImagesForFolder(category).size() > 0) {
            item = app.getImagesForFolder(category).get(0);

        } else {
            item = null;
        }




        holder.nameView.setSelected(true);

        holder.nameView.setText(item != null ? item.folderName : "Unknown");

        // Both branches set all three views because a recycled holder keeps the selection state of
        // the row it last showed.
        if (category.equals(app.getActiveFolderId())) {
            holder.nameView.setSelected(true);

            holder.mainLayout.setSelected(true);
            holder.indicatorLayout.setSelected(true);
        } else {
            holder.nameView.setSelected(false);

            holder.mainLayout.setSelected(false);
            holder.indicatorLayout.setSelected(false);
        }




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item == null) {
                    Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }

                app.setCameraFolderId(category);

                if (listener != null) {
                    listener.onItemSelected(view, item);
                }
                // Rebinds every row so each one recomputes its highlight against
                // getActiveFolderId().
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setListener(ItemSelectListener<Object> listener) {
        this.listener = listener;
    }


    // Puts the pinned folders at the front in a fixed order, followed by the "-1" entry if present.
    public void moveFixedToTop() {
        // Example: the sorted list ["a","cam","-1","wa"], with camera id "cam", WhatsApp id "wa"
        // and the other ids null, becomes ["cam","a","-1","wa"], then ["cam","wa","a","-1"], and
        // finally ["cam","wa","-1","a"]. insertIndex counts the pinned ids placed so far.
        int insertIndex = 0;

        if (MyApplication.cameraFolderId != null) {
            // remove(Object) drops the existing copy so the id isn't listed twice. An id that is
            // missing from the list is still inserted.
            categories.remove(MyApplication.cameraFolderId);
            categories.add(0,MyApplication.cameraFolderId);
            insertIndex++;
        }
        if (MyApplication.cropFolderId != null) {
            categories.remove(MyApplication.cropFolderId);
            categories.add(insertIndex, MyApplication.cropFolderId);
            insertIndex++;
        }if (MyApplication.whatsappFolderId != null) {
            categories.remove(MyApplication.whatsappFolderId);
            categories.add(insertIndex, MyApplication.whatsappFolderId);
            insertIndex++;
        }if (MyApplication.xenderFolderId != null) {
            categories.remove(MyApplication.xenderFolderId);
            categories.add(insertIndex, MyApplication.xenderFolderId);
            insertIndex++;
        }if (MyApplication.screenshotFolderId != null) {
            categories.remove(MyApplication.screenshotFolderId);
            categories.add(insertIndex, MyApplication.screenshotFolderId);
            insertIndex++;
        }if (MyApplication.galleryFolderId != null) {
            categories.remove(MyApplication.galleryFolderId);
            categories.add(insertIndex, MyApplication.galleryFolderId);
            insertIndex++;
        }if (MyApplication.videoFolderId != null) {
            categories.remove(MyApplication.videoFolderId);
            categories.add(insertIndex, MyApplication.videoFolderId);
            insertIndex++;
        }

        // "-1" goes directly after the last pinned id, at insertIndex.
        if (categories.contains("-1")) {
            categories.remove("-1");
            categories.add(insertIndex, "-1");
        }
    }
}
