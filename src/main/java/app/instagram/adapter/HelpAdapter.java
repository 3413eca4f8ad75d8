/*
 * Shows a list of help entries, one row each with an icon and a text, and always hides the row's
 * details text.
 */
package app.instagram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;

import java.util.ArrayList;

import app.help.model.HelpItem2;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

    /**
     * The caller's list, held without copying; getItemCount reads its size on each call.
     */
    public ArrayList<HelpItem2> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public HelpAdapter(ArrayList<HelpItem2> items) {
        this.items = items;
    }


    @Override
    public void onBindViewHolder(HelpViewHolder helpViewHolder, int pos) {
        HelpItem2 item = this.items.get(pos);
        helpViewHolder.icon.setImageResource(item.getIconRes());
        helpViewHolder.title.setText(item.getText());
        // Hidden on every bind, so a recycled row never keeps its details visible.
        helpViewHolder.details.setVisibility(View.GONE);
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HelpViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wts_adapter_instagram_help, viewGroup, false));
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title,details;

        public HelpViewHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.ivHelp);
            this.title = itemView.findViewById(R.id.tvHelp);
            this.details = itemView.findViewById(R.id.txthelpdetails);
        }
    }
}
