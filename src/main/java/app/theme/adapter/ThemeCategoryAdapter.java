/*
 * Shows category names as a single-selection list. Tapping a row stores its position and rebinds
 * every row, and the row whose position matches selectedPosition is marked selected and reports
 * its name and id to MainActivity. Taps are refused with a toast while a theme download is
 * running.
 */
package app.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;

import java.util.ArrayList;

import app.media.model2.CategoryItem;

public class ThemeCategoryAdapter extends RecyclerView.Adapter<ThemeCategoryAdapter.ThemeViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<CategoryItem> items;
    /**
     * Starting at 0 selects the first category and reports it on its first bind.
     */
    public int selectedPosition = 0;
    public ThemeCategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {

        holder.bind(position);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.new_row_category_name, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view, items);
        return holder;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameView;
        public LinearLayout selectorView;
        public TintableImageView iconView;
        /**
         * Same list reference the adapter holds, so rows read current names.
         */
        public ArrayList<CategoryItem> items;


        public ThemeViewHolder(View itemView, ArrayList<CategoryItem> items) {
            super(itemView);
            rootView = itemView;
            this.items = items;
            this.nameView = itemView.findViewById(R.id.tvThemeName);
            this.selectorView = itemView.findViewById(R.id.selector);
            this.iconView = itemView.findViewById(R.id.ivIcon);
        }

        /**
         * The icon is hidden for every row, and only the name and selection state vary.
         */
        public void bind(final int position) {
            this.nameView.setText(items.get(position).getName());
            this.iconView.setVisibility(View.GONE);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyApplication.isDownloading) {
                        // notifyDataSetChanged rebinds all rows, so the old row is deselected and
                        // the new one is selected and reported.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The report runs during bind, so each rebind of the selected row reports it again.
            // The context must be a MainActivity, or the cast throws ClassCastException.
            if (selectedPosition == position) {
                MyApplication.selectedCategoryPosition = position;
                this.selectorView.setSelected(true);
                this.nameView.setSelected(true);
                ((MainActivity) context).onCategorySelected(items.get(position).getName(), items.get(position).getId());
            } else {
                this.selectorView.setSelected(false);
                this.nameView.setSelected(false);
            }
        }

    }
}
