/*
 * Renders a list of category names with one highlighted index and turns a tap into a reselection
 * followed by a full rebind. Selection state lives only in selectedIndex. bind applies it to the
 * row's views and, for the chosen row, calls the overridable loadItems hook with that category's
 * name and id. Subclasses change only that hook, so tab behaviour is the same for every home row.
 */
package app.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;

import app.media.model2.CategoryItem;

import java.util.ArrayList;

/**
 * Category tabs of the home's crop image row, exactly one selected. The selected row loads its
 * category's items through MainActivity.loadCropImageItems, so the context must be a MainActivity.
 * The daily feed and video template rows use the same tabs with their own loader.
 */
public class CropImageCategoryAdapter extends RecyclerView.Adapter<CropImageCategoryAdapter.CategoryHolder> {

    private Context context;
    private ArrayList<CategoryItem> categories;
    /**
     * Position in categories of the highlighted tab; starting at 0 makes the first category load
     * on first display, and an empty list binds nothing, so nothing loads.
     */
    private int selectedIndex = 0;

    public CropImageCategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_row_category_name, parent, false);
        return new CategoryHolder(view);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private LinearLayout selector;
        private TintableImageView iconView;
        private View itemRoot;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvThemeName);
            selector = (LinearLayout) itemView.findViewById(R.id.selector);
            iconView = (TintableImageView) itemView.findViewById(R.id.ivIcon);
        }

        public void bind(final int position) {
            // The icon is always hidden in these tabs; only the name is shown.
            iconView.setVisibility(View.GONE);
            nameText.setText(categories.get(position).getName());
            // A fresh listener is set on every bind, capturing this row's position.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching category is blocked while the app-wide download flag is set.
                    if (!MyApplication.isDownloading) {
                        // notifyDataSetChanged rebinds every visible row, which moves the
                        // highlight and makes the newly selected row call loadItems; tapping the
                        // row that is already selected also rebinds it and so loads it again.
                        selectedIndex = position;
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The selected row loads its items when it is bound, the first one on first display.
            boolean selected = selectedIndex == position;
            // The same flag goes to the container, the text and the icon so that their
            // selected-state drawables and colours change together.
            selector.setSelected(selected);
            nameText.setSelected(selected);
            iconView.setSelected(selected);
            if (selected) {
                // Runs on every bind of the selected row, so any rebind of it, from scrolling back
                // into view or from notifyDataSetChanged, repeats the load. The cast throws
                // ClassCastException unless the adapter was built with a MainActivity.
                loadItems((MainActivity) context, categories.get(position).getName(), categories.get(position).getId());
            }
        }
    }

    /** Loads the selected category's items into the home row. */
    protected void loadItems(MainActivity home, String name, String id) {
        // Subclasses override this hook to send the same name and id to their own loader.
        home.loadCropImageItems(name, id);
    }
}
