/*
 * Binds a list of HelpItem2 entries into RecyclerView rows, each showing an image, a title and a
 * details text. onCreateViewHolder inflates the row layout, and the holder looks its three views
 * up once; onBindViewHolder then fills them for the item at the given position. The adapter keeps
 * the list it was given, so the list's size and contents drive getItemCount and binding, and
 * changes to it appear only after a notify call.
 */
package app.status.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.ArrayList;

import app.help.model.HelpItem2;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

    public ArrayList<HelpItem2> items;

    public HelpAdapter(ArrayList<HelpItem2> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw the first time the RecyclerView
        // asks for the count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        HelpItem2 item = items.get(position);

        // Glide is given the application context rather than the row's context, so the load
        // follows the application lifecycle instead of an activity's.
        com.bumptech.glide.Glide.with(MyApplication.getAppContext()).load(item.getImage())
                .into(holder.thumbnail);

        holder.titleText.setText(item.getTitle());
        holder.detailsText.setText(item.getDetails());
    }



    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout params declared in the XML.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wts_adapter_instagram_help, parent, false);
        return new HelpViewHolder(itemView);
    }

    public static class HelpViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView titleText,detailsText;

        /**
         * Looks views up once per holder so that binding only sets content; the ids must exist in
         * the inflated row layout or the fields stay null.
         */
        public HelpViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivHelp);
            titleText = itemView.findViewById(R.id.tvHelp);
            detailsText = itemView.findViewById(R.id.txthelpdetails);
        }
    }
}
