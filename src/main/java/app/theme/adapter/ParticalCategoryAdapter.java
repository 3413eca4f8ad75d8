/*
 * Shows category titles as selectable rows, keeping one selected index shared by every holder of
 * the adapter. Tapping a row while MyApplication reports no download in progress stores its index
 * and rebinds all rows. Binding the selected row marks its views selected, records its position
 * and title in global state, and asks MainActivity to load that category's items, so the context
 * must be a MainActivity.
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

public class ParticalCategoryAdapter extends RecyclerView.Adapter<ParticalCategoryAdapter.CategoryHolder> {

    private Context context;
    private ArrayList<CategoryItem> categories;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is selected and its items
     * load on the first bind.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;

    public ParticalCategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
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
        // The inflater is fetched again for every new holder; the field only keeps the most recent
        // one.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.new_row_category_name, parent, false);
        return new CategoryHolder(view, categories);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private LinearLayout selector;
        private TintableImageView iconView;
        private View itemRoot;
        /**
         * The holder keeps the same list reference the adapter received, so bind reads the
         * adapter's current contents.
         */
        private ArrayList<CategoryItem> categories;

        public CategoryHolder(@NonNull View itemView, ArrayList<CategoryItem> categories) {
            super(itemView);
            this.itemRoot = itemView;
            this.categories = categories;
            nameText = (TextView) itemView.findViewById(R.id.tvThemeName);
            selector = (LinearLayout) itemView.findViewById(R.id.selector);
            iconView = (TintableImageView) itemView.findViewById(R.id.ivIcon);
        }

        public void bind(final int position) {
            // The icon is hidden on every bind, yet its selected state is still toggled below.
            iconView.setVisibility(View.GONE);

            nameText.setText(categories.get(position).getTitle());
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.isDownloading == false) {

                        MyApplication.unityPlayerActivity.previousCategory = categories.get(position).getTitle();
                        // Changing the index and calling notifyDataSetChanged rebinds every row,
                        // which moves the highlight and runs the load in the selected branch
                        // below.
                        selectedIndex = position;
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
            if (selectedIndex == position) {
                MyApplication.selectedCategoryPosition = position;
                selector.setSelected(true);
                nameText.setSelected(true);
                iconView.setSelected(true);
                // Each rebind of the selected row, for example when scrolling brings it back,
                // repeats this title update and the load call.
                MyApplication.unityPlayerActivity.previousCategory = categories.get(position).getTitle();
                ((MainActivity) context).loadParticalItems(categories.get(position).getTitle(), categories.get(position).getAlbum());


            } else {
                nameText.setSelected(false);
                selector.setSelected(false);
                iconView.setSelected(false);
            }
        }
    }
}
