/*
 * Binds particle entries from the hosting UnityPlayerActivity's currentItems list into
 * RecyclerView rows, and turns a tap on a row into a particle choice, a download, or an unlock
 * prompt. Selection state is split between the activity (transitionIndex, the static themeName,
 * currentParticleText) and this adapter's selectedName. Each bind reads that state to decide which
 * row shows the selected border and the tick button. A tap on a ready item builds a
 * "themeId?filePath" string and passes it to selectParticle, which stores it in the application's
 * finalString and asks the activity to apply it. Locked non-asset items also open showAdDialog,
 * whose cancel path sends the previous string back to Unity. Thumbnails of bundled items are first
 * copied out of the APK assets by getAssetUri, so Picasso can load them from a file.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ParticleDownloadTask;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.PrefsHelper;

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

/**
 * The context must be a UnityPlayerActivity, because binding, counting and selecting all cast it
 * to reach the shared item list and the selection fields; any other context throws
 * ClassCastException on the first bind.
 */
public class ParticleAdapter2 extends RecyclerView.Adapter<ParticleAdapter2.ParticleViewHolder> {

    /**
     * Eight drawables used as Picasso placeholders. Every entry holds the same #444444 gray, so
     * whichever one randomPlaceholder picks, the row shows that gray until the thumbnail arrives.
     */
    public ColorDrawable[] placeholderColors=new ColorDrawable[]{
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
     * Creates a new Random on each call and picks an index from 0 to length - 1, which is 0 to 7
     * for the eight entries.
     */
    public ColorDrawable randomPlaceholder() {
        return placeholderColors[new Random().nextInt(placeholderColors.length)];
    }
    public Context context;
    /**
     * Holds the last particle string chosen here, in the form themeId?filePath. It starts empty,
     * the first bind copies the activity's currentParticleText into it, and the ad dialog rewinds
     * it on cancel.
     */
    public String selectedName = "";


    public ParticleAdapter2(Context context)
    {
        this.context=context;
    }

    @Override
    public ParticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_particle_item_new, parent, false);
        ParticleViewHolder holder = new ParticleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ParticleViewHolder holder, final int position)
    {

        // Rows index the activity's currentItems directly, so that list must not change size
        // without a notify call, or position can run past its end.
        final ThemeItem2 item = ((UnityPlayerActivity)context).currentItems.get(position);

        holder.getNameText().setText(item.getThemeName());

        // Seeds selectedName only once; after that, taps and the dialog keep it current.
        if (selectedName.equals("")) {
            selectedName = MyApplication.unityPlayerActivity.currentParticleText;
        }

        // Ids unlocked by watching an ad are kept in one preference string, joined by
        // MyApplication.separator; an empty string means none are unlocked.
        String watchAdsIds = PrefsHelper.getInstance(context).getStringValue("pref_key_watch_bundle_ads", "");
        String idsArr[] = null;
        if (!watchAdsIds.equals(""))
        {
            try {
                // Prefixing a backslash makes a single-character separator literal in the regular
                // expression that split uses.
                idsArr = watchAdsIds.split("\\" + MyApplication.separator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (idsArr != null)
        {
            // The ids are joined back into text such as "[3, 9]" and searched for the theme id as
            // a substring. A hit clears the lock on the shared item object, so the item stays
            // unlocked after this bind.
            if (Arrays.toString(idsArr).contains(String.valueOf(item.getThemeId())))
            {
                item.setLocked(false);
            }
        }



        // Rows are recycled, so both branches set the lock icon's visibility explicitly.
        if (item.isLocked())
        {
            holder.getLockIcon().setVisibility(View.VISIBLE);
        }
        else
        {
            holder.getLockIcon().setVisibility(View.GONE);
        }

        if (item.isAsset())
        {
            // For bundled items, the thumbnail field holds a file name inside the
            // asset_particle_bundle folder. getAssetUri copies that file to a hidden folder under
            // basePath the first time it is needed.
            String assetName = item.getThumbnail();
            String assetPath = MyApplication.basePath + File.separator + ".asset_particle_bundle";
            Uri uri = getAssetUri(assetName, assetPath, context);
            RequestCreator request = Picasso.get().load(uri);
            request.placeholder(randomPlaceholder());
            request.into(holder.getThumb());
        }
        else
        {
            // An empty thumbnail marks the "none" entry. It is drawn from the local none drawable
            // through Glide instead of Picasso.
            if (item.getThumbnail().equals(""))
            {
                Glide.with(context).load(R.drawable.none).into(holder.getThumb());
            }
            else
            {
                RequestCreator request = Picasso.get().load(item.getThumbnail());
                request.placeholder(randomPlaceholder());
                request.into(holder.getThumb());
            }

        }
        holder.cardView.setCardBackgroundColor(item.getColor());

        // While transitionIndex is -1, the selected row is found by matching the second
        // separator-delimited field of currentParticleText against the theme id. That text must
        // contain the separator, or index 1 throws. Once a tap has set transitionIndex, the static
        // themeName decides instead.
        if (((UnityPlayerActivity)context).transitionIndex == -1)
        {
            String finalString =((UnityPlayerActivity)context).currentParticleText;

            if (!((UnityPlayerActivity)context).currentParticleText.split("\\" + MyApplication.separator)[1].equals(item.getThemeId()))
            {
                holder.getBorder().setSelected(false);
                holder.selectButton.setVisibility(View.GONE);
            }
            else
            {
                holder.getBorder().setSelected(true);
                holder.selectButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (!UnityPlayerActivity.themeName.equals(item.getThemeId()))
            {
                holder.getBorder().setSelected(false);
                holder.selectButton.setVisibility(View.GONE);
            }
            else
            {
                holder.getBorder().setSelected(true);
                holder.selectButton.setVisibility(View.VISIBLE);
            }
        }

        // Covers three download states. Downloaded hides both indicators, downloading shows the
        // donut at the item's stored progress, and otherwise the download icon invites a tap.
        if (item.isDownloaded())
        {
            holder.getDownloadIcon().setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }
        else
        {
            if (item.isDownloading())
            {
                holder.getDownloadIcon().setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(item.getProgress());
            }
            else
            {
                holder.getDownloadIcon().setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
            }
        }

        /*---------->ItemClick Handle<-------------*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty source path marks the "none" entry. The Unity AssetBundle object is
                // told to remove the particle, and every row is redrawn so the border moves here.
                if (item.getSourcePath().equals(""))
                {
                    UnityPlayer.UnitySendMessage("AssetBundle", "removeParticle", "");
                    UnityPlayerActivity.themeName = String.valueOf(item.getThemeId());
                    ((UnityPlayerActivity)context).transitionIndex = position;
                    notifyDataSetChanged();
                }
                else
                {
                    if (item.isDownloaded())
                    {
                        // A downloaded item whose file has gone missing is restored before use,
                        // from APK assets for bundled items or from the source path otherwise. A
                        // failed asset copy is only printed, and the selection still goes ahead.
                        if(!new File(item.getFilePath()).exists())
                        {
                            if (item.isAsset())
                            {
                                try {
                                    FileUtils.copyAsset(context, item.getSourcePath(),new File(item.getFilePath()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                FileUtils.copyFile(context, new File(item.getSourcePath()),new File(item.getFilePath()));
                            }

                        }
                        // Joins the theme id and file path with "?", for example
                        // 12?/files/snow.bundle.
                        final String particlePath =item.getThemeId()+"?"+item.getFilePath();
                        AppLog.logDebug("finalString", particlePath);

                        // Bundled items skip the lock check and are applied at once.
                        if (item.isAsset())
                        {
                            selectedName = particlePath;
                            selectParticle(particlePath,position,item);
                            notifyItemChanged(position);
                        }
                        else
                        {
                            // The dialog receives the activity's current transitionIndex and the
                            // old selectedName before selectParticle changes them, so cancelling
                            // can restore both. selectParticle still runs right after, so the
                            // particle is shown while the dialog is open.
                            if (item.isLocked())
                            {
                                showAdDialog(position, String.valueOf(item.getThemeId()), item.getThemeName(), MyApplication.unityPlayerActivity.transitionIndex, selectedName, particlePath);
                            }
                            else
                            {
                                selectedName = particlePath;
                            }
                            selectParticle(particlePath,position,item);
                        }
                    }
                    else
                    {
                        if (!item.isDownloading())
                        {
                            if (NetworkUtils.isNetworkAvailable(context))
                            {

                                // particleDownloading is an activity-wide flag that allows one
                                // particle download at a time; while it is set, further taps only
                                // get a toast.
                                if (MyApplication.unityPlayerActivity.particleDownloading)
                                {
                                    Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();

                                }
                                else
                                {
                                    MyApplication.unityPlayerActivity.particleDownloading = true;
                                    // Marking the item as downloading and showing the donut at
                                    // zero right away keeps the row in its progress state if it is
                                    // rebound before the task reports.
                                    item.setDownloading(true);
                                    holder.progress.setVisibility(View.VISIBLE);
                                    holder.getDownloadIcon().setVisibility(View.GONE);
                                    holder.progress.setProgress(0);
                                    new ParticleDownloadTask(item,context);
                                    // Reports this item's id to the application's particle
                                    // counter.
                                    MyApplication.getInstance().sendThemeCounter(AppConstants.PARTICLE_COUNTER, String.valueOf(item.getId()));

                                }

                            }
                            else
                            {
                                Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }
            }
        });
        /*----------->ItemClick Handle<-------------*/

    }

    /**
     * Shows a dialog anchored to the bottom, without dimming, that offers a rewarded video to
     * unlock themeId. loadAds is the transitionIndex to restore and currentParticleName is the
     * string to reload if the user backs out. particleName becomes selectedName once the reward
     * callback runs.
     */
    public final void showAdDialog(final int index, String themeId, String themeName, final int loadAds, final String currentParticleName, final String particleName)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppAlertDialogExit);

        builder.setCancelable(true);
        View bottomsheet = LayoutInflater.from(context).inflate(R.layout.part_ad_dialog, null );

        builder.setView(bottomsheet);

        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the view behind the sheet at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        Button btnVideoWatch = bottomsheet.findViewById(R.id.btnWatchVideo);
        Button btnCancle = bottomsheet.findViewById(R.id.btnCancle);
        TextView tvThemeName = bottomsheet.findViewById(R.id.themeName);
        tvThemeName.setText(themeName);
        // The Cancel button and the cancel listener below run the same restore: they put back the
        // old index and name, send LoadParticleNow to Unity, and redraw every row.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((UnityPlayerActivity)context).transitionIndex = loadAds;
                selectedName = currentParticleName;
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", selectedName);
                notifyDataSetChanged();
                dialog.dismiss();

            }
        });
        btnVideoWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable is handed to the application's rewarded-ad helper. Only when it
                // runs does the new particle become selectedName and the dialog close.
                MyApplication.getInstance().showRewardedAdToUnlock(context, themeId, new Runnable() {
                    @Override
                    public void run() {
                        selectedName = particleName;
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });

        // Handles the back press and outside taps that setCancelable(true) allows. The field is
        // reached through ParticleAdapter2.this because the parameter named dialog shadows the
        // outer local.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                ((UnityPlayerActivity)context).transitionIndex = loadAds;
                ParticleAdapter2.this.selectedName = currentParticleName;
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", ParticleAdapter2.this.selectedName);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies a particle unless its theme already equals the static themeName, so repeated taps on
     * the selected row do nothing. Otherwise it records the theme, the position and finalString,
     * calls the activity's onThemeClicked with 6, and redraws every row so the old border clears.
     */
    public final void selectParticle(String particleName,int position,ThemeItem2 item)
    {
        if (UnityPlayerActivity.themeName.equals(item.getThemeId())) {
            return;
        }

        UnityPlayerActivity.themeName = String.valueOf(item.getThemeId());
        ((UnityPlayerActivity)context).transitionIndex = position;
        MyApplication.getInstance().finalString = particleName;
        ((UnityPlayerActivity)context).onThemeClicked(6);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the same activity list as onBindViewHolder, so count and binding stay in step.
        return ((UnityPlayerActivity)context).currentItems.size();
    }

    /**
     * Caches the row's views once per inflated row, so each bind avoids repeated findViewById
     * calls; the ids belong to row_particle_item_new.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView thumb;
        public TextView nameText;
        public ImageView lockIcon;
        public ImageView downloadIcon;
        public LinearLayout border;
        public DonutProgress progress;
        public CardView cardView;
        public ImageButton selectButton;

        public ParticleViewHolder(View itemView)
        {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            lockIcon = (ImageView) itemView.findViewById(R.id.ivLock);
            downloadIcon = (ImageView) itemView.findViewById(R.id.icDownload);
            progress = (DonutProgress) itemView.findViewById(R.id.tvCounter);
            border = (LinearLayout) itemView.findViewById(R.id.llBorder);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            cardView = itemView.findViewById(R.id.cardcolor);
            selectButton = itemView.findViewById(R.id.right_select_btn);
        }

        public TextView getNameText()
        {
            return nameText;
        }

        public ImageView getLockIcon()
        {
            return lockIcon;
        }

        public ImageView getThumb()
        {
            return thumb;
        }

        public LinearLayout getBorder()
        {
            return border;
        }

        public ImageView getDownloadIcon()
        {
            return downloadIcon;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. It
     * closes neither stream and leaves that to the caller.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns a file Uri for assetName under assetPath, copying the file from the APK's
     * asset_particle_bundle folder the first time. Later calls find the file and skip the copy. On
     * an IOException the stack trace is printed and null is returned.
     */
    public final Uri getAssetUri(String assetName, String assetPath, Context context) {
        File file = new File(assetPath, assetName);

        if (file.exists())
        {
            return Uri.fromFile(file);
        }
        else
        {
            // copy
            File parent = new File(assetPath);
            // mkdirs also creates any missing parent folders of the hidden bundle folder.
            if (!parent.exists())
            {
                parent.mkdirs();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try
            {
                inputStream = context.getAssets().open("asset_particle_bundle/" + assetName);
                File file1 = new File(assetPath + File.separator + assetName);
                outputStream = new FileOutputStream(file1);
                copyStream(inputStream, outputStream);

                return Uri.fromFile(file1);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                if (inputStream != null) {
                    try {
                        inputStream.close();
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
        }

        return null;
    }
}
