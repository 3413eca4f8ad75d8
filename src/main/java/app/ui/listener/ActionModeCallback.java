/*
 * Drives the contextual action bar shown while items are selected in one of three status lists:
 * images, videos or saved media. The constructor picks the list type from the simple class name of
 * the fragment in fragmentRef and keeps typed references to that fragment and to the adapter in
 * the wrapper; each callback then switches on the same name. Save downloads selected images inline
 * or videos through VideoDownloadTask, or, for the saved list, confirms and deletes through
 * DeleteFilesTask; share gathers the selected Uris; select all delegates to the fragment.
 * selectedItems is written in the click handler and read later by the background tasks.
 */
package app.ui.listener;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.media.model.MediaItem;
import app.media.util.FileDownloader;
import app.media.util.MediaHelper;
import app.status.adapter.AdapterWrapper;
import app.status.adapter.SavedMediaAdapter;
import app.status.adapter.StatusImageAdapter;
import app.status.adapter.WhtsappImageAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappSaved;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappVideo;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.WhtsappImageFragment;

import java.io.File;
import java.util.ArrayList;

import app.status.ref.FragmentRef;
import app.status.util.MediaShareHelper;

public class ActionModeCallback implements ActionMode.Callback {

    /**
     * Set only for the saved list; onPrepareActionMode checks it to turn the save item into Delete.
     */
    public String fragmentName ="";
    /**
     * Becomes "NA" when fragmentRef holds null, so no list branch matches and the click handler
     * returns false.
     */
    public String fragmentClassName ="";
    public WhtsappImageAdapter imageData;
    public StatusImageAdapter videoData;
    public SavedMediaAdapter savedData;

    public WhtsappImageFragment imageFragment;
    public FragmentWhtsappVideo videoFragment;

    public FragmentWhtsappSaved savedFragment;
    public Context context;
    /**
     * Maps adapter positions to selection flags; it is assigned in onActionItemClicked and read
     * afterwards on a worker thread by DeleteFilesTask and VideoDownloadTask.
     */
    public SparseBooleanArray selectedItems;

    public ActionModeCallback(Context context, AdapterWrapper<?> wrapper, ArrayList<MediaItem> items, FragmentRef<?> fragmentRef) {
        this.context = context;
        this.savedData = savedData;
        // getSimpleName means the match is on the exact class name; a subclass of one of these
        // fragments would match no case.
        fragmentClassName = fragmentRef.getValue() != null ? fragmentRef.getValue().getClass().getSimpleName() : "NA";
        // The casts assume the wrapper holds the adapter type paired with that fragment; any other
        // pairing throws ClassCastException here.
        switch (fragmentClassName) {
            case "WhtsappImageFragment":
                imageFragment = (WhtsappImageFragment) fragmentRef.getValue();
                imageData = (WhtsappImageAdapter) wrapper.getValue();
                break;
            case "FragmentWhtsappVideo":
                videoFragment = (FragmentWhtsappVideo) fragmentRef.getValue();
                videoData = (StatusImageAdapter) wrapper.getValue();
                break;
            case "FragmentWhtsappSaved":
                fragmentName = "FragmentWhtsappSaved";
                savedFragment = (FragmentWhtsappSaved) fragmentRef.getValue();
                savedData = (SavedMediaAdapter) wrapper.getValue();
                break;
        }

    }

    /**
     * For each list type: clears the adapter selection, tells the fragment its mode is gone, nulls
     * the fragment class's static mActionMode, and then sets isAllSelected from the count left
     * selected.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.e("TAG", "onDestroyActionMode");
        switch (fragmentClassName) {
            case "WhtsappImageFragment":
                Log.e("TAG", "WAonDestroyActionMode");
                imageData.clearSelection();

                // For the image and video lists the fragment is looked up by container id, which
                // can be a different instance from imageFragment; this cast requires context to be
                // a FragmentActivity.
                Fragment shownImageFragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_image);
                if (shownImageFragment != null) {
                    ((WhtsappImageFragment) shownImageFragment).setNullToActionMode();
                }

                // Static field, so code elsewhere that reads it sees no active mode.
                WhtsappImageFragment.mActionMode = null;
                if (imageData.getSelectedCount() <= 0) {
                    imageFragment.isAllSelected = false;

                } else {
                    imageFragment.isAllSelected = true;
                }
                break;
            case "FragmentWhtsappVideo":
                Log.e("TAG", "WAonDestroyActionMode");
                videoData.clearSelection();

                Fragment shownVideoFragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_video);
                if (shownVideoFragment != null) {
                    ((FragmentWhtsappVideo) shownVideoFragment).setNullToActionMode();
                }

                FragmentWhtsappVideo.mActionMode = null;
                if (videoData.getSelectedCount() <= 0) {
                    videoFragment.isAllSelected = false;
                } else {
                    videoFragment.isAllSelected = true;
                }
                break;
            case "FragmentWhtsappSaved":
                Log.e("TAG", "WAonDestroyActionMode");
                savedData.clearSelection();

                // The saved list has no container-id lookup and uses the fragment stored by the
                // constructor.
                Fragment shownSavedFragment = savedFragment;
                if (shownSavedFragment != null) {
                    ((FragmentWhtsappSaved) shownSavedFragment).setNullToActionMode();
                }

                FragmentWhtsappSaved.mActionMode = null;
                if (savedData.getSelectedCount() <= 0) {
                    savedFragment.isAllSelected = false;
                } else {
                    savedFragment.isAllSelected = true;
                }
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // inflate contextual menu
        mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        // Returning true lets the framework create the mode.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (fragmentName.equalsIgnoreCase("FragmentWhtsappSaved")) {
            menu.findItem(R.id.action_save).setIcon(R.drawable.ic_delete_action);
            menu.findItem(R.id.action_save).setTitle("Delete");
        } else {
            menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        menu.findItem(R.id.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // False tells the framework that nothing in the menu needed refreshing.
        return false;
    }

    /**
     * Dispatches first on the tapped item, then on the list type. Save and share end with
     * mode.finish(); select all returns without calling it.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                switch (fragmentClassName) {
                    case "FragmentWhtsappSaved":
                        // Builds the delete confirmation for the saved list; deletion starts only
                        // from the positive button.
                        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppAlertDialogWa);
                        alert.setTitle(R.string.deletetitle);
                        alert.setMessage(context.getResources().getString(R.string.deleteAll));
                        // Assigned before the dialog is shown, so DeleteFilesTask reads this
                        // selection when the user confirms.
                        selectedItems = savedData.getSelection();
                        Log.e("TagSelected", selectedItems.size() + "");
                        alert.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Runs on the thread pool executor, so it can overlap other
                                // AsyncTasks instead of waiting behind them on the serial
                                // executor.
                                new DeleteFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });
                        alert.setNegativeButton(context.getString(R.string.cancel_btn), null);
                        alert.show();
                        // show() does not block, so this refresh runs before the user answers; the
                        // refresh after deletion comes from DeleteFilesTask.onPostExecute.
                        savedFragment.refresh();
                        break;
                    case "FragmentWhtsappVideo":
                        selectedItems = videoData.getSelection();
                        Log.d("TAG", "VideoFragment : " + selectedItems.size());

                        // The downloads run off the main thread, and VideoDownloadTask shows its
                        // own progress dialog meanwhile.
                        new VideoDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case "WhtsappImageFragment":

                        selectedItems = imageData.getSelectedItems();
                        Log.d("TAG", "ImageFragment : " + selectedItems.size());
                        FileDownloader fileDownloader;

                        // Walks the entries from the highest index down and acts only on entries
                        // set to true, since a SparseBooleanArray can also hold keys mapped to
                        // false.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {

                                String name = imageData.getItem(selectedItems.keyAt(i)).getFileName();
                                // Case-insensitive suffix test with no dot: "clip.MP4" gives true
                                // and "photo.jpg" gives false.
                                boolean isVideo = name.toLowerCase().endsWith("mp4") || name.toLowerCase().endsWith("mkv") ||
                                        name.toLowerCase().endsWith("mov") || name.toLowerCase().endsWith("gif") ||
                                        name.toLowerCase().endsWith("3gp") || name.toLowerCase().endsWith("avi") ||
                                        name.toLowerCase().endsWith("flv");

                                boolean isAlreadyDownloaded = imageData.getItem(selectedItems.keyAt(i)).isDownloaded();

                                Log.e("CHECK", " > exist" + isAlreadyDownloaded);
                                // Items already marked are skipped but still re-marked and trigger
                                // a list refresh below.
                                if (!isAlreadyDownloaded) {
                                    fileDownloader = new FileDownloader(context);
                                    // The same file name is used both as a File path and as a
                                    // parsed Uri; the title goes in as the fourth argument.
                                    fileDownloader.download(new File(imageData.getItem(selectedItems.keyAt(i)).getFileName()), isVideo, Uri.parse(imageData.getItem(selectedItems.keyAt(i)).getFileName()), imageData.getItem(selectedItems.keyAt(i)).getTitle());
                                }
                                imageData.getItem(selectedItems.keyAt(i)).setDownloaded(true);
                                imageData.notifyDataSetChanged();

                            }
                        }
                        // Shown once after the loop, even when every selected item was skipped.
                        Toast.makeText(context, context.getString(R.string.img_down_msg), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Unknown list types return false without finishing the mode.
                        return false;
                }

                // finish() makes the framework call onDestroyActionMode, which clears the
                // selection.
                mode.finish();
                return true;

            // Each branch lets the fragment change the selection, then sets the icon and
            // isAllSelected from the new count: 0 gives the outline icon and false; otherwise the
            // mode title becomes "N selected", the icon turns white and the flag is true.
            case R.id.action_select_all:
                Log.e("TAGGAGGAGGAGA", "clic");

                switch (fragmentClassName) {
                    case "WhtsappImageFragment":
                        new ArrayList<>();
                        selectedItems = imageData.getSelectedItems();
                        imageFragment.onAllListItemSelected();
                        if (imageData.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wtsa_action_all_select);
                            imageFragment.isAllSelected = false;
                        } else {
                            // Relies on the static mActionMode being set while this mode is
                            // active; null here would throw.
                            WhtsappImageFragment.mActionMode.setTitle(imageData.getSelectedCount() + " " + context.getString(R.string.selected));
                            item.setIcon(R.drawable.wtsa_action_all_select_white);
                            imageFragment.isAllSelected = true;
                        }
                        return true;

                    case "FragmentWhtsappVideo":
                        Log.e("TAGGAGGAGGAGA", "clic vdo");
                        selectedItems = videoData.getSelection();
                        videoFragment.onAllListItemSelected();
                        if (videoData.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wtsa_action_all_select);
                            videoFragment.isAllSelected = false;
                        } else {
                            item.setIcon(R.drawable.wtsa_action_all_select_white);
                            FragmentWhtsappVideo.mActionMode.setTitle(videoData.getSelectedCount() + " " + context.getString(R.string.selected));
                            videoFragment.isAllSelected = true;
                        }
                        return true;
                    case "FragmentWhtsappSaved":
                        selectedItems = savedData.getSelection();
                        // Unlike the other two lists, the saved fragment receives the menu item as
                        // well.
                        savedFragment.onAllListItemSelected(item);
                        if (savedData.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wtsa_action_all_select);
                            savedFragment.isAllSelected = false;
                        } else {
                            FragmentWhtsappSaved.mActionMode.setTitle(savedData.getSelectedCount() + " " + context.getString(R.string.selected));
                            item.setIcon(R.drawable.wtsa_action_all_select_white);
                            savedFragment.isAllSelected = true;
                        }
                        return true;
                }

            // If select all matches no list type, control falls through into this case, and the
            // share switch below then returns false through its default.
            case R.id.action_share:

                ArrayList<Uri> imageUris = null;
                Intent shareIntent = null;

                // the inner loops reuse the outer counter, as the share flow always has
                switch (fragmentClassName) {

                    case "WhtsappImageFragment":
                        imageUris = new ArrayList<>();
                        selectedItems = imageData.getSelectedItems();
                        shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));

                        shareIntent.setType("image/jpeg");
                        new ArrayList<>();
                        // With every entry true, say three, the outer pass at i = 2 sees true, the
                        // inner loop adds all three Uris and leaves i at -1, the size check shares
                        // once, and i then drops to -2 so the outer loop ends.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {

                                for (i = selectedItems.size() - 1; i >= 0; i--) {
                                    if (selectedItems.valueAt(i)) {
                                        imageUris.add(imageData.getItem(selectedItems.keyAt(i)).getUri());
                                    }
                                }
                            }


                            // The limit is strict: 29 Uris are shared, while 30 or more only show
                            // a toast.
                            if (imageUris.size() < 30) {
                                MediaShareHelper.shareFiles((AppCompatActivity) context, imageUris);
                            } else {
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }


                        }
                        // The mode ends after sharing whether or not anything was sent.
                        mode.finish();
                        return true;

                    case "FragmentWhtsappVideo":
                        imageUris = new ArrayList<>();
                        selectedItems = videoData.getSelection();
                        shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));

                        // Video list is typed video/mp4; the image and saved lists use image/jpeg.
                        shareIntent.setType("video/mp4");
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {

                                for (i = selectedItems.size() - 1; i >= 0; i--) {
                                    if (selectedItems.valueAt(i)) {
                                        imageUris.add(videoData.getItem(selectedItems.keyAt(i)).getUri());
                                    }
                                }
                            }


                            if (imageUris.size() < 30) {
                                MediaShareHelper.shareFiles((AppCompatActivity) context, imageUris);
                            } else {
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }


                        }
                        mode.finish();
                        return true;

                    case "FragmentWhtsappSaved":
                        imageUris = new ArrayList<>();
                        selectedItems = savedData.getSelection();
                        shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));

                        shareIntent.setType("image/jpeg");
                        new ArrayList<>();
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {


                                for (i = selectedItems.size() - 1; i >= 0; i--) {
                                    if (selectedItems.valueAt(i)) {
                                        imageUris.add(savedData.getItem(selectedItems.keyAt(i)).getUri());
                                    }
                                }
                            }


                            if (imageUris.size() < 30) {
                                MediaShareHelper.shareFiles((AppCompatActivity) context, imageUris);
                            } else {
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                        mode.finish();
                        return true;


                    default:
                        return false;
                }

        }
        return false;
    }

    /**
     * Static accessors that the inner tasks use to reach the outer callback's fields.
     */
    public static Context getContext(ActionModeCallback act) {
        return act.context;
    }

    public static SavedMediaAdapter getSavedData(ActionModeCallback act) {
        return act.savedData;
    }

    public static StatusImageAdapter getVideoData(ActionModeCallback act) {
        return act.videoData;
    }

    /**
     * Shows a non-cancelable wait dialog, requests deletion of each selected saved item in the
     * background, then dismisses the dialog and refreshes the saved fragment and every fragment
     * through the activity.
     */
    public class DeleteFilesTask extends AsyncTask<Void,Void,Void> {

        public Dialog loadingDialog;


        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Iterates every key stored in selectedItems, whatever its value.
                for (int j = 0; j < selectedItems.size(); j++) {
                    Log.e("TagDelPath", getSavedData(ActionModeCallback.this).getItem(selectedItems.keyAt(j)).getFileName());
                    try {
                                MediaHelper mediaHelper = MediaHelper.create();
                                mediaHelper.setContext(getContext(ActionModeCallback.this));
                                // Deletion goes through the activity's deleteResultLauncher, so
                                // context must be a WhtsappStatusMainActivity; the inner catch
                                // means one failed item does not stop the rest.
                                mediaHelper.deleteWithRequest(((WhtsappStatusMainActivity) getContext(ActionModeCallback.this)).deleteResultLauncher, getSavedData(ActionModeCallback.this).getItem(selectedItems.keyAt(j)).getUri());
                                getSavedData(ActionModeCallback.this).notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Dialog setup sits in a try, so a failure only prints the trace and the deletion
                // still runs.
                loadingDialog = new Dialog(getContext(ActionModeCallback.this), R.style.DialogTheme_dark);
                loadingDialog.setContentView(R.layout.auto_crop_dialog);
                loadingDialog.setCancelable(false);
                TextView tvPgMsg=(TextView)loadingDialog.findViewById(R.id.txtPgMsg);
                tvPgMsg.setText(getContext(ActionModeCallback.this).getString(R.string.please_wait));
                if(loadingDialog!=null && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
           try {

               if (loadingDialog != null && loadingDialog.isShowing()) {
                   loadingDialog.dismiss();
               }
               // The saved fragment is refreshed first, then the activity refreshes its fragments
               // so the other lists also reflect the deletion.
               savedFragment.refresh();
               ((WhtsappStatusMainActivity) getContext(ActionModeCallback.this)).refreshFragments();
           }catch (Exception e){
               e.printStackTrace();
           }
        }


    }
    /**
     * Downloads each selected video not yet marked downloaded, always passing true as the video
     * flag, behind a non-cancelable progress dialog; afterwards it shows a toast and refreshes the
     * lists.
     */
    public class VideoDownloadTask extends AsyncTask<Void,Void,Void> {

        public ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... voids) {
                Log.d("TAG", "VideoFragmentSCCCCC : " + selectedItems.size());
                for (int i = selectedItems.size() - 1; i >= 0; i--) {
                    // Skips entries set to false and items already downloaded.
                    if (selectedItems.valueAt(i) && !getVideoData(ActionModeCallback.this).getItem(selectedItems.keyAt(i)).isDownloaded()) {
                        try {
                            FileDownloader fileDownloader = new FileDownloader(getContext(ActionModeCallback.this));
                            fileDownloader.download(new File(getVideoData(ActionModeCallback.this).getItem(selectedItems.keyAt(i)).getFileName()), true, Uri.parse(getVideoData(ActionModeCallback.this).getItem(selectedItems.keyAt(i)).getFileName()), getVideoData(ActionModeCallback.this).getItem(selectedItems.keyAt(i)).getTitle());
                            // Marked only after download returns; if it throws, the item stays
                            // unmarked and the loop continues.
                            getVideoData(ActionModeCallback.this).getItem(selectedItems.keyAt(i)).setDownloaded(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(getContext(ActionModeCallback.this));
                progressDialog.setMessage("Downloading.......");
                progressDialog.setCancelable(false);
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
           try{
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            // Shown whatever the outcome of each download, since per-item failures are only
            // printed.
            Toast.makeText(getContext(ActionModeCallback.this), getContext(ActionModeCallback.this).getString(R.string.vdo_down_msg), Toast.LENGTH_SHORT).show();
                getVideoData(ActionModeCallback.this).notifyDataSetChanged();
                savedFragment.refresh();

            }catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

}
