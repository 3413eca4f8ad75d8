/*
 * Displays theme thumbnails followed by one extra trailing tile that opens MainActivity. Each
 * theme card takes its background color from the item's track number and loads its image with
 * Glide from the item's genre value, showing a random solid color until the image arrives. Tapping
 * a card scrolls to it and reports the position to the PresenterView. Tapping the download icon
 * while a network is available shows the hosting UnityPlayerActivity's download dialog, starts a
 * ThemeDownloader and sends a counter event.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.android.material.card.MaterialCardView;

import app.download.ThemeDownloader;
import app.media.util.NetworkUtils;
import app.media.model2.ThemeItem;
import app.media.util.AppConstants;

import java.util.List;
import java.util.Random;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ThemeItem> items;
    private PresenterView listener;
    private RecyclerView recyclerView;
    /**
     * Only read by the click logging below.
     */
    int selectedPosition = 0;


    private ColorDrawable[] mColors = {new ColorDrawable(Color.parseColor("#ff4246")), new ColorDrawable(Color.parseColor("#ff0183")), new ColorDrawable(Color.parseColor("#8c49ed")), new ColorDrawable(Color.parseColor("#f54bf1")), new ColorDrawable(Color.parseColor("#ff6301")), new ColorDrawable(Color.parseColor("#ff8d0f")), new ColorDrawable(Color.parseColor("#0083ff")), new ColorDrawable(Color.parseColor("#00b5ff")), new ColorDrawable(Color.parseColor("#ffbb00")), new ColorDrawable(Color.parseColor("#ffe300"))};

    /**
     * Picks one of the ten colors uniformly with a fresh Random on each call, so a recycled row
     * may show a different placeholder each time it binds.
     */
    public ColorDrawable randomPlaceholderColor() {
        int index = new Random().nextInt(mColors.length);

        return mColors[index];
    }

    public ThemeAdapter(Context context, List<ThemeItem> items, PresenterView listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Callback for card taps; it receives the position captured when the theme was bound.
     */
    public interface PresenterView {
        void onItemSelected(int position);
    }

    @Override
    public int getItemCount() {
        // One slot more than the list holds, for the see-more tile, so an empty list still shows
        // that tile.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to items.size() is the trailing tile (type 1), and every earlier
        // position is a theme (type 0). With 3 items, positions 0 to 2 are themes and 3 is the
        // tile.
        if (position >= items.size())
            return 1;
        else return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seemore_layout, parent, false);
            viewHolder = new SeeMoreHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_theme_item_view, parent, false);
            viewHolder = new ThemeHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the click handlers can smooth-scroll the list; it stays null until the adapter
        // is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        int[] backColor = context.getResources().getIntArray(R.array.androidcolors);

        // The trailing tile carries no data, so it only needs its click listener.
        if (viewHolder.getItemViewType() == 1) {

            ((SeeMoreHolder) viewHolder).card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            });


        } else {
            final ThemeHolder holder = (ThemeHolder) viewHolder;
            // Type 0 means position is below items.size(), so this get stays in range.
            final ThemeItem item = items.get(position);
            holder.card.setCardBackgroundColor(item.getTrackNumber());
            Log.e("IMGEEEEEEE", " : " + item.getGenre());
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(randomPlaceholderColor());


            com.bumptech.glide.load.resource.bitmap.CenterCrop drawable = new com.bumptech.glide.load.resource.bitmap.CenterCrop();

            com.bumptech.glide.Glide.with(context)
                    .load(item.getGenre())
                    .apply(options)
                    .into(holder.thumbImage);


            // Playable themes hide the download icon; the others show it so the user can fetch
            // them.
            if (item.isPlayable()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ScrollPositionChange", "Scroll selectedPos -> " + selectedPosition);
                    Log.d("ScrollPositionChange", "Click Pos -> " + position);
                    // Scrolls to the holder's current adapter position, while the listener gets
                    // the position captured at bind time.
                    recyclerView.smoothScrollToPosition(viewHolder.getAdapterPosition());
                    listener.onItemSelected(position);


                }
            });

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a network only a short toast is shown and nothing is started.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        recyclerView.smoothScrollToPosition(viewHolder.getAdapterPosition());
                        ((UnityPlayerActivity) context).showDownloadDialog();
                        // The downloader is constructed for its effect, and no reference to it is
                        // kept here.
                        new ThemeDownloader(item, context);
                        MyApplication.getInstance().sendThemeCounter(AppConstants.COUNT_FILTERS, String.valueOf(item.getYear()));
                    } else
                        Toast.makeText(context, context.getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    public static class SeeMoreHolder extends RecyclerView.ViewHolder {
        private MaterialCardView card;

        public SeeMoreHolder(View v) {
            super(v);
            card = v.findViewById(R.id.cardThemeseemore);
        }
    }

    public static class ThemeHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage, downloadIcon;
        private CardView card;

        public ThemeHolder(View v) {
            super(v);

            thumbImage = (ImageView) v.findViewById(R.id.ivThumb);
            downloadIcon = (ImageView) v.findViewById(R.id.ivDownload);
            card = v.findViewById(R.id.cardTheme);
        }

        public void setDownloadIconVisible(boolean downloadIconVisible) {
            if (downloadIconVisible)
                downloadIcon.setVisibility(View.GONE);
            else
                downloadIcon.setVisibility(View.VISIBLE);
        }
    }


}
