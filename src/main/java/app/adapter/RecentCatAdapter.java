/*
 * Shows the activity's getThemeClickCount list as selectable category rows and passes taps to a
 * RecentCatListener. The row whose name equals the static UnityPlayerActivity.previousCategory is
 * highlighted, and binding it calls activity.loadCategory with its name and id. Unlike the other
 * category adapters, a tap checks only MyApplication.isDownloading, with no stored-JSON or network
 * check.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class RecentCatAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RecentCatListener listener;
    public UnityPlayerActivity activity;


    public RecentCatAdapter(UnityPlayerActivity activity, RecentCatListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The size is read live, so the activity must notify this adapter after changing
        // getThemeClickCount.
        return activity.getThemeClickCount.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final RecentCatHolder holder = (RecentCatHolder) _holder;
        holder.titleText.setText(activity.getThemeClickCount.get(position).getName());

        // Rows match by name. Each bind of the matching row repeats loadCategory, including the
        // rebind after a tap once previousCategory has changed.
        if (UnityPlayerActivity.previousCategory.equals(activity.getThemeClickCount.get(position).getName())){
            holder.mainLayout.setSelected(true);
            holder.indicatorLayout.setSelected(true);
            activity.loadCategory(activity.getThemeClickCount.get(position).getName(), activity.getThemeClickCount.get(position).getId());
        }else {
            holder.mainLayout.setSelected(false);
            holder.indicatorLayout.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a download runs, the tap only shows a fixed-text toast. Otherwise the
                // listener is called and all rows are rebound so the highlight can move.
                if (!MyApplication.isDownloading) {
                    listener.onSelect(activity.getThemeClickCount.get(position).getName(), activity.getThemeClickCount.get(position).getId());
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _i) {
         View view = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.cat_items_dark_theme, _viewGroup, false);
        return new RecentCatHolder(view);
    }

    public class RecentCatHolder extends RecyclerView.ViewHolder {
       public TextView titleText;
       public LinearLayout mainLayout;
       public LinearLayout indicatorLayout;


        public RecentCatHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView1);
            mainLayout = itemView.findViewById(R.id.llMain);
            indicatorLayout = itemView.findViewById(R.id.indictor);
        }
    }
    public interface RecentCatListener {
       void onSelect(String name, String id);
    }
}
