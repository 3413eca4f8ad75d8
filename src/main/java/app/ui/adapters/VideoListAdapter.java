/*
 * Lists VideoItem entries as cards built from a generated row binding, highlights the selected
 * card and drives playback in the host fragment. A thumbnail tap stores its position in
 * selectedPosition, asks the host to show that video and rebinds every row so the highlight moves.
 * The first bind of row 0 does the same once. A delete goes through VideoDeleteClickListener and
 * VideoDeleteConfirmListener into removeVideo, whose reloadVideos drops pinned entries on the main
 * thread and switches the host to its empty view when nothing is left.
 */
package app.ui.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.Logger;
import app.creation.databinding.RowCreationItemBinding;
import app.media.model2.VideoItem;
import app.theme.category.LazyLoadFragment;
import app.ui.tab.VideoTabFragment;

import com.qualevia.photovideomakerwithsong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Typed as LazyLoadFragment but cast to VideoTabFragment for playback and for the empty and
     * content views.
     */
    public LazyLoadFragment host;
    public int lastAnimatedPosition = -1;
    /**
     * Holds only the most recently inflated binding; each holder keeps its own.
     */
    public RowCreationItemBinding itemBinding;
    public List<VideoItem> videos;
    /**
     * True until the first playVideo call, so only the first bind of row 0 starts playback on its
     * own.
     */
    public Boolean autoSelectFirst = true;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public RowCreationItemBinding binding;

        public VideoViewHolder(RowCreationItemBinding bindings) {
            super(bindings.getRoot());
            binding = bindings;
        }
    }

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos, LazyLoadFragment videoTabFragment) {
        this.context = context;
        this.videos = videos;
        AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        host = videoTabFragment;
    }

    public static Context getContext(VideoListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Removes only when the list is non-empty, but the reload runs either way. A position past the
     * end throws IndexOutOfBoundsException.
     */
    public void removeVideo(int position) {
        List<VideoItem> list = videos;
        if (list != null && list.size() > 0) {
            videos.remove(position);
        }
        reloadVideos();
    }

    public void bindVideo(final int position, RecyclerView.ViewHolder holder) {
        Logger.logDebug("TAG@@@@", String.valueOf(videos.get(position).uri));
        final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        com.bumptech.glide.Glide.with(context).load(videos.get(position).uri).into(videoViewHolder.binding.videoPlayer);
        animateEntry(holder.itemView, position);
        videoViewHolder.binding.fileName.setText(videos.get(position).title);
        videoViewHolder.binding.fileName.setSelected(true);
        boolean cached = videos.get(position).cached;
        videoViewHolder.binding.shareWhatsApp.setImageResource(R.drawable.final_ic_share);
        videoViewHolder.binding.videoPlayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The assignment stores the tapped position and then passes it to playVideo. The
                // full rebind repaints both the old and the new highlighted card.
                playVideo(selectedPosition = position);
                notifyDataSetChanged();
            }
        });
        videoViewHolder.binding.delete.setOnClickListener(new VideoDeleteClickListener(this, position));
        videoViewHolder.binding.shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // The text is the get_free_ string, then the app name, then a store listing
                // address built from the package name.
                intent.putExtra(Intent.EXTRA_TEXT, getContext(VideoListAdapter.this).getString(R.string.get_free_) + getContext(VideoListAdapter.this).getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getContext(VideoListAdapter.this).getPackageName());
                intent.putExtra(Intent.EXTRA_TITLE, videos.get(position).title);
                intent.putExtra(Intent.EXTRA_STREAM, videos.get(position).uri);
                // Lets the app picked in the chooser read the content uri sent as the stream.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext(VideoListAdapter.this).startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
    }

    public void removeMarkedVideos() {
        int i = 0;
        // i is not advanced after a removal because the next item slides into slot i. For [A
        // pinned, B pinned, C], A and B are both removed at index 0, and the loop ends with [C].
        while (i < videos.size()) {
            if (videos.get(i).pinned) {
                videos.remove(i);
                continue;
            }
            i++;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(videos);
        videos.clear();
        videos.addAll(arrayList);
    }

    // Scales in each row the first time it is shown
    public void animateEntry(View view, int i) {
        // lastAnimatedPosition only grows, so once rows 0 to 9 have animated, row 4 rebinds
        // without the effect while row 10 still scales in from its own centre over 400 ms.
        if (i > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = i;
        }
    }

    public final void reloadVideos() {
        // The user cannot dismiss the dialog; only the posted task closes it.
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Loading Videos, please wait...");
        progress.show();
        // A new single-thread executor posts the filtering and the UI updates back to the main
        // looper, where the list is read.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        removeMarkedVideos();
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // Only the empty case switches views; a non-empty list leaves them as they
                        // were.
                        if (videos.size() <= 0) {
                            ((VideoTabFragment) host).binding.emptyView.setVisibility(View.VISIBLE);
                            ((VideoTabFragment) host).binding.contentView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    /**
     * Starts at 0, so the first card is highlighted before any tap.
     */
    public int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder holder1 = (VideoViewHolder) holder;
        int selectedPosition1 = selectedPosition;
        // The selected card gets gnt_end and every other card gets app_bg_color; with
        // selectedPosition 2, only row 2 is drawn in gnt_end.
        holder1.binding.cardRoot.setCardBackgroundColor(
                ContextCompat.getColor(context, position == selectedPosition1 ? R.color.gnt_end : R.color.app_bg_color)
        );
        // playVideo clears the flag, so later rebinds after notifyDataSetChanged don't restart row
        // 0.
        if (autoSelectFirst && holder.getAdapterPosition() == 0) {
            playVideo(position);
        }
        bindVideo(position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        itemBinding = RowCreationItemBinding.inflateWithParent(LayoutInflater.from(parent.getContext()), parent, false);
        return new VideoViewHolder(itemBinding);
    }

    public void playVideo(int position) {
        ((VideoTabFragment) host).showMedia(videos.get(position).uri, position);
        // Any play, whether tapped or automatic, turns off the automatic start for row 0.
        autoSelectFirst = false;

    }
}
