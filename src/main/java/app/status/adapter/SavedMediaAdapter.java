/*
 * Shows saved media as thumbnails with play, copy and delete buttons, and supports multi-select.
 * onBindViewHolder wires every listener for a row. While the static
 * FragmentWhtsappSaved.mActionMode is set, taps go to the fragment's onListItemSelect instead of
 * acting on the item, and selected positions are kept in selectedItems and read back when rows are
 * bound. Deletion takes two steps: SavedDeleteClickListener shows a confirm dialog, and its
 * ConfirmDeleteListener asks MediaHelper to delete. When the file is gone, it updates the list,
 * this fragment and the hosting activity.
 */
package app.status.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.status.holder.WhtsappVideoViewHolder;
import app.media.model.MediaItem;
import app.media.util.MediaCopier;
import app.media.util.MediaHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappSaved;

import java.io.File;
import java.util.ArrayList;

/**
 * The items list is shared by reference: the player activity gets the same list, and deletion
 * removes entries from it in place.
 */
public class SavedMediaAdapter extends RecyclerView.Adapter<WhtsappVideoViewHolder> {
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * Holds only selected positions mapped to true, because setSelected deletes a key when it is
     * unselected; size() is therefore the number of selected rows.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Receives selection taps and the startActivityForResult calls, so player results with request
     * code 101 come back to this fragment.
     */
    public FragmentWhtsappSaved fragment;

    public SavedMediaAdapter(Context context, ArrayList<MediaItem> items,FragmentWhtsappSaved fragment) {
        this.items = items;
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.fragment=fragment;
    }

    /**
     * These static accessors let the nested listener classes reach an adapter's fields through the
     * adapter reference they store.
     */
    public static Context getContext(SavedMediaAdapter adapter) {
        return adapter.context;
    }

    public static FragmentWhtsappSaved getFragment(SavedMediaAdapter adapter) {
        return adapter.fragment;
    }

    public static ArrayList<MediaItem> getItems(SavedMediaAdapter adapter) {
        return adapter.items;
    }

    /**
     * Like ArrayList.get, this throws IndexOutOfBoundsException for a position outside the list.
     */
    public MediaItem getItem(int position){
        return items.get(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array, but clearSelection replaces it, so a reference taken earlier stops
     * tracking changes.
     */
    public SparseBooleanArray getSelection() {
        return selectedItems;
    }

    @NonNull
    @Override
    public WhtsappVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.wts_video_list_item, parent, false);
        return new WhtsappVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final WhtsappVideoViewHolder holder, final int position) {
        // Glide center-crops the thumbnail loaded from the item's URI into ivThumb.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        Glide.with(context).load(items.get(position).getUri()).apply(requestOptions).into(holder.ivThumb);
        // The play badge is shown only for items whose checked flag is set.
        if (items.get(position).isChecked()) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        // Selection mode swaps each row's action buttons for the select control. Selection changes
        // call notifyDataSetChanged, so this check runs again for every row.
        if (FragmentWhtsappSaved.mActionMode != null) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.GONE);
        }
        // A missing key reads as false, so any position never selected shows the unselected icon.
        if (selectedItems.get(position)) {
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.wtsa_all_select));
        } else {
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.wtsa_select_all));
        }
        // position is captured when the row is bound; every listener here acts on that index when
        // clicked.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fragment.onListItemSelect(position);
                                        }
                                    }
        );
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap on play only toggles selection and does not open the
                // player.
                if (FragmentWhtsappSaved.mActionMode != null) {
                    fragment.onListItemSelect(position);
                } else {
                    String s = getItem(position).getFileName();
                    try {

                        // The player reads the list from this static field rather than from the
                        // intent, so it must be set before the activity starts. The extras add the
                        // file name under "pos", the URI string and the index.
                        WhtsappVideoPlayerActivity.mediaItems=items;
                        Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", s);
                        intent.putExtra("uri",items.get(position).getUri().toString());
                        intent.putExtra("position",position);
                        // The activity is started from the fragment so its result arrives there
                        // with request code 101.
                        fragment.startActivityForResult(intent,101);
                    } catch (Throwable th) {
                        throw new NoClassDefFoundError(th.getMessage());
                    }
                }
            }
        });
        holder.ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is used as a filesystem path to check that the file still exists
                // before copying.
                File file = new File(items.get(position).getFileName());
                if (!file.exists()) {
                    Toast.makeText(context, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = items.get(position).getUri();
                // The copy is handed to MediaCopier with the item's URI and the value 1.
                new MediaCopier(context, uri,1);
            }
        });

        // Delete asks for confirmation first; the listener keeps this adapter and the bound
        // position.
        holder.ivDelete.setOnClickListener(new SavedDeleteClickListener(this, position));

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same flow as the play button: a selection toggle in selection
                // mode, otherwise the player opens with the same extras and request code.
                if (FragmentWhtsappSaved.mActionMode != null) {
                    fragment.onListItemSelect(position);

                } else {
                    String path = getItem(position).getFileName();
                    try {
                        Log.e("WhatIsIt",items.get(position).getUri().toString());
                        WhtsappVideoPlayerActivity.mediaItems=items;
                        Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
                        Log.e("WhatIsIt",items.get(position).getUri().toString());
                        intent.putExtra("pos", path);
                        intent.putExtra("uri",items.get(position).getUri().toString());
                        intent.putExtra("position",position);
                        fragment.startActivityForResult(intent,101);
                    } catch (Throwable th) {
                        throw new NoClassDefFoundError(th.getMessage());
                    }
                }
            }
        });
        holder.ivThumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The shared action mode is reset before selecting. Returning true consumes the
                // long press, so the tap listener does not toggle it back on release.
                FragmentWhtsappSaved.mActionMode=null;
                fragment.onListItemSelect(position);
                return true;
            }
        });
        holder.ivOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay reacts only in selection mode; outside it a tap does nothing.
                if (FragmentWhtsappSaved.mActionMode != null) {
                    fragment.onListItemSelect(position);
                }
            }
        });
    }
    /**
     * Shows the delete confirmation for one row, with the adapter and position fixed when the row
     * was bound.
     */
    public class SavedDeleteClickListener implements View.OnClickListener {

        private final SavedMediaAdapter adapter;
        private final int position;

        public SavedDeleteClickListener(SavedMediaAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            // The name is the text after the last slash, so "/x/y/clip.mp4" gives "clip.mp4". With
            // no slash, lastIndexOf returns -1 and the whole string is kept.
            String name = items.get(position).getFileName().substring(items.get(position).getFileName().lastIndexOf("/") + 1);

            String path = Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/" + MyApplication.statusFolderName + File.separator + name;
            new File(path);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppAlertDialogWa);
            builder.setTitle(R.string.deletetitle);

            items.get(position).isChecked();
            builder.setMessage(context.getResources().getString(R.string.deleteMessage_vdo));
            // Only the positive button starts deletion; a null negative listener just dismisses
            // the dialog.
            builder.setPositiveButton(getContext(adapter).getString(R.string.delete_btn), new ConfirmDeleteListener(this));
            builder.setNegativeButton(getContext(adapter).getString(R.string.cancel_btn), null);
            builder.show();
        }

        /**
         * Runs when the person confirms, and works on the item at the position captured by the
         * outer listener.
         */
        public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            private final SavedDeleteClickListener listener;

            public ConfirmDeleteListener(SavedDeleteClickListener listener) {
                this.listener = listener;
            }

            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // deleteWithRequest uses the hosting activity's deleteResultLauncher, so the
                    // context must be a WhtsappStatusMainActivity. Otherwise the cast throws
                    // ClassCastException, which the catch below prints, and nothing else changes.
                    MediaHelper deleteone = MediaHelper.create();
                    deleteone.setContext(getContext(listener.adapter));
                    deleteone.deleteWithRequest(((WhtsappStatusMainActivity)getContext(listener.adapter)).deleteResultLauncher,getItems(listener.adapter).get(listener.position).getUri());
                    // A file still there was not deleted: the system asks the person, and only an OK
                    // result (onDeleteResult) shows the success and reloads the list.
                    if (new File(getItems(listener.adapter).get(listener.position).getFileName()).exists()) return;
                    // This point is reached only when the file is gone. The item is marked not
                    // downloaded and removed from the shared list before the rows are told to
                    // rebind.
                    Toast.makeText(getContext(listener.adapter), R.string.delete_success, Toast.LENGTH_SHORT).show();

                    getItems(listener.adapter).get(listener.position).setDownloaded(false);
                    getItems(listener.adapter).remove(listener.position);
                    listener.adapter.notifyItemChanged(listener.position);

                    listener.adapter.notifyDataSetChanged();
                    // This fragment is refreshed, and then every fragment of the activity, so
                    // other tabs stop showing the deleted file.
                    getFragment(listener.adapter).refresh();
                    ((WhtsappStatusMainActivity) getContext(listener.adapter)).refreshFragments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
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
     * Flips one position. Toggling 3 on an empty selection stores 3 → true (count 1); toggling it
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
}
