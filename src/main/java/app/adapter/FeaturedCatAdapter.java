/*
 * Shows the activity's featured categories as selectable text rows and passes taps to a
 * FeaturedCatListener. Row count, names and ids are read live from activity.categoryItems. The
 * highlighted row is the one whose name equals the static UnityPlayerActivity.pendingThemeId, and
 * binding that row also asks the activity to load it through loadOfflineCategory. A tap must pass
 * the shared MyApplication.isDownloading flag and, when no JSON is stored for the category in the
 * featured folder, a network check. It then calls the listener and rebinds every row so the
 * highlight can follow the new selection.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppConstants;
import app.media.util.JsonFileStore;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.util.NetworkUtils;

public class FeaturedCatAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FeaturedCatListener listener;
    public UnityPlayerActivity activity;


    public FeaturedCatAdapter(UnityPlayerActivity activity, FeaturedCatListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The size is read from the activity on every call, so the activity has to notify this
        // adapter after it changes categoryItems.
        return activity.categoryItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final FeaturedCatHolder holder = (FeaturedCatHolder) _holder;
        holder.titleText.setText(activity.categoryItems.get(position).getName());

        // Rows match by category name, not id. Every bind of the matching row repeats the
        // loadOfflineCategory call, including the rebind that follows a tap when the listener has
        // changed pendingThemeId.
        if (UnityPlayerActivity.pendingThemeId.equals(activity.categoryItems.get(position).getName())){
            holder.mainLayout.setSelected(true);
            holder.indicatorLayout.setSelected(true);
            activity.loadOfflineCategory(activity.categoryItems.get(position).getName(), activity.categoryItems.get(position).getId());
        }else {
            holder.mainLayout.setSelected(false);
            holder.indicatorLayout.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null result means the category JSON is already stored under the featured
                // folder, so only the download check applies. Without it the category needs the
                // network, which is checked before the download flag.
                if(JsonFileStore.readCategoryJsonFromFolder(activity.categoryItems.get(position).getName(),AppConstants.featuredCategoryFolder)!= null){
                    if(MyApplication.isDownloading){
                        Toast toast= Toast.makeText(activity, activity.getString(R.string.please_wait_untill),Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }

                }else{
                    if(!NetworkUtils.isNetworkAvailable(activity)){
                        Toast toast= Toast.makeText(activity, activity.getString(R.string.please_check_your_internet_connection),Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    if(MyApplication.isDownloading){
                        Toast toast= Toast.makeText(activity, activity.getString(R.string.please_wait_untill),Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }

                }

                // Reached only when no guard above returned. The rebind that follows refreshes the
                // selected state of every visible row.
                listener.onSelect(activity.categoryItems.get(position).getName(), activity.categoryItems.get(position).getId());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _i) {
         View view = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.cat_items_dark_theme, _viewGroup, false);
        return new FeaturedCatHolder(view);
    }

    public class FeaturedCatHolder extends RecyclerView.ViewHolder {
       public TextView titleText;
       public LinearLayout mainLayout;
       public LinearLayout indicatorLayout;


        public FeaturedCatHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView1);
            mainLayout = itemView.findViewById(R.id.llMain);
            indicatorLayout = itemView.findViewById(R.id.indictor);
        }
    }
    public interface FeaturedCatListener {
       void onSelect(String name, String id);
    }
}
