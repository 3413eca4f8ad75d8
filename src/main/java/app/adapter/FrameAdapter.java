/*
 * Shows a horizontal list of frame overlays from the hosting UnityPlayerActivity's downloadedList
 * and drives the Unity "FrameOverlay" object when one is tapped. Each row shows a thumbnail, a
 * lock badge and a download icon or progress ring from the item's flags. A tap clears the frame,
 * starts a download, or copies the frame file into place and loads it. The selected row is kept in
 * the static UnityPlayerActivity.lastPosition and the Unity path in selectedPath. A locked,
 * non-asset frame is previewed at once, and a bottom dialog either puts the earlier selection back
 * or unlocks it through a rewarded ad.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.unity3d.player.UnityPlayer;

import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.PrefsHelper;
import app.media.util.NetworkUtils;
import app.download.WatchVideoTask;
import app.media.model2.ThemeItem2;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    /**
     * Must be the UnityPlayerActivity: onBindViewHolder and getItemCount cast it to read
     * downloadedList.
     */
    public Context context;
    /**
     * Empty when no frame is chosen; otherwise the "bundleName?filePath" string last sent as the
     * selection.
     */
    public String selectedPath = "";

    public FrameAdapter(Context context) {
        this.context = context;
    }

    // Holds the views of one frame row
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView downloadView;
        public ImageView lockView;
        public LinearLayout borderView;
        public DonutProgress progressView;
        public TextView nameView;

        public FrameViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.ivThumb);
            lockView = view.findViewById(R.id.ivLock);
            downloadView = view.findViewById(R.id.icDownload);
            progressView = view.findViewById(R.id.tvCounter);
            borderView = view.findViewById(R.id.llBorder);
            nameView = view.findViewById(R.id.tvName);
        }
    }

    /**
     * Every entry holds the same colour, so randomPlaceholder only varies which instance it
     * returns.
     */
    public ColorDrawable[] colorDrawables = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
    };

    public ColorDrawable randomPlaceholder() {
        Random rand = new Random();
        // nextInt(length) gives an index from 0 to length - 1, so it cannot leave the array.
        int nextInt = rand.nextInt(colorDrawables.length);
        return colorDrawables[nextInt];
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_particle_item, parent, false);
        FrameViewHolder vh = new FrameViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        // The item comes from the activity's list by position, the same list getItemCount sizes.
        final ThemeItem2 item = ((UnityPlayerActivity) context).downloadedList.get(position);

        // The name text is still filled in, though the view stays hidden.
        holder.nameView.setVisibility(View.GONE);
        holder.nameView.setText(item.getName());

        // The preference holds the bundle names unlocked through ads, joined by the application's
        // separator, or "" when there are none.
        String watchBundleNames = PrefsHelper.getInstance(context).getString("pref_key_watch_bundle_ads", "");
        String[] split = null;
        if (!watchBundleNames.equals("")) {
            try {
                // The separator is escaped with a backslash so that a single regex metacharacter
                // is matched literally.
                split = watchBundleNames.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The test is a substring match on the joined text of the array, not an element-by-element
        // comparison. For example, ["a", "b"] becomes "[a, b]". The unlock is written onto the
        // list's item object, so it remains after this bind.
        if (split != null && Arrays.toString(split).contains(item.getBundleName())) {
            item.setLocked(false);
        }

        if (item.isLocked()) {
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            holder.lockView.setVisibility(View.GONE);
        }

        // Asset thumbnails go through a copy on disk under basePath/.asset_frame_bundle. An empty
        // thumb shows the bundled "none" drawable. Any other thumb is handed to Picasso as given.
        if (item.isFromAssets()) {
            RequestCreator request;
            String folderPath = MyApplication.basePath + File.separator + ".asset_frame_bundle";
            request = Picasso.get().load(getCachedAssetUri(item.getThumb(), folderPath, context));
            request.placeholder(randomPlaceholder());
            request.into(holder.thumbView);
        } else if (item.getThumb().equals("")) {
            Glide.with(context).load(R.drawable.none).into(holder.thumbView);
        } else {
            RequestCreator request = Picasso.get().load(item.getThumb());
            request.placeholder(randomPlaceholder());
            request.into(holder.thumbView);
        }

        // The border marks only the row that matches the shared static lastPosition, so every row
        // must be rebound when it changes.
        if (position == UnityPlayerActivity.lastPosition) {
            holder.borderView.setSelected(true);
        } else {
            holder.borderView.setSelected(false);
        }

        // There are three states: downloaded shows neither icon, downloading shows the ring at the
        // item's progress, and otherwise the download icon shows.
        if (item.isDownloaded()) {
            holder.downloadView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        } else {
            if (item.isDownloading()) {
                holder.downloadView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(item.getProgress());
            } else {
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // An empty source path is the no-frame entry. It
                                              // removes the Unity frame, selects this row, clears
                                              // selectedPath and redraws every row so the old
                                              // border goes away.
                                              if (item.getSourcePath().equals("")) {
                                                  UnityPlayer.UnitySendMessage("FrameOverlay", "destroyFrame", "");
                                                  UnityPlayerActivity.lastPosition = position;
                                                  selectedPath = "";
                                                  notifyDataSetChanged();
                                              } else {
                                                  // A downloaded frame whose file is missing at
                                                  // getFilePath is copied there first, from the APK
                                                  // assets or from the source file.
                                                  if (item.isDownloaded()) {
                                                      File file3 = new File(item.getFilePath());
                                                      if (!file3.exists()) {
                                                          if (item.isFromAssets()) {
                                                              try {
                                                                  FileUtils.copyAsset(context, item.getSourcePath(), new File(item.getFilePath()));
                                                              } catch (Exception ex) {
                                                                  ex.printStackTrace();
                                                              }
                                                          } else {
                                                              File file2 = new File(item.getSourcePath());
                                                              FileUtils.copyFile(context, file2, file3);
                                                          }
                                                      }
                                                      // Bundle name and file path are joined with "?". For
                                                      // example, bundle "b" at "/f/x" gives "b?/f/x".
                                                      String finalString = item.getBundleName() + "?" + item.getFilePath();
                                                      AppLog.log("finalString", finalString);

                                                      if (item.isFromAssets()) {
                                                          selectedPath = finalString;
                                                          loadFrame(finalString, position);
                                                          notifyItemChanged(position);
                                                      } else {
                                                          // The arguments to openDialog are evaluated before
                                                          // loadFrame below changes lastPosition, so the
                                                          // dialog receives the selection from before the tap.
                                                          // The frame is then loaded anyway as a preview, and
                                                          // selectedPath only moves to it once the unlock
                                                          // succeeds.
                                                          if (item.isLocked()) {
                                                              openDialog(position, item.getBundleName(), item.getName(), UnityPlayerActivity.lastPosition, selectedPath, finalString);
                                                          } else {
                                                              selectedPath = finalString;
                                                          }
                                                          loadFrame(finalString, position);
                                                      }
                                                  } else if (!item.isDownloading()) {
                                                      // Only one download runs at a time. The activity's
                                                      // imageScrolling flag is set here, and later taps
                                                      // get "Please wait..." while it stays true.
                                                      if (NetworkUtils.isNetworkAvailable(context)) {
                                                          if (!MyApplication.unityPlayerActivity.imageScrolling) {
                                                              MyApplication.unityPlayerActivity.imageScrolling = true;
                                                              // The item is marked as downloading and the ring is
                                                              // shown at 0 right away, before the task is created.
                                                              // A rebind therefore also shows the ring, and a
                                                              // second tap skips this branch.
                                                              item.setDownloading(true);
                                                              holder.progressView.setVisibility(View.VISIBLE);
                                                              holder.downloadView.setVisibility(View.GONE);
                                                              holder.progressView.setProgress(0);
                                                              new WatchVideoTask(item, context);
                                                          } else {
                                                              Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
                                                          }

                                                      } else {
                                                          Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                                      }
                                                  }
                                              }
                                          }
                                      }
        );
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // This must match the list read in onBindViewHolder, or positions go out of range.
        return ((UnityPlayerActivity) context).downloadedList.size();
    }

    /**
     * Does nothing when pos is already selected, so a repeat tap does not resend LoadFrame.
     * Otherwise the old row is rebound to drop its border (skipped for -1, meaning no selection),
     * lastPosition moves, Unity gets the path, and the new row is rebound.
     */
    public final void loadFrame(final String path, int pos) {
        if (pos != UnityPlayerActivity.lastPosition) {
            if (UnityPlayerActivity.lastPosition != -1) {
                notifyItemChanged(UnityPlayerActivity.lastPosition);
            }
            UnityPlayerActivity.lastPosition = pos;
            UnityPlayer.UnitySendMessage("FrameOverlay", "LoadFrame", path);
            notifyItemChanged(pos);
        }
    }

    // Copies a bundled frame asset into the target folder once and returns its file URI
    public final Uri getCachedAssetUri(String assetName, String targetDirPath, Context context) {
        // The cache key is only the asset name inside the target folder. A file that already
        // exists is returned without being copied again.
        File cachedAssetFile = new File(targetDirPath, assetName);

        if (cachedAssetFile.exists()) {
            return Uri.fromFile(cachedAssetFile);
        }

        InputStream assetInputStream = null;
        OutputStream outputStream = null;

        File targetDir = new File(targetDirPath);
        if (!targetDir.exists()) {
            // The folder is created before the output stream opens, because FileOutputStream fails
            // when the parent directory is missing.
            targetDir.mkdirs();
        }

        // The source path is relative to the APK assets root, in its asset_frame_bundle folder.
        String path = "asset_frame_bundle/" + assetName;

        try {
            assetInputStream = context.getAssets().open(path);
            File file = new File(targetDirPath + File.separator + assetName);
            outputStream = new FileOutputStream(file);

            copyStream(assetInputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException returns null instead of a URI, and the finally block still closes
            // whichever streams were opened.
            return null;
        } finally {
            if (assetInputStream != null) {
                try {
                    assetInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Uri.fromFile(cachedAssetFile);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are written
     * each time, so a short last chunk carries no stale data. Neither stream is closed here; that
     * is left to the caller.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;

        do {
            read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }

            outputStream.write(buffer, 0, read);
        } while (true);
    }

    /**
     * Shows a bottom-anchored, undimmed prompt for a locked frame. index and path are the
     * selection that was in place before the tap. Both Cancel and a back or outside cancel put
     * them back and reload that path in Unity. The watch button plays a rewarded ad.
     */
    public final void openDialog(final int position, String labelText, String themeName, final int index, final String path, String finalString) {
        // The builder is cancelable, so back and outside taps reach the cancel listener below.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.part_ad_dialog, null);
        builder.setCancelable(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        // The window attributes are changed after create() and before show(). This anchors the
        // dialog to the bottom and clears FLAG_DIM_BEHIND, so the previewed frame stays visible
        // behind it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        Button btnWatchVideo = dialogView.findViewById(R.id.btnWatchVideo);
        Button btnCancel = dialogView.findViewById(R.id.btnCancle);

        TextView textView1 = dialogView.findViewById(R.id.themeName);
        textView1.setText(themeName);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The earlier selection is put back in Unity by the "LoadTemplate" object's
                // LoadParticleNow with the earlier path, not through loadFrame.
                UnityPlayerActivity.lastPosition = index;
                selectedPath = path;
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", path);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // labelText carries the bundle name. The runnable runs only if the ad completes
                // the unlock, and then commits the previewed path as selectedPath. lastPosition
                // needs no change, because loadFrame already moved it to this row.
                MyApplication.getInstance().showRewardedAdToUnlock(context, labelText, new Runnable() {
                    @Override
                    public void run() {
                        selectedPath = finalString;
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });

        // This repeats the Cancel button's restore, so dismissing the dialog by back or an outside
        // tap also undoes the preview.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnityPlayerActivity.lastPosition = index;
                selectedPath = path;
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", path);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
