/*
 * Binds the activity's video effect list to RecyclerView rows and turns taps into effect
 * selections sent to Unity. A row's thumbnail comes from one of three sources: a bundled asset
 * that getAssetUri copies into app storage, a remote URL, or a local none drawable. Tapping the
 * none row resets the effect. Tapping a downloaded effect restores its local file if needed,
 * decrypting assets through cryptAsset, then builds an "id?localPath" string and calls
 * applyEffect, which records the choice in MyApplication and asks the activity to apply it. A
 * locked non-asset effect also shows a rewarded-ad dialog, and an effect that is not yet
 * downloaded starts a download guarded by an activity flag.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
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

import com.bumptech.glide.Glide;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.download.EffectDownloader;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.PrefsHelper;

import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;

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

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The context must be a UnityPlayerActivity, because the row count, the bound rows and the
 * none-row handler read or write its videoEffectList and effectPosition.
 */
public class VideoEffectAdapter extends RecyclerView.Adapter<VideoEffectAdapter.VideoEffectViewHolder> {

    public Context context;
    /**
     * Holds the last confirmed "id?localPath" string. It becomes the previousUrl restored when the
     * lock dialog is cancelled.
     */
    public String selectedUrl = "";

    /**
     * All eight placeholders share the same grey, so the random pick never changes how a loading
     * thumbnail looks.
     */
    public ColorDrawable[] placeholderColors = {

            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
    };

    /**
     * Uses a new Random on each call and draws a uniform index from 0 to 7.
     */
    public ColorDrawable getRandomPlaceholder()
    {
        int randomColorIndex = new Random().nextInt(this.placeholderColors.length);
        return placeholderColors[randomColorIndex];
    }

    public VideoEffectAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class VideoEffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb, lock, download;
        public DonutProgress progress;
        public LinearLayout border;
        public TextView name;

        public VideoEffectViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.ivThumb);
            lock = itemView.findViewById(R.id.ivLock);
            download = itemView.findViewById(R.id.icDownload);
            progress = itemView.findViewById(R.id.tvCounter);
            border = itemView.findViewById(R.id.llBorder);
            name = itemView.findViewById(R.id.tvName);
        }
    }

    @Override
    public void onBindViewHolder(VideoEffectViewHolder holder, final int position) {

        // Rows are read from the activity's list by adapter position, so that list and
        // getItemCount must stay in step.
        final ThemeItem2 item = ((UnityPlayerActivity) context).videoEffectList.get(position);

        // The name is filled in but kept hidden.
        holder.name.setVisibility(View.GONE);
        holder.name.setText(item.getName());

        // The preference holds the ids unlocked by watched ads, joined by
        // MyApplication.bundleSeparator. An empty string means no id has been unlocked.
        String instaid = PrefsHelper.getInstance(context).getString("pref_key_watch_bundle_ads", "");
        String[] stringArray = null;
        if (!instaid.equals("")) {
            try {
                // The backslash prefix makes a single regex metacharacter separator split
                // literally.
                stringArray = instaid.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Items listed in the watched-ads preference are unlocked
        if (stringArray != null) {
            // Arrays.toString renders the pieces as "[a, b, c]", and the id's text is searched for
            // inside that string. On a match, the locked flag is cleared on the shared model
            // object.
            if (Arrays.toString(stringArray).contains(String.valueOf(item.getId()))) {
                item.setLocked(false);
            }
        }

        if (item.isLocked()) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }

        String dir;

        RequestCreator request;
        // Asset effects take their thumbnail from a copy in
        // appFolderPath/asset_videoeffect_bundle, which getAssetUri makes on first use. Because
        // this check comes first, an asset item never falls through to the none drawable.
        if (item.isAsset()) {
            dir = MyApplication.appFolderPath + File.separator + "asset_videoeffect_bundle";
            request = Picasso.get().load(getAssetUri(
                    item.getThumbnail(), dir, context));
            request.placeholder(getRandomPlaceholder());
            request.into(holder.thumb);
        } else if (item.getThumbnail().equals("")) {
            (Glide.with(context)).load(R.drawable.none).into(holder.thumb);
        } else {
            request = Picasso.get().load(item.getThumbnail());
            request.placeholder(getRandomPlaceholder());
            request.into(holder.thumb);
        }



        // The border is set on every bind, so a recycled row does not keep another item's
        // highlight. selectedEffectId must be non-null before any row binds, because
        // equalsIgnoreCase is called on it.
        if (MyApplication.selectedEffectId.equalsIgnoreCase(String.valueOf(item.getId()))) {
            AppLog.debug("TAG$$$$$$", "checkd->" + MyApplication.selectedEffectId);
            AppLog.debug("TAG$$$$$$", "checkd->" + item.getId());

            holder.border.setSelected(true);
        } else {
            holder.border.setSelected(false);

        }

        // Exactly one of three states is drawn: downloaded hides both indicators, downloading
        // shows the ring at the stored progress, and any other state shows the download icon.
        if (item.isDownloaded()) {
            holder.download.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            holder.download.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(item.getProgress());
        } else {
            holder.download.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
        }

        // The listener captures this item and position and is replaced on every bind, so a
        // recycled row acts on its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty source path marks the "none" row; it resets the effect in Unity and
                // skips the download and apply logic.
                if (item.getSourcePath().equals("")) {
                    AppLog.debug("TAGNONE", "Click None");
                    UnityPlayer.UnitySendMessage("SelectVideo", "DefaultVideoEffect", "");
                    ((UnityPlayerActivity) context).effectPosition = position;
                    MyApplication.selectedEffectId = String.valueOf(item.getId());
                    notifyDataSetChanged();
                    return;
                }

                String finalString = "";

                if (item.isDownloaded()) {

                    // A missing local file is rebuilt before use. Assets go through this class's
                    // decryptAsset and other effects through FileUtils.copyBundle. A decryption
                    // failure is only logged, and the path is used anyway.
                    if (!new File(item.getLocalPath()).exists()) {
                        if (item.isAsset()) {
                            try {
                                decryptAsset(context,
                                        item.getSourcePath(), new File(item.getLocalPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FileUtils.copyBundle(context, new File(item.getSourcePath()), new File(item.getLocalPath()));
                        }
                    }

                    // For id 7 and local path /files/e7, this gives "7?/files/e7". That string is
                    // passed to applyEffect and stored as selectedBundle.
                    finalString = item.getId() + "?" + item.getLocalPath();

                    AppLog.info("finalString", finalString);

                    // Asset effects are applied without the lock dialog, whatever their locked
                    // flag says, and become the confirmed selection at once. notifyItemChanged
                    // then redraws this row.
                    if (item.isAsset()) {
                        selectedUrl = finalString;
                        applyEffect(selectedUrl, position, item);
                        notifyItemChanged(position);
                    } else if (item.isLocked()) {
                        // The dialog captures the current effectPosition and the old selectedUrl
                        // for rollback, and then the locked effect is applied at once as a
                        // preview. The second argument is the id as text.
                        showEffectDialog(position, String.valueOf(item.getId()),
                                item.getName(),
                                ((UnityPlayerActivity) MyApplication.unityPlayerActivity).effectPosition, selectedUrl, finalString);
                        applyEffect(finalString, position, item);
                    } else {
                        // An unlocked non-asset effect becomes the confirmed selection straight
                        // away.
                        selectedUrl = finalString;
                        applyEffect(finalString, position, item);
                    }

                } else if (!item.isDownloading()) {

                    if (NetworkUtils.isConnected(context)) {

                        // This activity-wide flag permits one effect download at a time. While it
                        // is set, further taps only show a wait toast.
                        if (!((UnityPlayerActivity) MyApplication.unityPlayerActivity).isEffectDownloading) {
                            ((UnityPlayerActivity) MyApplication.unityPlayerActivity).isEffectDownloading = true;
                            // The row switches to the downloading state at once, so the ring shows
                            // 0 before any progress arrives.
                            item.setDownloading(true);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.download.setVisibility(View.GONE);
                            holder.progress.setProgress(0);

                            // The downloader receives the item and the context. This adapter keeps
                            // no reference to it.
                            new EffectDownloader(item, context);

                        } else {
                            Toast.makeText(context,
                                    "Please wait...", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }

    /**
     * Returns early when the effect is already selected. Otherwise it records the id and bundle
     * string in MyApplication, passes 5 to the activity's applySelection, and redraws every row so
     * the border follows the new selection.
     */
    public final void applyEffect(String finalString, int position, ThemeItem2 item) {
        if (MyApplication.selectedEffectId.equalsIgnoreCase(String.valueOf(item.getId()))) {
            return;
        }
        MyApplication.selectedEffectId = String.valueOf(item.getId());
        MyApplication.getInstance().selectedBundle = finalString;

        ((UnityPlayerActivity) context).applySelection(5);

        notifyDataSetChanged();
    }

    @Override
    public VideoEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, so the RecyclerView adds and lays it out
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_particle_item, parent, false);
        return new VideoEffectViewHolder(v);
    }

    /**
     * Runs cryptAsset in decrypt mode. The file argument is a path inside the app's assets, and
     * the result is written to outFile.
     */
    public final void decryptAsset(Context context, String file, File outFile) throws Exception
    {
        cryptAsset(Cipher.DECRYPT_MODE,context,file,outFile);

    }
    /**
     * Builds a Blowfish key from the bytes of FileUtils.getCipherKey, encoded with the platform
     * default charset. Cipher.getInstance("Blowfish") leaves the mode and padding to the
     * provider's default, so the asset must have been produced the same way.
     */
    public final void cryptAsset(int mode, Context context, String file, File outFile) throws Exception {
        byte[] bInput;
        String Key = FileUtils.getCipherKey(context);
        byte[] bKey = Key.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(bKey, "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, secretKeySpec);

        AssetManager am = context.getAssets();
        InputStream is = am.open(file);

        // The whole asset is read with a single read into a buffer sized by available(). It is
        // then transformed in one doFinal call, so memory use grows with the size of the asset.
        bInput = new byte[is.available()];
        is.read(bInput);
        byte[] bOut = cipher.doFinal(bInput);

        // Creates the output file, or overwrites it if it exists, with the transformed bytes.
        FileOutputStream fileOut = new FileOutputStream(outFile);
        fileOut.write(bOut);
        is.close();
        fileOut.close();
    }

    /**
     * facePosition is the effectPosition to restore on cancel. previousUrl and urlPath are the
     * selections used for rollback and for confirmation.
     */
    public final void showEffectDialog(final int position, String finalString, String name,
                                  final int facePosition, final String previousUrl, final String urlPath) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.part_ad_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Placing the dialog at the bottom and clearing FLAG_DIM_BEHIND keeps the previewed effect
        // visible and undimmed above it.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(wlp);
        Button btnWatchVideo = dialogView.findViewById(R.id.btnWatchVideo);
        Button btnCancle = dialogView.findViewById(R.id.btnCancle);
        TextView themeName = dialogView.findViewById(R.id.themeName);
        themeName.setText(name);

        // Dismissing the dialog sends the previously selected effect back to Unity
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((UnityPlayerActivity) context).effectPosition = facePosition;
                // Sends previousUrl back to Unity's changeVideoEffect, after the activity's
                // effectPosition was restored on the line before.
                UnityPlayer.UnitySendMessage("SelectVideo", "changeVideoEffect", previousUrl);

                selectedUrl = previousUrl;
                notifyDataSetChanged();
                dialog.dismiss();

            }

        });
        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable is the unlock callback. It confirms urlPath as the selection,
                // redraws the rows and closes the dialog.
                MyApplication.getInstance().showRewardedAdToUnlock(context, finalString, new Runnable() {
                    @Override
                    public void run() {
                        selectedUrl = urlPath;
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });

        // Because the dialog is cancelable, a back press or an outside tap also cancels it, and
        // this handler repeats the cancel button's rollback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {

                ((UnityPlayerActivity) context).effectPosition = facePosition;
                UnityPlayer.UnitySendMessage("SelectVideo", "changeVideoEffect", previousUrl);
                selectedUrl = previousUrl;
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    @Override
    public int getItemCount() {
        // The count is read live from the activity's list on each call.
        return ((UnityPlayerActivity) context).videoEffectList.size();
    }

    // Copies the bundled asset into dir once and returns its file Uri, or null on failure
    public final Uri getAssetUri(String file, String dir, Context context) {
        // An existing file at dir/file is reused, so an asset is copied only when its target is
        // missing.
        File assetBytes = new File(dir, file);
        if (assetBytes.exists()) {
            return Uri.fromFile(assetBytes);
        }

        // Creates the target folder, with any missing parents, before the copy.
        File file1 = new File(dir);
        if (!file1.exists()){
            file1.mkdirs();
        }

        InputStream iN = null;
        OutputStream out = null;
        try {
            try {

                // Asset paths always use "/", while the target path uses File.separator.
                iN = context.getAssets().open("asset_videoeffect_bundle" + "/" + file);
                assetBytes = new File(dir + File.separator + file);
                out = new FileOutputStream(assetBytes);
                copyStream(iN, out);
            } catch (IOException ignored) {
                ignored.printStackTrace();
                // A missing asset or a failed write returns null instead of a Uri. The finally
                // block still closes whichever streams were opened.
                return null;
            }
        } finally {

            if (iN != null) {
                try {
                    iN.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Uri.fromFile(assetBytes);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, and leaves both streams open for the
     * caller to close. For example, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
     */
    public static void copyStream(InputStream iN, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = iN.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
