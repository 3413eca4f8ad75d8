/*
 * Binds the activity's favoriteThemes list into transition rows, and turns a tap into either
 * applying the transition or starting its download. The selected row is tracked by position in the
 * activity's motionIndex. While it is -1, binding looks for the item whose id matches the
 * activity's currentText and records its position; afterwards the border follows motionIndex
 * alone. selectTransition writes a "themeId?filePath???" string into the application's
 * finalString, calls onThemeClicked with 2, and refreshes only the old and new rows. Bundled
 * thumbnails are copied out of the APK assets by getAssetUri before Picasso loads them.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.download.TransitionDownloadTask;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * The context must be a UnityPlayerActivity, because every bind, count and selection casts it to
 * reach favoriteThemes and motionIndex.
 */
public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder> {

    public Context context;
    /**
     * Set from the activity's currentText during binds while no position is selected, and from the
     * tapped string in selectTransition.
     */
    public String selectedName;

    /**
     * Placeholder drawables; all eight share one gray, so the random pick only varies which
     * instance is used.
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
    public ColorDrawable randomPlaceholder() {
        return placeholderColors[new Random().nextInt(placeholderColors.length)];
    }
    public TransitionAdapter(Context context)
    {
        this.context=context;
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_particle_item, parent, false);
        TransitionViewHolder holder = new TransitionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TransitionViewHolder holder, final int position)
    {

        // Rows index the activity's favoriteThemes, which getItemCount also reports, so both read
        // the same list.
        final ThemeItem2 item = ((UnityPlayerActivity)context).favoriteThemes.get(position);

        holder.getNameText().setText(item.getThemeName());

        if (item.isAsset())
        {
            String assetName = item.getThumbnail();
            // Bundled thumbnails live in asset_transition_bundle and are cached in a hidden folder
            // under basePath.
            String assetPath = MyApplication.basePath + File.separator + ".asset_transition_bundle";
            Uri uri = getAssetUri(assetName, assetPath, context);
            RequestCreator request = Picasso.get().load(uri);
            request.placeholder(randomPlaceholder());
            request.into(holder.getThumb());
        }
        else
        {
            RequestCreator request = Picasso.get().load(item.getThumbnail());
            request.placeholder(randomPlaceholder());
            request.into(holder.getThumb());
        }

        // With motionIndex at -1, the row whose id equals the second separator-delimited field of
        // currentText claims the selection by writing its position to motionIndex. That text must
        // contain the separator, or index 1 throws. Later binds compare positions only, so with
        // motionIndex 4, only row 4 gets the border.
        if (((UnityPlayerActivity)context).motionIndex == -1)
        {
            selectedName = ((UnityPlayerActivity)context).currentText;

            if (!((UnityPlayerActivity)context).currentText.split("\\" + MyApplication.separator)[1].equals(item.getThemeId()))
            {
                holder.getBorder().setSelected(false);
            }
            else
            {
                ((UnityPlayerActivity)context).motionIndex = position;
                holder.getBorder().setSelected(true);

            }
        }
        else
        {
            if (position != ((UnityPlayerActivity)context).motionIndex)
            {
                holder.getBorder().setSelected(false);
            }
            else
            {
                holder.getBorder().setSelected(true);
            }
        }

        // Downloaded hides both indicators, downloading shows the donut at the stored progress,
        // and otherwise the download icon shows; both views are set in each branch because rows
        // are recycled.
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
            public void onClick(View v)
            {
                if (item.isDownloaded())
                {
                    // Restores a missing file before use, from APK assets or from the source path.
                    // A failed asset copy is only printed.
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

                    // Logs whether the file is present after the restore attempt.
                    AppLog.logVerbose("VVV", new File(item.getFilePath()).exists() ? "exists" : "Not");
                    // Transition strings end with three question marks after the path, for example
                    // 7?/files/fade.bundle???, unlike the particle form.
                    final String transitionPath =item.getThemeId()+"?"+item.getFilePath()+"???";
                    AppLog.logDebug("finalString", transitionPath);

                    if (item.isAsset())
                    {
                        String watchAdsIds = PrefsHelper.getInstance(context).getStringValue("pref_key_watch_bundle_ads", "");
                        String idsArr[] = null;
                        if (!watchAdsIds.equals("")) {
                            try {
                                idsArr = watchAdsIds.split("\\" + MyApplication.separator);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (idsArr != null) {
                            if (Arrays.toString(idsArr).contains(String.valueOf(item.getThemeId()))) {
                            }
                        }

                        selectTransition(transitionPath,position);
                        // Bundled items refresh their own row again after selecting.
                        notifyItemChanged(position);
                    }
                    else
                    {
                        selectTransition(transitionPath,position);
                    }
                }
                else
                {
                    if (!item.isDownloading())
                    {
                        if (NetworkUtils.isNetworkAvailable(context))
                        {

                            // transitionDownloading is an activity-wide flag that allows one
                            // transition download at a time; further taps only get a toast.
                            if (MyApplication.unityPlayerActivity.transitionDownloading)
                            {
                                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                // Sets the flag and the item state before starting the task, so a
                                // rebind during the download keeps the donut showing.
                                MyApplication.unityPlayerActivity.transitionDownloading = true;
                                item.setDownloading(true);
                                holder.progress.setVisibility(View.VISIBLE);
                                holder.getDownloadIcon().setVisibility(View.GONE);
                                new TransitionDownloadTask(item,context);
                                MyApplication.getInstance().sendThemeCounter(AppConstants.TRANSITION_COUNTER, String.valueOf(item.getId()));

                            }

                        }
                        else
                        {
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();

                        }

                    }

                }

            }
        });
        /*----------->ItemClick Handle<-------------*/

    }

    /**
     * Ignores a tap on the position that is already selected. Otherwise it refreshes the
     * previously selected row so its border clears, stores the new index and string, hands the
     * string to the application's finalString, and calls onThemeClicked with 2. Only the old and
     * new rows are rebound, not the whole list.
     */
    public final void selectTransition(String transition,int index) {

        if(index == ((UnityPlayerActivity)context).motionIndex)
            return;


        // -1 means nothing is selected yet, which is not a row that can be refreshed.
        if(((UnityPlayerActivity)context).motionIndex != -1) {
            notifyItemChanged(((UnityPlayerActivity)context).motionIndex);
        }
        ((UnityPlayerActivity)context).motionIndex = index;
        selectedName = transition;
        MyApplication.getInstance().finalString = selectedName;
        AppLog.logInfo("TagFinalString", selectedName);
        ((UnityPlayerActivity)context).onThemeClicked(2);

        // for select border
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        // Must match the list that onBindViewHolder indexes.
        return ((UnityPlayerActivity)context).favoriteThemes.size();
    }

    /**
     * Caches the views of one row_particle_item row; this layout has no lock icon or tick button.
     */
    public class TransitionViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumb;
        public TextView nameText;
        public ImageView downloadIcon;
        public LinearLayout border;
        public DonutProgress progress;

        public TransitionViewHolder(View itemView)
        {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.icDownload);
            progress = (DonutProgress) itemView.findViewById(R.id.tvCounter);
            border = (LinearLayout) itemView.findViewById(R.id.llBorder);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
        }

        public TextView getNameText()
        {
            return nameText;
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
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read; the caller
     * closes both streams.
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
     * Returns a file Uri for assetName, copying it from the APK's asset_transition_bundle folder
     * on first use. It returns null if the copy throws an IOException.
     */
    public final Uri getAssetUri(String assetName, String assetPath, Context context) {
        File file = new File(assetPath, assetName);

        if (file.exists()) {
            return Uri.fromFile(file);
        } else {
            // copy
            File parent = new File(assetPath);
            if (!parent.exists()) {
                parent.mkdirs();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = context.getAssets().open("asset_transition_bundle/" + assetName);
                File file1 = new File(assetPath + File.separator + assetName);
                outputStream = new FileOutputStream(file1);
                copyStream(inputStream, outputStream);


                return Uri.fromFile(file1);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure on one does not skip the
                // other.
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
