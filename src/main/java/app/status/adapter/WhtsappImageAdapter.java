/*
 * Shows media items as image thumbnails in a RecyclerView, with per-item share, save/delete and
 * multi-select. Binding loads each thumbnail with Glide, sets the save button's icon and a
 * matching tag from the item's downloaded flag, and picks the action bar or selection bar from the
 * fragment's static action mode. Selection clicks go to the fragment's onListItemSelect, while
 * selectedItems, keyed by position, changes through setSelected and toggleSelection. A thumbnail
 * tap opens the player activity. The save button either copies the file with FileDownloader or,
 * when the item is already saved, asks before deleting it through MediaHelper and the host
 * activity's result launcher.
 */
package app.status.adapter;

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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.WhtsappImageFragment;

import app.media.util.FileDownloader;
import app.media.util.MediaHelper;

import app.media.model.MediaItem;
import app.status.holder.WhtsappImageViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class WhtsappImageAdapter extends RecyclerView.Adapter<WhtsappImageViewHolder> {
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * Receives selection callbacks and starts the player activity for a result.
     */
    public WhtsappImageFragment fragment;

    public MediaItem getItem(int n) {
        return this.items.get(n);
    }

    /**
     * Static accessors used by the anonymous and inner listeners. getItems returns the raw list
     * type, so callers cast each element to MediaItem.
     */
    public static Context getContext(WhtsappImageAdapter whatsappImageAdapter) {
        return whatsappImageAdapter.context;
    }

    public static ArrayList getItems(WhtsappImageAdapter whatsappImageAdapter) {
        return whatsappImageAdapter.items;
    }

    public static WhtsappImageFragment getFragment(WhtsappImageAdapter whatsappImageAdapter) {
        return whatsappImageAdapter.fragment;
    }

    /**
     * Selected positions map to true. Positions are deleted when deselected rather than stored as
     * false, so size() is the number selected.
     */
    public SparseBooleanArray selectedItems;

    public WhtsappImageAdapter(Context context, ArrayList<MediaItem> arrayList, WhtsappImageFragment whatsappImageFragment) {
        this.context = context;
        this.items = arrayList;
        this.selectedItems = new SparseBooleanArray();
        this.fragment = whatsappImageFragment;
    }

    @Override
    public void onBindViewHolder(WhtsappImageViewHolder whatsappImageViewHolder, final int n) {
        RequestOptions mApp = new RequestOptions().override(whatsappImageViewHolder.thumbnail.getWidth(), whatsappImageViewHolder.thumbnail.getHeight()).centerCrop();
        BaseRequestOptions<RequestOptions> ma = new RequestOptions();
        ma.centerCrop();
        // The thumbnail is loaded from the file name string with center crop; Glide treats a
        // string model as a path or URI.
        Glide.with(context).load(this.items.get(n).getFileName()).apply(ma).into(whatsappImageViewHolder.thumbnail);
        // The tag mirrors the icon so that ItemActionListener can later tell which state the
        // button shows.
        if (this.items.get(n).isDownloaded()) {
            whatsappImageViewHolder.downloadButton.setImageResource(R.drawable.ic_delete);
            whatsappImageViewHolder.downloadButton.setTag(R.drawable.ic_delete);
        } else {
            whatsappImageViewHolder.downloadButton.setImageResource(R.drawable.whtsapp_download);
            whatsappImageViewHolder.downloadButton.setTag(R.drawable.whtsapp_download);
        }
        // While the fragment's static action mode is set, every row shows the selection bar
        // instead of share and save.
        if (WhtsappImageFragment.mActionMode != null) {
            whatsappImageViewHolder.actionLayout.setVisibility(View.GONE);
            whatsappImageViewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            whatsappImageViewHolder.actionLayout.setVisibility(View.VISIBLE);
            whatsappImageViewHolder.selectLayout.setVisibility(View.GONE);
        }
        // SparseBooleanArray.get returns false for a position never set, so unselected rows get
        // the plain icon.
        if (this.selectedItems.get(n)) {
            whatsappImageViewHolder.selectIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.wtsa_all_select));
        } else {
            whatsappImageViewHolder.selectIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.wtsa_select_all));
        }
        // Listeners capture the bind-time position n. They are replaced on each bind, and
        // setSelected rebinds every row through notifyDataSetChanged.
        whatsappImageViewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WhtsappImageAdapter.getFragment(WhtsappImageAdapter.this).onListItemSelect(n);
            }
        });
        whatsappImageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WhtsappImageFragment.mActionMode != null) {
                    WhtsappImageAdapter.getFragment(WhtsappImageAdapter.this).onListItemSelect(n);
                } else {
                    Log.e("TAGCLICK", "ivThumb ivThumb");
                    String pos = getItem(n).getFileName();
                    try {
                        // The whole list goes to the player through a static field. The intent
                        // carries the file name as "pos", the URI string and the position, and
                        // request code 101 returns the result to the fragment.
                        WhtsappVideoPlayerActivity.mediaItems = WhtsappImageAdapter.getItems(WhtsappImageAdapter.this);
                        Intent intent = new Intent(getContext(WhtsappImageAdapter.this), WhtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", pos);
                        intent.putExtra("uri", ((MediaItem) WhtsappImageAdapter.getItems(WhtsappImageAdapter.this).get(n)).getUri().toString());
                        intent.putExtra("position", n);
                        fragment.startActivityForResult(intent, 101);
                    } catch (Throwable th) {
                        NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError(th.getMessage());
                        throw noClassDefFoundError;
                    }
                }
            }
        });
        whatsappImageViewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Clearing the action mode before selecting means the fragment sees no active mode
                // at that moment; returning true consumes the long press, so the click does not
                // toggle it back on release.
                WhtsappImageFragment.mActionMode = null;
                WhtsappImageAdapter.getFragment(WhtsappImageAdapter.this).onListItemSelect(n);
                return true;
            }
        });
        whatsappImageViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WhtsappImageFragment.mActionMode != null) {
                    WhtsappImageAdapter.getFragment(WhtsappImageAdapter.this).onListItemSelect(n);
                }
            }
        });
        whatsappImageViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Sends the image as EXTRA_STREAM along with a share message built from the
                // package name. The chooser lets the user pick the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, WhtsappImageAdapter.getContext(WhtsappImageAdapter.this).getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + WhtsappImageAdapter.getContext(WhtsappImageAdapter.this).getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, ((MediaItem) getItems(WhtsappImageAdapter.this).get(n)).getUri());
                context.startActivity(Intent.createChooser(intent, WhtsappImageAdapter.getContext(WhtsappImageAdapter.this).getString(R.string.share_img)));

            }
        });
        // Save/delete button; the inner listener reads the tag set above to decide which action to
        // take.
        whatsappImageViewHolder.downloadButton.setOnClickListener(new ItemActionListener(this, whatsappImageViewHolder, n));
    }

    @Override
    public WhtsappImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup inflatedView = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wts_list_item_img, parent, false);
        return new WhtsappImageViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaItem> arrayList = this.items;
        // A null list counts as empty instead of throwing.
        return arrayList != null ? arrayList.size() : 0;
    }

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Replaces the map rather than clearing it, then rebinds every row so all select icons reset.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Each change rebinds all rows so the select icons match the map.
     */
    public void setSelected(int n, boolean selected) {
        if (selected) {
            this.selectedItems.put(n, selected);
        } else {
            this.selectedItems.delete(n);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips one position. For example, an unset position 3 becomes selected, and a second call
     * deletes it from the map.
     */
    public void toggleSelection(int n) {
        setSelected(n, !this.selectedItems.get(n));
    }

    /**
     * Handles the save button for one bound position. Saving copies the file and switches the
     * button to delete; deleting first asks for confirmation.
     */
    private class ItemActionListener implements View.OnClickListener {
        private final WhtsappImageAdapter adapter;
        private final WhtsappImageViewHolder holder;
        private final int position;

        public ItemActionListener(WhtsappImageAdapter whatsappImageAdapter, WhtsappImageViewHolder whatsappImageViewHolder, int n) {
            this.adapter = whatsappImageAdapter;
            this.holder = whatsappImageViewHolder;
            this.position = n;
        }

        public void onClick(View view) {
            // The tag holds the drawable shown: delete icon means the item is already saved.
            if (this.holder.downloadButton.getTag().equals(R.drawable.ic_delete)) {
                ((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).getFileName()
                        .substring(((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).getFileName().lastIndexOf("/") + 1);
                // Deletion targets the item's path, while saving below uses its file name; both
                // come from the same MediaItem.
                String savedPath = ((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).getPath();
                androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(WhtsappImageAdapter.getContext(adapter), R.style.AppAlertDialogWa);
                b.setTitle(R.string.deletetitle);
                b.setMessage(WhtsappImageAdapter.getContext(adapter).getResources().getString(R.string.deleteMessage_vdo));
                b.setPositiveButton(WhtsappImageAdapter.getContext(adapter).getString(R.string.delete_btn), new DeleteConfirmListener(this, new File(savedPath)));
                b.setNegativeButton(WhtsappImageAdapter.getContext(adapter).getString(R.string.cancel_btn), null);
                b.show();
                return;
            }
            // Copies the file, passing the file name both as a File and as a parsed Uri, plus the
            // item's title. The toast, the downloaded flag and the icon swap follow the call
            // directly; no result from download is used here.
            FileDownloader fileDownloader = new FileDownloader(WhtsappImageAdapter.getContext(adapter));
            fileDownloader.download(new File(((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).getFileName()), false, Uri.parse(((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).getFileName()), ((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).getTitle());
            Toast.makeText(WhtsappImageAdapter.getContext(this.adapter), R.string.downlod_success, Toast.LENGTH_SHORT).show();
            ((MediaItem) WhtsappImageAdapter.getItems(this.adapter).get(this.position)).setDownloaded(true);
            this.holder.downloadButton.setImageResource(R.drawable.ic_delete);
            this.holder.downloadButton.setTag(R.drawable.ic_delete);
            this.adapter.notifyItemChanged(this.position);
        }

        /**
         * Runs when the dialog's delete button is pressed, for the file captured when the dialog
         * was built.
         */
        private class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final File file;
            private final ItemActionListener listener;

            public DeleteConfirmListener(ItemActionListener itemActionListener, File file) {
                this.listener = itemActionListener;
                this.file = file;
            }

            public void onClick(DialogInterface dialogInterface, int n) {
                try {
                    final MediaHelper mediaHelper = MediaHelper.create();
                    mediaHelper.setContext(WhtsappImageAdapter.getContext(this.listener.adapter));
                    // Deletion goes through a FileProvider URI and the host activity's
                    // deleteResultLauncher, so the context must be WhtsappStatusMainActivity.
                    // Otherwise the cast throws, and the catch below prints the error.
                    mediaHelper.deleteWithRequest(((WhtsappStatusMainActivity) WhtsappImageAdapter.getContext(this.listener.adapter)).deleteResultLauncher, FileProvider.getUriForFile(WhtsappImageAdapter.getContext(this.listener.adapter), "com.qualevia.photovideomakerwithsong.provider", this.file));
                    // A file still there was not deleted, so the item stays saved and no success is
                    // shown.
                    if (this.file.exists()) return;
                    Toast.makeText(WhtsappImageAdapter.getContext(this.listener.adapter), R.string.delete_success, Toast.LENGTH_SHORT).show();
                    ((MediaItem) WhtsappImageAdapter.getItems(this.listener.adapter).get(this.listener.position)).setDownloaded(false);
                    this.listener.holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
                    this.listener.holder.downloadButton.setTag(R.drawable.whtsapp_download);
                    this.listener.adapter.notifyItemChanged(this.listener.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
