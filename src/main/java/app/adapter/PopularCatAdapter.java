/*
 * Shows the activity's adItems as selectable category rows and passes taps to a
 * PopularCatListener. The highlighted row is the one whose name equals the static
 * UnityPlayerActivity.currentCategory2, and binding that row calls the activity's
 * loadThemeCategory with its name and id. A tap is refused with a toast while
 * MyApplication.isDownloading is set. When no JSON is stored for the category in the general
 * category folder, the tap is also refused without a network. Accepted taps reach the listener,
 * then every row is rebound so the highlight can follow.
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
import app.media.util.AppLog;

public class PopularCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public PopularCatListener listener;
    public UnityPlayerActivity activity;


    public PopularCatAdapter(UnityPlayerActivity activity, PopularCatListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from the activity's list on each call, so changes to adItems need a
        // notify on this adapter.
        return activity.adItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final PopularCatHolder holder = (PopularCatHolder) _holder;
        holder.titleText.setText(activity.adItems.get(position).getName());
        // Logs the selected name and this row's name on every bind, before they are compared.
        AppLog.debug("TAG*******", UnityPlayerActivity.currentCategory2);
        AppLog.debug("TAG*******", activity.adItems.get(position).getName());
        // Matching is by name, not id. Each bind of the matching row calls loadThemeCategory
        // again, including the rebind after a tap when the listener has changed currentCategory2.
        if (UnityPlayerActivity.currentCategory2.equals(activity.adItems.get(position).getName())){
            holder.mainLayout.setSelected(true);
            holder.indicatorLayout.setSelected(true);
            activity.loadThemeCategory(activity.adItems.get(position).getName(), activity.adItems.get(position).getId());
        }else {
            holder.mainLayout.setSelected(false);
            holder.indicatorLayout.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored JSON in the general category folder means only the download flag matters.
                // Without it the network is checked first and then the flag.
                if(JsonFileStore.readCategoryJsonFromFolder(activity.adItems.get(position).getName(),AppConstants.categoryFolder)!= null){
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
                // Reached only after all guards pass. The rebind refreshes the selected state of
                // every visible row.
                listener.onSelect(activity.adItems.get(position).getName(), activity.adItems.get(position).getId());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _i) {
         View view = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.cat_items_dark_theme, _viewGroup, false);
        return new PopularCatHolder(view);
    }

    public class PopularCatHolder extends RecyclerView.ViewHolder {
       public TextView titleText;
       public LinearLayout mainLayout;
       public LinearLayout indicatorLayout;


        public PopularCatHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView1);
            mainLayout = itemView.findViewById(R.id.llMain);
            indicatorLayout = itemView.findViewById(R.id.indictor);
        }
    }
    public interface PopularCatListener {
       void onSelect(String name, String id);
    }
}
