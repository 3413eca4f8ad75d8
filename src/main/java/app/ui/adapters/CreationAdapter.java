/*
 * Lists the videos held by a CreationActivity as cards, each with a thumbnail loaded through Glide
 * from the video's uri, the title with ".mp4" appended, and delete and share buttons. The adapter
 * reads the activity's videos list directly for the count and for every row, so the activity owns
 * the data. A thumbnail tap looks up the video's index again by its uri and hands it to the
 * activity's selectAndShare. A delete tap goes through DeleteClickListener and then
 * DeleteConfirmListener, and a share tap calls the activity's shareVideo with the row's position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.CreationActivity;

public class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CreationActivity activity;
    public Context context;
    /**
     * Highest position that has played the entry animation; it starts at -1 so row 0 animates on
     * its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Written by a thumbnail tap just before openSelected reads it.
     */
    public int selectedPosition;

    public static class CreationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView deleteButton;
        public ImageView shareButton;
        public ImageView thumbnail;

        public CreationViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.videoplayer_vl);
            nameText = (TextView) view.findViewById(R.id.txtfilename_vl);
            deleteButton = (ImageView) view.findViewById(R.id.ic_delete_vl);
            shareButton = (ImageView) view.findViewById(R.id.ic_sharewhatsapp_vl);
            RelativeLayout shareRoot = (RelativeLayout) view.findViewById(R.id.share_root);
        }
    }

    public CreationAdapter(Context context) {
        this.context = context;
        // Because of this cast the adapter can only be built from a CreationActivity; any other
        // context throws ClassCastException here.
        this.activity = (CreationActivity) context;
        AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    /**
     * Static accessor the delete listeners use to reach the adapter's context for dialogs and
     * casts.
     */
    public static Context getContext(CreationAdapter adapter) {
        return adapter.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_creation_item, parent, false));
    }

    /**
     * The listeners capture i at bind time and use it later to index activity.videos.
     */
    public void bindItem(final int i, RecyclerView.ViewHolder viewHolder) {
        final CreationViewHolder creationViewHolder = (CreationViewHolder) viewHolder;
        com.bumptech.glide.Glide.with(context).load(activity.videos.get(i).uri).into(creationViewHolder.thumbnail);
        animateEntry(viewHolder.itemView, i);
        creationViewHolder.nameText.setText(activity.videos.get(i).title + ".mp4");
        creationViewHolder.nameText.setSelected(true);
        boolean cached = activity.videos.get(i).cached;
        creationViewHolder.shareButton.setImageResource(R.drawable.final_ic_share);
        creationViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The index is looked up again from the uri instead of reusing i, so openSelected
                // gets whatever index the activity reports for that video.
                selectedPosition = activity.indexOfVideo(activity.videos.get(i).uri);
                openSelected();
            }
        });
        creationViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, i));
        creationViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                activity.shareVideo(i, null, null);
            }
        });
    }

    // Scales in each row the first time it is shown
    public void animateEntry(View view, int i) {
        // lastAnimatedPosition only grows, so once rows 0 to 9 have animated, row 4 rebinds
        // without the effect while row 10 still scales in. Pivot type 1 with 0.5 grows each row
        // from its own centre over 400 ms.
        if (i > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = i;
        }
    }

    @Override
    public int getItemCount() {
        return activity.videos.size();
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem(position, viewHolder);
    }

    /**
     * Passes the index stored by the last thumbnail tap to the activity.
     */
    public void openSelected() {
        activity.selectAndShare(selectedPosition);
    }

}
