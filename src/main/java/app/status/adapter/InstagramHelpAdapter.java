/*
 * Shows a list of help entries, each with an image, a title and a detail text, in a RecyclerView.
 * onCreateViewHolder inflates one row and its holder looks up the three views once.
 * onBindViewHolder then fills them from the entry at that position, and Glide loads the image.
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

import app.help.model.HelpItem2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class InstagramHelpAdapter extends RecyclerView.Adapter<InstagramHelpAdapter.HelpViewHolder> {

    /**
     * Backing list, held by reference rather than copied. Its size is the item count, so changes
     * made elsewhere show only after a notify call.
     */
    public ArrayList<HelpItem2> items;

    public InstagramHelpAdapter(ArrayList<HelpItem2> arrayList) {
        this.items = arrayList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(InstagramHelpAdapter.HelpViewHolder recyclerView, int n) {
        HelpItem2 mItem = this.items.get(n);
        // Glide is bound to the application context rather than to the row's screen, so the load
        // follows the application's lifecycle.
        Glide.with(MyApplication.getAppContext()).load(mItem.getImage()).into(recyclerView.thumbnail);
        recyclerView.title.setText(mItem.getTitle());
        recyclerView.details.setText(mItem.getDetails());
    }

    @Override
    public InstagramHelpAdapter.HelpViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_instagram_help, viewGroup, false);
        return new InstagramHelpAdapter.HelpViewHolder(view);
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title, details;

        public HelpViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.ivHelp);
            this.title = (TextView) view.findViewById(R.id.tvHelp);
            this.details = (TextView) view.findViewById(R.id.txthelpdetails);
        }
    }

}
