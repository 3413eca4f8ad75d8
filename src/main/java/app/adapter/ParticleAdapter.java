/*
 * Shows the overlay themes from the host activity's offline list as a grid of thumbnails, and
 * applies the tapped one by sending a message to the Unity player. Binding reads each item's lock,
 * download and selection state and sets the matching icons, and the click handler routes by that
 * same state. An item can clear the overlay, load a file that is already on disk, start a
 * download, or, if locked, load it and then open a rewarded-ad dialog. The selected index lives on
 * UnityPlayerActivity and the chosen path lives in selectedPath, and both are kept in step with
 * each bound row.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.PrefsHelper;

import app.download.DownloadTask;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;

import com.bumptech.glide.Glide;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

public class ParticleAdapter extends RecyclerView.Adapter<ParticleAdapter.ParticleViewHolder> {

    /**
     * Every call cast this to UnityPlayerActivity, so the adapter must be built with that
     * activity.
     */
    public Context context;
    /**
     * Holds the "id?destination" string of the overlay that was last accepted; the dialog's cancel
     * path sends it back to Unity to restore the earlier choice.
     */
    public String selectedPath = "";
    /**
     * Thumbnail placeholders; randomPlaceholder picks one of these eight entries while Picasso
     * loads an image.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444")),
            new ColorDrawable( Color.parseColor("#444444"))
    };

    public ParticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream; neither stream is closed
     * here, so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // Copies the bundled asset into the cache directory once and returns its file Uri.
    public final Uri cacheAssetBundle(String bundleName, String cacheDir, Context context) {
        File outFile = new File(cacheDir, bundleName);
        // Returns at once if a previous call already copied the file, so each bundle is copied
        // only once per cache directory.
        if (outFile.exists()) return Uri.fromFile(outFile);

        File outcacheDir = new File(cacheDir);
        if (!outcacheDir.exists()) outcacheDir.mkdirs();


        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open("asset_overlay_bundle/" + bundleName);
            // Builds the same path as outFile, so the Uri returned below points at the file
            // written here.
            os = new FileOutputStream(new File(cacheDir + File.separator + bundleName));
            copyStream(is, os);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed copy the caller gets a null Uri instead of a file Uri.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Uri.fromFile(outFile);
    }

    public ColorDrawable randomPlaceholder(){
        Random random = new Random();
        int rnd = random.nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }
    /**
     * Tells Unity to load the overlay only when the position differs from the current selection,
     * so tapping the selected row again does nothing. Both the old and the new rows are redrawn so
     * their border state updates.
     */
    public final void loadOverlay(String overlay, int position) {
        if (position != ((UnityPlayerActivity) context).lastThemeIndex) {

            // -1 means nothing is selected yet, so no previous row needs redrawing.
            if (((UnityPlayerActivity) context).lastThemeIndex != -1)
                notifyItemChanged(((UnityPlayerActivity) context).lastThemeIndex);

            ((UnityPlayerActivity) context).lastThemeIndex = position;

            String finalString = overlay;
            AppLog.log("finalString", finalString);
            // Sends the "id?path" string to the FrameOverlay object's LoadOverlay method.
            UnityPlayer.UnitySendMessage("FrameOverlay", "LoadOverlay", finalString);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(ParticleViewHolder holder, final int position) {

        final ThemeItem2 item = ((UnityPlayerActivity) context).offlineList.get(position);

        // The title is set, but the view stays hidden.
        holder.nameView.setVisibility(View.GONE);
        holder.nameView.setText(item.getTitle());
        // The preference holds the ids unlocked by watching ads, joined with
        // MyApplication.listDelimiter; the backslash escapes that delimiter for the regex in
        // split.
        String ListString =
                PrefsHelper.getPrefs(context).getString("pref_key_watch_bundle_ads", "");
        String[] MyListpremium = null;
        if(!ListString.equals("")) {
            try {
                MyListpremium = ListString.split("\\" + MyApplication.listDelimiter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The item is unlocked when its id, as text, appears in the printed array. Example: the
        // stored list "3,7" with a comma delimiter prints as "[3, 7]", which contains "7".
        if (MyListpremium != null && Arrays.toString(MyListpremium).contains(String.valueOf(item.getId()))){
            item.setLocked(false);
        }

        if (item.isLocked()) {
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            holder.lockView.setVisibility(View.GONE);
        }

        RequestCreator thumbRequest;
        // Bundled overlays are first copied from assets into a hidden cache folder, and Picasso
        // then loads the thumbnail from that file.
        if (item.isAssetBundle()) {
            String dir = MyApplication.cacheRoot + File.separator + ".asset_overlay_bundle";
            thumbRequest = Picasso.get()
                    .load(cacheAssetBundle(item.getImageName(), dir, context));
            thumbRequest.placeholder(randomPlaceholder());
            thumbRequest.into(holder.thumbView);
        } else {
            // An empty image name marks the "none" entry, which shows a fixed drawable through
            // Glide.
            if (item.getImageName().equals("")) {
                Glide.with(context)
                        .load(R.drawable.none)
                        .into(holder.thumbView);
            } else {
                thumbRequest = Picasso.get().load(item.getImageName());
                thumbRequest.placeholder(randomPlaceholder());
                thumbRequest.into(holder.thumbView);
            }
        }

        // Rows are recycled, so the selected state must be set on both branches or an old border
        // would stay.
        if (position == UnityPlayerActivity.lastThemeIndex) {
            holder.borderView.setSelected(true);
        } else {
            holder.borderView.setSelected(false);
        }


        // The three states are shown as: downloaded shows neither icon, downloading shows the
        // progress ring with its last value, and anything else shows the download icon.
        if (item.isDownloaded()) {
            holder.downloadView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);

        } else {
            if(item.isDownloading()){
                holder.downloadView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(item.getDownloadProgress());
            }else{
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            }

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty source marks the "none" entry: the overlay is destroyed and the whole
                // list is redrawn to clear the old border.
                if (item.getSource().equals("")){
                    UnityPlayer.UnitySendMessage("FrameOverlay", "destroyOverlay", "");
                    UnityPlayerActivity.lastThemeIndex = position;
                    notifyDataSetChanged();
                }else{

                    if (item.isDownloaded()) {


                        // The file is created again if it was deleted. Bundles go through
                        // FileUtils.downloadFile from their source, and other items are copied
                        // from the source path.
                        if(!new File(item.getDestination()).exists()){
                            if (item.isAssetBundle()) {
                                try{
                                    FileUtils.downloadFile(context,
                                            item.getSource()
                                            , new File(item.getDestination()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                FileUtils.copyFile(context,new File(item.getSource()),new File(item.getDestination()));
                            }
                        }

                        // Example: id 5 with destination "/x/a.png" gives "5?/x/a.png", the format
                        // that Unity's LoadOverlay expects.
                        String finalString = item.getId() + "?" +
                                item.getDestination();
                        AppLog.log("finalString", finalString);
                        if (item.isAssetBundle()) {
                            selectedPath = finalString;
                            loadOverlay(finalString, position);
                            notifyItemChanged(position);

                        } else {
                            String path;
                            // A locked item keeps the old selectedPath as the path to restore. The
                            // overlay is still loaded just below, so it is previewed while the
                            // dialog asks the user to watch an ad or cancel.
                            if (item.isLocked()) {
                                path = selectedPath;
                                showWatchDialog(position, String.valueOf(item.getId()), item.getTitle(),
                                        ((UnityPlayerActivity) MyApplication.unityPlayerActivity).lastThemeIndex,
                                        path, finalString);
                            } else {
                                selectedPath = finalString;
                            }
                            loadOverlay(finalString, position);
                        }

                    } else if (!item.isDownloading()) {
                        // Only one download may run at a time. The activity's imageScrolling2 flag
                        // is set before the task starts, and another tap while it is set shows a
                        // wait toast.
                        if (NetworkUtils.isOnline(context)) {
                            if(!((UnityPlayerActivity) MyApplication.unityPlayerActivity).imageScrolling2) {
                                ((UnityPlayerActivity) MyApplication.unityPlayerActivity).imageScrolling2 = true;
                                // The item and the row are marked as downloading at once, so the
                                // progress ring shows 0 before DownloadTask reports any progress.
                                item.setDownloading(true);
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.downloadView.setVisibility(View.GONE);
                                holder.progressView.setProgress(0f);
                                new DownloadTask(item,context);
                            }else {
                                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Offline taps start nothing and only show the no-internet message.
                            Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        });

    }

    @Override
    public ParticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflates with the parent but does not attach, as RecyclerView requires.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_particle_item, viewGroup, false);

        return new ParticleViewHolder(view);


    }

    /**
     * Here position is the selection index from before the tap, which cancel restores; index is
     * not read in this method. oldPath and newPath are the "id?path" strings to restore on cancel
     * or keep on unlock.
     */
    public final void showWatchDialog(int index, String ifc, String name, final int position,
                                final String oldPath, final String newPath) {

        final AlertDialog dialog;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AppAlertDialogExit);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.part_ad_dialog, null);
        builder.setView(customView);
        dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog sits at the bottom with no dim layer, so the previewed overlay stays visible
        // behind it.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        final Button watchNow, cancle;
        watchNow = (Button) customView.findViewById(R.id.btnWatchVideo);
        cancle = (Button) customView.findViewById(R.id.btnCancle);
        ((TextView) customView.findViewById(R.id.themeName)).setText(name);
        // Cancel puts the previous index and path back and tells Unity's LoadTemplate object to
        // reload that path, which undoes the preview.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UnityPlayerActivity)context).lastThemeIndex = position;
                selectedPath = oldPath;
                UnityPlayer.UnitySendMessage("LoadTemplate",
                        "LoadParticleNow",selectedPath);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        watchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item id is passed so the ad flow can unlock it. Only after the reward
                // callback runs does newPath become the kept selection.
                MyApplication.getInstance().showRewardedAdToUnlock(context, ifc, new Runnable() {
                    @Override
                    public void run() {
                        selectedPath = newPath;
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });
        // Cancelling by back press or an outside tap is handled the same way as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ((UnityPlayerActivity)context).lastThemeIndex = position;
                selectedPath = oldPath;
                UnityPlayer.UnitySendMessage("LoadTemplate",
                        "LoadParticleNow",selectedPath);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    @Override
    public int getItemCount() {
        // The count comes from the activity's live list, so any change to that list needs a notify
        // call to keep the rows in step.
        return ((UnityPlayerActivity) context).offlineList.size();
    }

    public class ParticleViewHolder extends RecyclerView.ViewHolder {


        private ImageView thumbView, lockView, downloadView;
        public DonutProgress progressView;
        private LinearLayout borderView;
        private TextView nameView;

        /**
         * Looks up each child view once so binding does not repeat the lookups; the ring is public
         * and the other views are private.
         */
        public ParticleViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.ivThumb);
            lockView = (ImageView) view.findViewById(R.id.ivLock);
            downloadView = (ImageView) view.findViewById(R.id.icDownload);
            progressView=(DonutProgress)view.findViewById(R.id.tvCounter);
            borderView = (LinearLayout) view.findViewById(R.id.llBorder);
            nameView = (TextView) view.findViewById(R.id.tvName);


        }
    }

}
