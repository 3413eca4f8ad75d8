/*
 * Shows the activity's effectItems as selectable category rows and passes taps to a
 * NewestCatListener. The highlighted row is the one whose name equals the static
 * UnityPlayerActivity.selectedCategoryName, and binding that row calls the activity's
 * loadDailyFeedCategory with its name and id. A tap is refused with a toast while
 * MyApplication.isDownloading is set. When the category has no stored JSON in the general category
 * folder, the tap is also refused if the network is unavailable. Accepted taps go to the listener,
 * followed by a rebind of all rows so the highlight can move.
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

public class NewestCatAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public NewestCatListener listener;
    public UnityPlayerActivity activity;


    public NewestCatAdapter(UnityPlayerActivity activity, NewestCatListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The size is read live from the activity's list, so the activity must notify this adapter
        // whenever effectItems changes.
        return activity.effectItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final NewestCatHolder holder = (NewestCatHolder) _holder;
        holder.titleText.setText(activity.effectItems.get(position).getName());
        // Both the selected name and the row name are logged on every bind, before the comparison
        // below.
        AppLog.debug("TAG*******", UnityPlayerActivity.selectedCategoryName);
        AppLog.debug("TAG*******", activity.effectItems.get(position).getName());
        // Rows match by name, not id. Any bind of the matching row repeats the
        // loadDailyFeedCategory call, including the rebind after a tap once the listener has
        // updated selectedCategoryName.
        if (UnityPlayerActivity.selectedCategoryName.equals(activity.effectItems.get(position).getName())){
            holder.mainLayout.setSelected(true);
            holder.indicatorLayout.setSelected(true);
            activity.loadDailyFeedCategory(activity.effectItems.get(position).getName(), activity.effectItems.get(position).getId());
        }else {
            holder.mainLayout.setSelected(false);
            holder.indicatorLayout.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored category JSON in the general category folder means no network is
                // needed, so only the download flag is checked. Otherwise the network check comes
                // first, then the download flag.
                if(JsonFileStore.readCategoryJsonFromFolder(activity.effectItems.get(position).getName(),AppConstants.categoryFolder)!= null){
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
                // Runs only when every guard passed. The rebind that follows refreshes the
                // selected state of all visible rows.
                listener.onSelect(activity.effectItems.get(position).getName(), activity.effectItems.get(position).getId());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _i) {
         View view = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.cat_items_dark_theme, _viewGroup, false);
        return new NewestCatHolder(view);
    }

    public class NewestCatHolder extends RecyclerView.ViewHolder {
       public TextView titleText;
       public LinearLayout mainLayout;
       public LinearLayout indicatorLayout;


        public NewestCatHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView1);
            mainLayout = itemView.findViewById(R.id.llMain);
            indicatorLayout = itemView.findViewById(R.id.indictor);
        }
    }
    public interface NewestCatListener {
       void onSelect(String name, String id);
    }
}
