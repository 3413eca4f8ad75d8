/*
 * Shows the hosting activity's cached theme categories as rows and highlights the row whose name
 * equals the static selected category. Binding that row also opens its theme. A tap first checks
 * whether the category's JSON is already stored locally. A stored category is refused only while a
 * download is running. One that is not stored also needs the network. Once the checks pass, the
 * tap reports the category to the listener and rebinds every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.Logger;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.JsonFileStore;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    public OnCategorySelectedListener listener;


    public CategoryAdapter(UnityPlayerActivity activity, OnCategorySelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // The row count follows the activity's cached theme list, so that list must be filled
        // before the adapter is attached or notified.
        return activity.cachedThemes.size();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_items_dark_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((CategoryViewHolder) holder).title.setText(activity.cachedThemes.get(position).getName());

        Logger.logDebug("TAG*******", UnityPlayerActivity.selectedCategory);
        Logger.logDebug("TAG*******", activity.cachedThemes.get(position).getName());
        // selectedCategory must be non-null, since equals is called on it. Each bind of the
        // matching row calls openTheme, so rebinding all rows or scrolling that row back into view
        // opens it again.
        if (UnityPlayerActivity.selectedCategory.equals(activity.cachedThemes.get(position).getName())) {
            ((CategoryViewHolder) holder).mainLayout.setSelected(true);
            ((CategoryViewHolder) holder).indicatorLayout.setSelected(true);
            activity.openTheme(activity.cachedThemes.get(position).getName(),
                    activity.cachedThemes.get(position).getId());

        } else {

            ((CategoryViewHolder) holder).mainLayout.setSelected(false);
            ((CategoryViewHolder) holder).indicatorLayout.setSelected(false);
        }



        ((CategoryViewHolder) holder).itemView.setOnClickListener(v -> {
            // A non-null read means the category's JSON is already in the category folder. No
            // network is needed then, and only a running download blocks the tap.
            if (JsonFileStore.readCategoryJsonFromFolder(activity.cachedThemes.get(position).getName(),
                    AppConstants.categoryFolder) != null) {

                if (MyApplication.isDownloading) {
                    Toast toast = Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

            } else {

                // Without stored JSON the category must be fetched. Offline shows a connection
                // toast and stops; online still waits for any running download to finish.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (MyApplication.isDownloading) {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                } else {
                    Toast toast = Toast.makeText(activity, activity.getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

            }



            // Reached only when no check returned early; passes the cached theme's name first and
            // its id second.
            listener.onCategorySelected(activity.cachedThemes.get(position).getName(),
                    activity.cachedThemes.get(position).getId());

           // Rebinds every row so the highlight and the openTheme call follow whatever selection
           // the listener has set.
           notifyDataSetChanged();
        });


    }

    /**
     * Holds the title text and the two layouts whose selected state drives the highlight, looked
     * up once from cat_items_dark_theme.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout mainLayout, indicatorLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView1);
            mainLayout = itemView.findViewById(R.id.llMain);
            indicatorLayout = itemView.findViewById(R.id.indictor);

        }
    }

    /**
     * Implemented by the host to act on a tap that passed the download and network checks.
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(String category_id, String category_name);

    }
}
