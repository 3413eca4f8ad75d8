/*
 * Lists status media as thumbnails with share, save/delete and multi-select controls, and tracks
 * per row whether the item has been saved. onBindViewHolder sets the ivDownload icon and also
 * stores that drawable id as the view's tag. The share and download listeners later read the tag
 * to decide whether the item is already saved. Saving goes through FileDownloader, while deleting
 * a saved copy goes through a confirm dialog whose ConfirmDeleteListener calls MediaHelper and
 * resets the row. Selection mode is read from the static FragmentWhtsappVideo.mActionMode, and
 * selected positions are kept in selectedItems.
 */
package app.status.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.status.holder.WhtsappImageViewHolder;
import app.media.model.MediaItem;
import app.media.util.FileDownloader;
import app.media.util.MediaHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * items is passed by reference to the player activity, and sharing replaces an item's URI in place
 * after saving it.
 */
public class StatusImageAdapter extends RecyclerView.Adapter<WhtsappImageViewHolder> {
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * Holds only selected positions mapped to true, because setSelected deletes unselected keys;
     * size() is the selection count.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Receives selection taps, and starts the player so the result with request code 101 comes
     * back to this fragment.
     */
    public FragmentWhtsappVideo fragment;

    public StatusImageAdapter(Context context, ArrayList<MediaItem> items, FragmentWhtsappVideo fragment) {
        this.items = items;
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.fragment = fragment;
    }

    /**
     * These static accessors let the nested listener classes reach the adapter's list and context
     * through their stored adapter reference.
     */
    public static ArrayList<MediaItem> getItems(StatusImageAdapter adapter) {
        return adapter.items;
    }

    public static Context getContext(StatusImageAdapter adapter) {
        return adapter.context;
    }

    /**
     * Like ArrayList.get, this throws IndexOutOfBoundsException for a position outside the list.
     */
    public MediaItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array, which clearSelection replaces, so an earlier reference stops
     * tracking changes.
     */
    public SparseBooleanArray getSelection() {
        return selectedItems;
    }

    @NonNull
    @Override
    public WhtsappImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.wts_list_item_img, parent, false);
        return new WhtsappImageViewHolder(view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull WhtsappImageViewHolder holder, int position) {
        RequestOptions requestOptions = new RequestOptions().override(holder.ivThumb.getWidth(), holder.ivThumb.getHeight()).centerCrop();
        BaseRequestOptions<RequestOptions> requestOptions2 = new RequestOptions();
        requestOptions2.centerCrop();
        // The thumbnail is loaded from the file name used as a path string, center-cropped.
        Glide.with(context).load(items.get(position).getFileName()).apply(requestOptions2).into(holder.ivThumb);
        // The icon id doubles as the tag so click handlers can read the saved state from the view:
        // ic_delete means saved, whtsapp_download means not yet saved.
        if (items.get(position).isDownloaded()) {
            holder.ivDownload.setImageResource(R.drawable.ic_delete);
            holder.ivDownload.setTag(R.drawable.ic_delete);
        } else {
            holder.ivDownload.setImageResource(R.drawable.whtsapp_download);
            holder.ivDownload.setTag(R.drawable.whtsapp_download);
        }

        // Selection mode swaps the action buttons for the select control. Selection changes rebind
        // every row, so this runs again.
        if (FragmentWhtsappVideo.mActionMode != null) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.GONE);
        }
        // A missing key reads as false, so any position never selected shows the unselected icon.
        if(selectedItems.get(position)) {
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.wtsa_all_select));
        } else {
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.wtsa_select_all));
        }
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fragment.onListItemSelect(position);
                                        }
                                    }
        );
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles selection; otherwise the player opens for this
                // item.
                if (FragmentWhtsappVideo.mActionMode != null) {
                    fragment.onListItemSelect(position);
                    Log.e("TAGCLICK","ivThumb ivThumb if");
                } else {
                    Log.e("TAGCLICK","ivThumb ivThumb");
                    String s = getItem(position).getFileName();
                    try {
                        // The player reads the list from this static field, so it must be set
                        // before the activity starts. The extras add the file name under "pos",
                        // the URI string and the index.
                        WhtsappVideoPlayerActivity.mediaItems = items;
                        Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", s);
                        Log.d("TAGCHECKURI", items.get(position).getUri().toString());
                        intent.putExtra("uri", items.get(position).getUri().toString());
                        intent.putExtra("position",position);
                        fragment.startActivityForResult(intent,101);
                    } catch (Throwable th) {
                        // Any throwable raised while building or starting the intent is rethrown
                        // as NoClassDefFoundError with the same message.
                        throw new NoClassDefFoundError(th.getMessage());
                    }
                }
            }
        });
        holder.ivThumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The shared action mode is reset before selecting. Returning true consumes the
                // long press.
                FragmentWhtsappVideo.mActionMode = null;
                Log.e("TAGCLICK","ivThumb setOnLongClickListener");
                fragment.onListItemSelect(position);
                return true;
            }
        });
        holder.ivOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay changes selection only in selection mode; outside it the tap is only
                // logged.
                if (FragmentWhtsappVideo.mActionMode != null) {
                    fragment.onListItemSelect(position);
                    Log.e("TAGCLICK","ivThumb ivOverlay if");
                }else{
                    Log.e("TAGCLICK","ivThumb ivOverlay");
                }
            }
        });
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent;
                // A tag other than ic_delete means the item is not saved yet. The file is saved
                // first and the item's URI is replaced by the returned one, so the share below
                // streams the saved copy.
                if (!holder.ivDownload.getTag().equals(R.drawable.ic_delete)) {
                    Uri mediaDownload = new FileDownloader(getContext(StatusImageAdapter.this)).download(new File(items.get(position).getFileName()), true, Uri.parse(items.get(position).getFileName()), items.get(position).getTitle());
                    Toast.makeText(getContext(StatusImageAdapter.this), R.string.download_success, Toast.LENGTH_SHORT).show();
                    items.get(position).setDownloaded(true);
                    items.get(position).setUri(mediaDownload);
                    holder.ivDownload.setImageResource(R.drawable.ic_delete);
                    holder.ivDownload.setTag(R.drawable.ic_delete);
                    // Rebinding the row redraws the icon from the downloaded flag, which is now
                    // true.
                    notifyItemChanged(position);
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                }
                // The shared text is the share_text string followed by a store address built from
                // this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, getContext(StatusImageAdapter.this).getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getContext(StatusImageAdapter.this).getPackageName());
                // EXTRA_STREAM takes the item's current URI, which is the saved copy's URI if the
                // first branch ran.
                intent.putExtra(Intent.EXTRA_STREAM, items.get(position).getUri());
                // The intent is wrapped in a chooser so the person picks the target app.
                getContext(StatusImageAdapter.this).startActivity(Intent.createChooser(intent, getContext(StatusImageAdapter.this).getString(R.string.share_img)));
            }
        });
        // One listener per bound row handles both saving and deleting, chosen by the icon tag at
        // click time.
        holder.ivDownload.setOnClickListener(new ItemActionClickListener(this, holder, position));
    }

    /**
     * The array is replaced rather than cleared, then all rows are rebound so every select icon
     * resets.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Only true values are stored, which keeps size() equal to the selection count.
     */
    public void setSelected(int pos, boolean val) {
        if (val)
            selectedItems.put(pos, val);
        else
            selectedItems.delete(pos);
        notifyDataSetChanged();
    }
    /**
     * Flips one position. Toggling 5 on an empty selection stores 5 → true (count 1); toggling it
     * again deletes the key (count 0). Each toggle rebinds every row.
     */
    public void toggleSelection(int pos) {
        boolean val = !selectedItems.get(pos);
        setSelected(pos, val);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        int count = 0;
        if (items != null)
            count = items.size();
        return count;
    }

    /**
     * Switches one row between saving and deleting the saved copy, based on the tag of the row's
     * ivDownload view.
     */
    public class ItemActionClickListener implements View.OnClickListener {

        private final StatusImageAdapter adapter;
        private final WhtsappImageViewHolder holder;
        private final int position;

        public ItemActionClickListener(StatusImageAdapter adapter, WhtsappImageViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder=holder;
            this.position = position;
        }

        public void onClick(View view) {
            // the tag holds the icon shown: ic_delete once the status has been saved
            if (holder.ivDownload.getTag().equals(R.drawable.ic_delete)) {
                items.get(position).getFileName().substring(items.get(position).getFileName().lastIndexOf("/") + 1);
                String s ;
                // Deletion targets the item's getPath(), while saving reads getFileName().
                s = items.get(position).getPath();
                File file = new File(s);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(adapter), R.style.AppAlertDialogWa);
                builder.setTitle(R.string.deletetitle);
                builder.setMessage(getContext(adapter).getResources().getString(R.string.deleteMessage_vdo));
                // Only the positive button deletes, and it carries the file chosen above; the null
                // negative listener just dismisses.
                builder.setPositiveButton(getContext(adapter).getString(R.string.delete_btn), new StatusImageAdapter.ItemActionClickListener.ConfirmDeleteListener(this, file));
                builder.setNegativeButton(getContext(adapter).getString(R.string.cancel_btn), null);
                builder.show();
            } else {
                new File( items.get(position).getFileName());
                // Saving passes FileDownloader the source file, true, the file name parsed as a
                // URI and the title. The returned URI is not stored here, unlike in the share
                // path.
                new FileDownloader(getContext(adapter)).download(new File(items.get(position).getFileName()), true, Uri.parse(items.get(position).getFileName()), items.get(position).getTitle());

                Toast.makeText(getContext(adapter), R.string.download_success, Toast.LENGTH_SHORT).show();

                // The row is marked saved and its icon and tag are switched at once; then it is
                // rebound.
                items.get(position).setDownloaded(true);
                holder.ivDownload.setImageResource(R.drawable.ic_delete);
                holder.ivDownload.setTag(R.drawable.ic_delete);
                ((StatusImageAdapter) this.adapter).notifyItemChanged(this.position);
            }
        }
        /**
         * Runs when the person confirms deletion of the file captured by the outer listener.
         */
        public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            private final ItemActionClickListener listener;
            private final File file;

            public ConfirmDeleteListener(ItemActionClickListener listener, File file) {
                this.listener = listener;
                this.file = file;
            }
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    MediaHelper FetchDeletePath = MediaHelper.create();
                    FetchDeletePath.setContext(getContext(listener.adapter));
                    // The file becomes a content URI through FileProvider with authority
                    // packageName + ".provider", which must match a provider the app declares.
                    // getUriForFile throws IllegalArgumentException for a file outside its
                    // configured paths; that exception, like a failed cast to
                    // WhtsappStatusMainActivity, ends up in the catch below.
                    FetchDeletePath.deleteWithRequest(((WhtsappStatusMainActivity)getContext(listener.adapter)).deleteResultLauncher,FileProvider.getUriForFile(getContext(listener.adapter), getContext(listener.adapter).getPackageName() + ".provider", file));
                    // A file still there was not deleted, so the row stays saved and no success is shown.
                    if (file.exists()) return;
                    // Once the file is gone, the row goes back to the unsaved state, so the next
                    // tap on ivDownload saves again.
                    Toast.makeText(getContext(listener.adapter), R.string.delete_success, Toast.LENGTH_SHORT).show();
                    getItems(listener.adapter).get(listener.position).setDownloaded(false);
                    listener.holder.ivDownload.setImageResource(R.drawable.whtsapp_download);
                    listener.holder.ivDownload.setTag(R.drawable.whtsapp_download);
                    listener.adapter.notifyItemChanged(listener.position);
                } catch (Exception e) {
                    // A failure is only logged, and the row keeps its saved state.
                    Log.e("Execption", " > : "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
