/*
 * Binds the activity's template list to RecyclerView rows, drawing each template's thumbnail, lock
 * icon, selection border and download state, and turning taps into selections. When a downloaded
 * template is tapped, the adapter first makes sure its file exists at the local path. It then
 * builds an "id?localPath" string and passes it to applyTemplate, which records the choice in
 * MyApplication, asks the activity to apply it and redraws the rows. A locked template is applied
 * at once as well, and a bottom dialog offers a rewarded ad to unlock it; cancelling the dialog
 * sends the earlier selection back to Unity. Tapping a template that is not yet fetched starts a
 * download, and a flag on the activity allows only one download at a time.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import app.download.TemplateDownloader;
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
import java.util.Arrays;
import java.util.Random;

/**
 * The context must be a UnityPlayerActivity. The row count and each bound row come from its
 * templateList, and the click handlers also cast it.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    public Context context;
    /**
     * Holds the last confirmed "id?localPath" string. It is captured as the value to restore when
     * the lock dialog opens, and it is sent back to Unity if that dialog is cancelled.
     */
    public String selectedUrl = "";

    /**
     * All eight placeholders are the same grey, so whichever one is picked, a loading thumbnail
     * shows the same colour.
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


    public TemplateAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb, lock, download;
        public DonutProgress progress;
        public LinearLayout border;
        public TextView name;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.ivThumb);
            lock = itemView.findViewById(R.id.ivLock);
            download = itemView.findViewById(R.id.icDownload);
            // The circular progress ring is found under the tvCounter id.
            progress = itemView.findViewById(R.id.tvCounter);
            border = itemView.findViewById(R.id.llBorder);
            name = itemView.findViewById(R.id.tvName);
        }
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, final int position) {

        // Rows are read from the activity's list by adapter position, so that list and
        // getItemCount must stay in step.
        final ThemeItem2 item = ((UnityPlayerActivity) context).templateList.get(position);

        // The name is filled in but kept hidden.
        holder.name.setVisibility(View.GONE);

        holder.name.setText(item.getName());

        // The preference holds the ids unlocked by watched ads, joined by
        // MyApplication.bundleSeparator. An empty string means no id has been unlocked.
        String instaid = PrefsHelper.getInstance(context).getString("pref_key_watch_bundle_ads", "");

        String[] stringArray = null;
        if (!instaid.equals("")) {
            try {
                // The separator is prefixed with a backslash so that a single regex metacharacter
                // is split on literally.
                stringArray = instaid.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Items listed in the watched-ads preference are unlocked
        if (stringArray != null) {
            // Arrays.toString renders the pieces as "[a, b, c]", and the item id's text is
            // searched for inside that string. On a match, the locked flag is cleared on the
            // shared model object, so later binds and clicks see the item as unlocked.
            if (Arrays.toString(stringArray).contains(String.valueOf(item.getId()))) {
                item.setLocked(false);
            }
        }


        if (item.isLocked()) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }

        // An empty thumbnail URL shows the local none drawable. Otherwise Picasso loads the URL
        // and shows a grey placeholder while it loads.
        if (item.getThumbnail().equals("")) {
            (Glide.with(context)).load(R.drawable.none).into(holder.thumb);
        } else {
            RequestCreator request = Picasso.get().load(item.getThumbnail());
            request.placeholder(getRandomPlaceholder());
            request.into(holder.thumb);

        }

        AppLog.debug("TAG$$$$$$", "check->" + MyApplication.selectedTemplateId);

        AppLog.debug("TAG$$$$$$", "check->"+item.getId());

        // If selectedTemplateId is null, the border is left as it was, so a recycled view can keep
        // a stale selection highlight.
        if(String.valueOf(item.getId())!=null&&MyApplication.selectedTemplateId!=null)
        {
            if (MyApplication.selectedTemplateId.equalsIgnoreCase(String.valueOf(item.getId())))
            {
                AppLog.debug("TAG$$$$$$", "checkd->" + MyApplication.selectedTemplateId);
                AppLog.debug("TAG$$$$$$", "checkd->" + item.getId());

                holder.border.setSelected(true);
            }

            else
            {

                holder.border.setSelected(false);

            }

        }

        // Exactly one of three states is drawn. A downloaded item hides both indicators, a
        // downloading item shows the ring at its stored progress, and any other item shows the
        // download icon.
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

                AppLog.debug("TAGCHECK&&&&&","Clicked");
                if (item.isDownloaded()) {

                    // A downloaded template whose local file has gone is rebuilt before use. Asset
                    // templates are decrypted from the app's assets; other templates are copied
                    // from their source path.
                    if (!new File(item.getLocalPath()).exists()) {
                        if (item.isAsset()) {
                            try {
                                FileUtils.decryptAsset(context, item.getSourcePath(),
                                        new File(item.getLocalPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            FileUtils.copyBundle(context, new File(item.getSourcePath()),
                                    new File(item.getLocalPath()));
                        }

                    }

                    // For id 12 and local path /files/t12, this gives "12?/files/t12". That string
                    // is passed to applyTemplate and stored as selectedBundle.
                    String finalString = item.getId() + "?" + item.getLocalPath();
                    AppLog.info("finalString", finalString);

                    if (item.isLocked()) {
                        // The order of these calls matters. The dialog opens with the old
                        // selectedUrl as the value to restore, and then the locked template is
                        // applied at once as a preview. The second argument is the id as text.
                        // selectedUrl changes only if the ad callback runs.
                        openTemplateDialogFor(position, String.valueOf(item.getId()),
                                item.getName(),
                                ((UnityPlayerActivity) MyApplication.unityPlayerActivity).lastPosition, selectedUrl, finalString);

                        applyTemplate(finalString, position, item);
                    } else {
                        // An unlocked template becomes the confirmed selection straight away.
                        applyTemplate(finalString, position, item);
                        selectedUrl = finalString;
                    }

                } else if (!item.isDownloading()) {

                    if (NetworkUtils.isConnected(context)) {
                        // This activity-wide flag permits one template download at a time. While
                        // it is set, further taps only show a wait toast.
                        if (!((UnityPlayerActivity) MyApplication.unityPlayerActivity).isTemplateDownloading) {
                            ((UnityPlayerActivity) MyApplication.unityPlayerActivity).isTemplateDownloading = true;
                            // The item and the row switch to the downloading state at once, so the
                            // ring appears at 0 before any progress arrives.
                            item.setDownloading(true);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.download.setVisibility(View.GONE);
                            holder.progress.setProgress(0);

                            // The downloader receives the item and the context. This adapter keeps
                            // no reference to it.
                            new TemplateDownloader(item, context);

                        } else {
                            Toast.makeText(context,
                                    "Please wait...", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Returns early when the tapped template is already selected, so a repeat tap does nothing.
     * Otherwise it records the id and bundle string in MyApplication, passes 3 to the activity's
     * applySelection, and redraws every row so that only the new selection keeps its border.
     */
    public final void applyTemplate(String finalString, int position, ThemeItem2 item) {

        AppLog.debug("TAGCHECK&&&&&","ClickedLoadThemew");

        if (MyApplication.selectedTemplateId.equalsIgnoreCase(String.valueOf(item.getId()))) {
            return;
        }
        MyApplication.selectedTemplateId = String.valueOf(item.getId());
        MyApplication.getInstance().selectedBundle = finalString;

        ((UnityPlayerActivity) context).applySelection(3);

        notifyDataSetChanged();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, so the RecyclerView adds and lays it out
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_priview_video_template_item, parent, false);
        return new TemplateViewHolder(v);
    }


    /**
     * The second argument carries the item id as text for showRewardedAdToUnlock. previousUrl is
     * what a cancel restores, and urlPath is what a successful ad confirms.
     */
    public final void openTemplateDialogFor(final int position, String finalString, String name,
                                       final int lastPosition, final String previousUrl, final String urlPath) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.part_ad_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Placing the dialog at the bottom and clearing FLAG_DIM_BEHIND keeps the previewed
        // template visible and undimmed above it.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        Button btnWatchVideo = dialogView.findViewById(R.id.btnWatchVideo);
        Button btnCancle = dialogView.findViewById(R.id.btnCancle);
        TextView themeName = dialogView.findViewById(R.id.themeName);
        themeName.setText(name);

        // Dismissing the dialog sends the previously selected template back to Unity
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rolls the static lastPosition and the Unity template back to the values captured
                // when the dialog opened.
                UnityPlayerActivity.lastPosition = lastPosition;
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", previousUrl);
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
        // this handler applies the same rollback as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog1) {

                UnityPlayerActivity.lastPosition = lastPosition;
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", previousUrl);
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
        return ((UnityPlayerActivity) context).templateList.size();
    }
}
