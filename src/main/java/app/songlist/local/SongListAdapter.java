/*
 * Lists the songs of one folder from the hosting SongLocalActivity in a RecyclerView, mixes native
 * ad placeholder rows into that list, and lets the user preview a song and then pick it for the
 * Unity scene. Tapping a row starts, pauses or resumes playback through the activity, and each
 * bind highlights the row whose id matches the activity's static lastPlayedIndex. The use button
 * either sends the original path with start and end seconds to UnityPlayer, or runs ffmpeg on a
 * background AsyncTask to write the clip to a temp mp3 and sends that path. The clip bounds come
 * from the activity's seekPosition and totalDuration, and useSong must set tempFilePath and
 * ffmpegArgs before either task reads them.
 */
package app.songlist.local;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import app.ads.nativead.AdEventListener;
import app.ads.nativead.SongListAdView;
import app.media.ffmpeg.FfmpegPaths;
import app.media.ffmpeg.ProcessUtils;
import app.media.model2.SongItem;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.theme.category.LocalSongFolderFragment;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.music.activity.SongLocalActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Every song known to the activity, not just this folder; the search filter matches names
     * against this list.
     */
    public List<SongItem> allSongs;
    public LocalSongFolderFragment listSource;
    public Dialog progressDialog;
    /**
     * Command line shared between the code that builds it and CutMusicTask, which reads this field
     * only when it runs, so it must be assigned before the task executes.
     */
    public String[] ffmpegArgs;
    /**
     * Output file for the ffmpeg cut, under the app folder's temp audio directory; useSong sets it
     * and both tasks check it once the process ends.
     */
    public String tempFilePath;
    public Context context;
    public SongLocalActivity activity;
    /**
     * Songs of this fragment's folder, looked up by the fragment's directory id; an empty search
     * query restores this list, which holds no ad placeholders.
     */
    public List<SongItem> musicList;
    /**
     * The rows actually shown, whose indexes are the adapter positions; after construction it
     * holds ad placeholders, and after a filter it holds only songs.
     */
    public List<SongItem> displayedSongs;
    public String[] cardColors = {"#BCC2E6", "#A7D9D6", "#EBC7D3", "#DCB5E4", "#A6CAD8", "#D1D9A6", "#A7D7D9", "#A6D9B0"};
    public String selectedMusicPath;
    public TextView progressText;
    public SongListAdView nativeAdLoader;
    /**
     * Static, so every adapter instance shares these; both result handlers reset them once a song
     * has been handed off.
     */
    public static int selectedIndex = -1;
    public static int playingIndex = -1;
    public static int previousIndex = -1;
    /**
     * The ad view most recently moved into an ad row; a single view is shared by every ad row, so
     * binding another ad row moves it.
     */
    public View adView;

    /**
     * Callbacks from the native ad loader; only a successful load does anything here.
     */
    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdLoaded(String str) {
            // Rebinds every row so each ad row picks up the freshly loaded ad view in
            // onBindViewHolder.
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String str) {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdClicked(String str) {
        }
    };

    /**
     * Reads the folder's songs and the full song list from the activity, builds the row list with
     * ad placeholders, and creates the native ad loader; activityContext must be a
     * SongLocalActivity or the casts throw.
     */
    public SongListAdapter(LocalSongFolderFragment fragment, Context activityContext, Context context) {
        this.listSource = fragment;
        this.activity = (SongLocalActivity) activityContext;
        this.context = context;
        this.musicList = ((SongLocalActivity) activityContext).songsByFolder.get(this.listSource.getDirId());
        this.allSongs = ((SongLocalActivity) activityContext).songList;
        AppLog.d("SongNativeAd", "Obj created fot Native Template");
        ArrayList<SongItem> list = new ArrayList<>();
        this.displayedSongs = list;
        // A fresh copy, so clearing displayedSongs below leaves musicList untouched.
        list.addAll(this.musicList);
        int nextAdIndex = 0;
        ArrayList<SongItem> withAds = new ArrayList<>();
        int index = 0;
        // An ad placeholder follows the first song, then one every 11 rows.
        while (index < this.displayedSongs.size()) {
            withAds.add(this.displayedSongs.get(index));
            if (index == 0) {
                SongItem adItem = new SongItem();
                adItem.setAdItem(true);
                withAds.add(adItem);
                nextAdIndex = 11;
            } else {
                // Trace: after song 0 and the first ad the list has 2 rows; adding songs 1 to 9
                // brings it to 11, so an ad goes in at index 11 and nextAdIndex becomes 22, then
                // the next one at 22, and so on. Three songs give [s0, ad, s1, s2], and an empty
                // folder gives no rows at all.
                if (withAds.size() == nextAdIndex && nextAdIndex != 0) {
                    AppLog.d("InserFb", "Add : " + index);
                    SongItem adItem = new SongItem();
                    adItem.setAdItem(true);
                    withAds.add(adItem);
                    nextAdIndex += 11;
                }
            }
            index++;
        }
        // Replaces the copy with the list that contains the placeholders; the copy was only needed
        // as input to the loop above.
        this.displayedSongs.clear();
        this.displayedSongs = withAds;
        int nativeAdSetting = 0;
        try {
            // A missing preference yields "0", and a value that is not a number is caught below,
            // so the loader then gets the default setting of 0.
            nativeAdSetting = Integer.parseInt(AdPrefs.getInstance(this.activity).getString("tag_native_ad_for_song_list", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built once per adapter with the ad setting and two ad unit ids held by the application
        // object; the listener above is how it reports a loaded ad.
        this.nativeAdLoader = new SongListAdView(this.activity, nativeAdSetting, MyApplication.getInstance().songListAdmobId, MyApplication.getInstance().songListFbId, this.adListener);
    }


    /**
     * Cuts the selected song from the activity's seek position to its total duration into temp.mp3
     * on a background task, whose result handler passes the file on; the use button reaches this
     * on API 24 and below.
     */
    public void useSong(final int position) {

        AppLog.d("DDD", "actionDone() called");

        // Nothing is cut unless the activity reports its player as active; otherwise the user gets
        // a toast asking them to choose music first.
        if (this.displayedSongs == null || !this.activity.isPlayerActive()) {
            AppLog.d("DDD", "this.musicRes == null");
            Context context = this.context;
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        } else {
            AppLog.d("DDD", "this.musicRes != null");
            File file = new File(MyApplication.externalDataDir.getAbsolutePath() + File.separator + MyApplication.appFolderName + File.separator + FileUtils.tempAudioName);
            if (!file.exists()) {
                file.mkdirs();
            }
            this.tempFilePath = MyApplication.externalDataDir.getAbsolutePath() + File.separator + MyApplication.appFolderName + File.separator + FileUtils.tempAudioName + File.separator + "temp.mp3";
            File tempFile = new File(this.tempFilePath);
            // Removing the old output first means the size check after ffmpeg reflects this run
            // only; otherwise a file left from an earlier cut could pass that check.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            String absolutePath = new File(this.displayedSongs.get(position).getPath()).getAbsolutePath();
            // The check is case-sensitive, so ".MP3" files take the re-encode path below.
            if (absolutePath.substring(absolutePath.lastIndexOf(".")).endsWith(".mp3")) {
                // mp3 input is stream-copied with -acodec copy, so no re-encoding happens; -ss is
                // the seek position and -t the remaining length. Example: seek 30000 ms and total
                // 90000 ms give -ss 00:00:30 -t 00:01:00, and -y overwrites the output.
                this.ffmpegArgs = new String[]{FfmpegPaths.getFfmpegPath(this.context), "-i", absolutePath, "-ss", formatTime(this.activity.seekPosition), "-t", formatTime(this.activity.totalDuration - this.activity.seekPosition), "-acodec", "copy", "-y", this.tempFilePath};
                AppLog.d("tag", "Path : " + this.tempFilePath);
                // Runs on the thread pool so it does not queue behind other AsyncTasks;
                // CutMusicTask reads ffmpegArgs and tempFilePath from this adapter, both already
                // set above.
                new CutMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // Other formats are re-encoded to mp3 through ConvertMusicTask, which gets its
                // arguments passed in.
                cutMusic(absolutePath, this.activity.seekPosition, this.activity.totalDuration);
            }
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss for ffmpeg and the row duration label; the seconds field is
     * the remainder after whole minutes. Example: 75500 ms gives 0 hours, 1 minute and 75 - 60 =
     * 15 seconds, so "00:01:15".
     */
    public String formatTime(long millis) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Runs a given ffmpeg command line off the UI thread with a blocking dialog shown, then on
     * success hands outputPath to Unity and closes the activities; the arguments are captured when
     * the task is built, unlike CutMusicTask.
     */
    public class ConvertMusicTask extends AsyncTask<Void, Void, Void> {
        public String[] commandArgs;
        public String outputPath;

        public ConvertMusicTask(String[] args, String outputPath) {
            this.commandArgs = args;
            this.outputPath = outputPath;
        }

        @Override
        public void onPreExecute() {
            AppLog.d("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                // The dialog goes into the adapter's shared field so onPostExecute can dismiss it;
                // it is not cancelable, so the user waits for ffmpeg to finish.
                SongListAdapter.this.progressDialog = new Dialog(SongListAdapter.this.context, R.style.DialogTheme_dark);
                SongListAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                SongListAdapter.this.progressDialog.setCancelable(false);
                SongListAdapter.this.progressText = (TextView) SongListAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                SongListAdapter.this.progressText.setText(SongListAdapter.this.context.getString(R.string.please_wait_msg));
                if (SongListAdapter.this.progressDialog != null && !SongListAdapter.this.progressDialog.isShowing()) {
                    SongListAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Starts the process and waits for it by reading its error stream to the end, since ffmpeg
         * writes its progress there and an undrained pipe could stall it; the output lines are
         * only logged.
         */
        @Override
        public Void doInBackground(Void... params) {

            AppLog.d("FROMSDDDD", "MusicConvertTask");
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(this.commandArgs);
                // readLine returns null at end of stream, after which the outer loop asks again
                // whether the process has finished, opening a new reader each time.
                while (!ProcessUtils.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        AppLog.v("FROMSDDDD", "line : " + line);
                    }
                }
                AppLog.d("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                AppLog.d("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                AppLog.d("FROMSDDDD", "finally");
                // Runs whether the process finished or start-up threw an IOException, so no ffmpeg
                // process outlives the task.
                ProcessUtils.destroyProcess(process);
            }
            return null;
        }


        /**
         * Runs on the UI thread once ffmpeg has finished, successfully or not; success is judged
         * only by whether the output file exists and is non-empty.
         */
        @Override
        public void onPostExecute(Void v) {

            super.onPostExecute(v);
            try {
                if (SongListAdapter.this.progressDialog != null && SongListAdapter.this.progressDialog.isShowing()) {
                    SongListAdapter.this.progressDialog.dismiss();
                }
                // A missing or zero-byte output counts as failure: a toast is shown and the
                // activities stay open so another song can be tried.
                if (!new File(this.outputPath).exists() || new File(this.outputPath).length() <= 0) {
                    Toast.makeText(SongListAdapter.this.activity, "File not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                SongListAdapter.this.selectedMusicPath = this.outputPath;
                AppLog.d("TAGCUTSONGPATH", "2->" + SongListAdapter.this.selectedMusicPath);
                // The mode flags are checked in this order, so template video mode wins over crop
                // image mode; each mode has its own Unity object and method that receive the path.
                if (MyApplication.isTemplateVideoMode) {
                    AppLog.d("changeSoundCheck", "Change Video Sound -> " + SongListAdapter.this.selectedMusicPath + " Exists -> " + new File(SongListAdapter.this.selectedMusicPath).exists());
                    UnityPlayer.UnitySendMessage("Music Manager", "changeVideoSound", SongListAdapter.this.selectedMusicPath);
                } else if (MyApplication.isCropImageMode) {
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectCropMusicPath", SongListAdapter.this.selectedMusicPath);
                } else {
                    AppLog.d("changeSoundCheck", "Change Image Sound -> " + SongListAdapter.this.selectedMusicPath + " Exists -> " + new File(SongListAdapter.this.selectedMusicPath).exists());
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", SongListAdapter.this.selectedMusicPath);
                }
                // The caller activity and this list's activity are both finished, so after a
                // successful pick control returns to whatever lies below them.
                if (MyApplication.callerActivity != null) {
                    MyApplication.callerActivity.finish();
                }
                // Resets the shared selection state so the next list opens with index 0 selected
                // and nothing marked as playing.
                SongListAdapter.selectedIndex = 0;

                SongListAdapter.previousIndex = -1;
                SongListAdapter.playingIndex = -1;
                if (SongListAdapter.this.activity != null) {
                    SongListAdapter.this.activity.finish();
                }
                MyApplication.callerActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a re-encode command for input that is not mp3 and runs it on ConvertMusicTask; endMs
     * is an absolute end, so the length passed to -t is endMs minus startMs.
     */
    private void cutMusic(String inputPath, long startMs, long endMs) {

        // -f mp3 with -ab 320000 writes a 320 kbps mp3 and -vn drops any video or cover stream.
        // Example: start 10000 ms and end 70000 ms give -ss 00:00:10 -t 00:01:00; the output goes
        // to tempFilePath, which useSong set earlier.
        this.ffmpegArgs = new String[]{FfmpegPaths.getFfmpegPath(this.activity), "-y", "-i", inputPath, "-ss", formatTime(startMs), "-t", formatTime(endMs - startMs), "-f", "mp3", "-ab", "320000", "-vn", this.tempFilePath};
        new ConvertMusicTask(this.ffmpegArgs, this.tempFilePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The stream-copy counterpart of ConvertMusicTask, which takes its command line and output
     * path from the adapter fields written by useSong rather than from constructor arguments.
     */
    public class CutMusicTask extends AsyncTask<Void, Void, Void> {
        public CutMusicTask() {
        }

        @Override
        public void onPreExecute() {
            AppLog.d("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                SongListAdapter.this.progressDialog = new Dialog(SongListAdapter.this.context, R.style.DialogTheme_dark);
                SongListAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                SongListAdapter.this.progressDialog.setCancelable(false);
                SongListAdapter.this.progressText = (TextView) SongListAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                SongListAdapter.this.progressText.setText(SongListAdapter.this.context.getString(R.string.please_wait_msg));
                if (SongListAdapter.this.progressDialog != null && !SongListAdapter.this.progressDialog.isShowing()) {
                    SongListAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            Process process = null;
            try {
                // Reads ffmpegArgs when the background thread starts, so reassigning the field
                // before then changes which command runs.
                process = Runtime.getRuntime().exec(SongListAdapter.this.ffmpegArgs);
                while (!ProcessUtils.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        AppLog.v("FROMSDDDD", "line : " + line);
                    }
                }
                AppLog.d("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                AppLog.d("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                AppLog.d("FROMSDDDD", "finally");
                ProcessUtils.destroyProcess(process);
            }
            AppLog.e("onPostExecute", "doInBack comp");
            return null;
        }


        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                AppLog.e("onPostExecute", "onPostExecute");
                if (SongListAdapter.this.progressDialog != null && SongListAdapter.this.progressDialog.isShowing()) {
                    SongListAdapter.this.progressDialog.dismiss();
                }
                // The output is read from the shared tempFilePath field, so it must still point at
                // this cut's output; a missing or empty file ends in a toast with nothing sent.
                if (!new File(SongListAdapter.this.tempFilePath).exists() || new File(SongListAdapter.this.tempFilePath).length() <= 0) {
                    Toast.makeText(SongListAdapter.this.activity, "File not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                SongListAdapter.this.selectedMusicPath = SongListAdapter.this.tempFilePath;
                AppLog.d("TAGCUTSONGPATH", "3->" + SongListAdapter.this.selectedMusicPath);

                if (MyApplication.isTemplateVideoMode) {
                    AppLog.d("changeSoundCheck", "Change Video Sound -> " + SongListAdapter.this.selectedMusicPath + " Exists -> " + new File(SongListAdapter.this.selectedMusicPath).exists());
                    UnityPlayer.UnitySendMessage("Music Manager", "changeVideoSound", SongListAdapter.this.selectedMusicPath);
                } else if (MyApplication.isCropImageMode) {
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectCropMusicPath", SongListAdapter.this.selectedMusicPath);
                } else {
                    AppLog.d("changeSoundCheck", "Change Image Sound -> " + SongListAdapter.this.selectedMusicPath + " Exists -> " + new File(SongListAdapter.this.selectedMusicPath).exists());
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", SongListAdapter.this.selectedMusicPath);
                }
                if (MyApplication.callerActivity != null) {
                    MyApplication.callerActivity.finish();
                }
                SongListAdapter.selectedIndex = 0;

                SongListAdapter.previousIndex = -1;
                SongListAdapter.playingIndex = -1;
                if (SongListAdapter.this.activity != null) {
                    SongListAdapter.this.activity.finish();
                }
                MyApplication.callerActivity.finish();
            } catch (Exception e) {
                AppLog.e("onPostExecute", "getMessage : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks one of the eight card colours at random on every call, so a row may change colour each
     * time it is rebound, for example while scrolling.
     */
    public String randomColor() {
        return this.cardColors[new Random().nextInt(this.cardColors.length)];
    }

    /**
     * Holds the container that the shared native ad view is placed into for ad rows.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;

        public AdViewHolder(View view, int viewType) {
            super(view);
            this.adContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            AppLog.d("NativeAds", "Holder Call");
        }
    }

    /**
     * Counts displayed rows, ad placeholders included, so positions line up with displayedSongs.
     */
    @Override
    public int getItemCount() {
        AppLog.d("EPEP", "MusicDatas.size() = " + this.musicList.size());
        return this.displayedSongs.size();
    }

    /**
     * Type 1 marks ad placeholders and 0 marks songs; onCreateViewHolder and onBindViewHolder
     * switch on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.displayedSongs.get(position).isAdItem()) {
            AppLog.d("SongNativeAd", "Return AD_TYPE " + position);
            return 1;
        }
        AppLog.d("SongNativeAd", "Return Data " + position);
        return 0;
    }

    /**
     * Filters by song name; the results hold no ad placeholders, so no ad rows appear while the
     * results are shown.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            @SuppressLint("DefaultLocale")
            public Filter.FilterResults performFiltering(CharSequence constraint) {

                String query = constraint.toString();
                List<SongItem> filtered;
                // An empty query goes back to this folder's songs without the ad placeholders
                // added in the constructor.
                if (query.isEmpty()) {
                    filtered = SongListAdapter.this.musicList;
                } else {
                    ArrayList list = new ArrayList();
                    // A non-empty query searches all songs, not just this folder, with a
                    // case-insensitive substring match in the default locale. Example: "lo"
                    // matches both "Hello" and "LOVE".
                    for (SongItem song : SongListAdapter.this.allSongs) {
                        if (song.getName().toLowerCase().contains(query.toLowerCase())) {
                            list.add(song);
                        }
                    }
                    filtered = list;
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // The list from performFiltering is assigned here, on the UI thread, before the
                // refresh.
                SongListAdapter.this.displayedSongs = (ArrayList) results.values;
                SongListAdapter.this.notifyDataSetChanged();
            }
        };
    }


    /**
     * Ad rows get the shared ad view; song rows get their label, colour, highlight state and two
     * click listeners, which capture the song and its position at the time of binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // The loader hands back its root view; a view can have only one parent, so it is
            // removed from its previous parent before being added here, or addView would throw.
            this.adView = this.nativeAdLoader.detachRootView();
            AppLog.d("NativeTemplete", "onBindViewHolder :AD_TYPE " + position);
            if (this.adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.adContainer.removeAllViews();
            adViewHolder.adContainer.addView(this.adView);
            return;
        }
        // Song rows are the ones of type 0, so the cast matches the holder that onCreateViewHolder
        // built.
        final SongViewHolder songViewHolder = (SongViewHolder) holder;
        SongItem song = this.displayedSongs.get(position);
        songViewHolder.endTimeText.setText(formatTime(song.getDuration()));
        // The colour is set before the search-item check, so search rows also get a random colour
        // before their own background drawable replaces it.
        songViewHolder.cardView.setCardBackgroundColor(Color.parseColor(randomColor()));
        final SongItem boundSong = song;
        final int boundPosition = position;
        try {
            // A search item only gets its background and label and returns before any listener is
            // attached, so tapping it does nothing here.
            if (song.isSearchItem()) {
                songViewHolder.cardView.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.search_background_music));
                songViewHolder.nameText.setText("Search");
                return;
            }

            songViewHolder.nameText.setText(song.getName());


            try {
                if (boundSong.isSearchItem()) {

                } else {

                    try {
                        // On the first tab, a lastPlayedIndex of 0 is taken as unset and seeded
                        // with the id of the first displayed row, so that song shows as selected.
                        if (listSource.getTabIndex() == 0) {

                            if (SongLocalActivity.lastPlayedIndex == 0) {
                                SongLocalActivity.lastPlayedIndex = displayedSongs.get(0).getId();
                            }

                        }

                        // The match is by song id rather than by position, so the highlight
                        // follows the song even when ad rows shift positions.
                        if (SongLocalActivity.lastPlayedIndex == displayedSongs.get(boundPosition).getId()) {
                            AppLog.d("checkkkkk", "setSelected(true)");
                            songViewHolder.useButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.btn_gradiant_use_selected));

                            songViewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                            songViewHolder.cardView.setSelected(true);

                        } else {
                            songViewHolder.cardView.setSelected(false);
                            AppLog.d("checkkkkk", "setSelected(false)");
                            songViewHolder.useButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.row_song_bg));

                            songViewHolder.playPauseIcon.setImageResource(R.drawable.ic_play);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // Both click listeners below test boundPosition against the current list size
                // because a filter can shrink the list after the row was bound.
                songViewHolder.useButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Clicks are ignored when the position is past the displayed rows.
                        if (boundPosition >= SongListAdapter.this.displayedSongs.size()) {
                            return;
                        }
                        // Applies from API 25 up: the original file is passed without any ffmpeg
                        // work, with the clip bounds appended as whole seconds. Example: seek
                        // 30500 ms and total 95000 ms give "…/song.mp3?30?95".
                        if (Build.VERSION.SDK_INT > 24) {
                            AppLog.d("changeSoundCheck", "Use Music If > 24 -> ");
                            AppLog.d("timeInSecond", "Start Time -> " + String.valueOf(TimeUnit.MILLISECONDS.toSeconds(SongLocalActivity.seekPosition)));
                            AppLog.d("timeInSecond", "End Time -> " + String.valueOf(TimeUnit.MILLISECONDS.toSeconds(SongLocalActivity.totalDuration)));
                            // Unity receives "path?startSeconds?endSeconds".
                            SongListAdapter.this.selectedMusicPath = boundSong.getPath() + "?" + TimeUnit.MILLISECONDS.toSeconds(SongListAdapter.getActivity(SongListAdapter.this).seekPosition) + "?" + TimeUnit.MILLISECONDS.toSeconds(SongListAdapter.getActivity(SongListAdapter.this).totalDuration);
                            AppLog.d("timeInSecond", "Unity Message -> " + SongListAdapter.this.selectedMusicPath);
                            if (MyApplication.isTemplateVideoMode) {
                                AppLog.d("changeSoundCheck", "Change Video Sound -> " + SongListAdapter.this.selectedMusicPath + " Exists -> " + new File(SongListAdapter.this.selectedMusicPath).exists());
                                UnityPlayer.UnitySendMessage("Music Manager", "changeVideoSound", SongListAdapter.this.selectedMusicPath);
                            } else if (MyApplication.isCropImageMode) {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectCropMusicPath", SongListAdapter.this.selectedMusicPath);
                            } else {
                                AppLog.d("changeSoundCheck", "Change Image Sound -> " + SongListAdapter.this.selectedMusicPath + " Exists -> " + new File(SongListAdapter.this.selectedMusicPath).exists());
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", SongListAdapter.this.selectedMusicPath);
                            }
                            if (SongListAdapter.getActivity(SongListAdapter.this) != null) {
                                AppLog.d("changeSoundCheck", "Use Music Finish Activity -> ");
                                SongListAdapter.getActivity(SongListAdapter.this).finish();
                            }
                            MyApplication.callerActivity.finish();
                            return;
                        }
                        AppLog.d("changeSoundCheck", "Use Music Else -> ");
                        // On API 24 and below the clip is first cut into temp.mp3 by useSong and
                        // the activities are closed only after that task succeeds.
                        SongListAdapter.this.useSong(boundPosition);
                    }
                });


                // Tapping a row starts that song, or toggles playback if its card is already
                // selected; playback itself is done by the activity.
                songViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (boundPosition >= SongListAdapter.this.displayedSongs.size()) {
                            return;
                        }


                        if (!boundSong.isSearchItem()) {
                            // A selected card means this song is the current one, so the tap only
                            // toggles play and pause and sets the icon to match whether the player
                            // is now active.
                            if (songViewHolder.cardView.isSelected()) {
                                SongListAdapter.getActivity(SongListAdapter.this).togglePlayback();
                                songViewHolder.playPauseIcon.setImageResource(SongListAdapter.getActivity(SongListAdapter.this).isPlayerActive() ? R.drawable.ic_pause : R.drawable.ic_play);
                                return;
                            }

                            songViewHolder.cardView.setSelected(true);


                            // A tap on the row the activity already records as playing, within the
                            // tab selected in the activity, only redraws the selected look with a
                            // play icon and does not restart playback.
                            if (SongLocalActivity.selectedTabPosition == listSource.getTabIndex()) {
                                AppLog.d("DDDUUUUU", "vvvvvvvvvvv");

                                if (SongLocalActivity.playingItemPosition == boundPosition) {
                                    AppLog.d("DDDUUUUU", "vvvvvvvvvvv1111");

                                    songViewHolder.cardView.setSelected(true);
                                    songViewHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                                    songViewHolder.playPauseIcon.setImageResource(R.drawable.ic_play);
                                    return;
                                }


                            }


                            try {
                                // Whatever is playing is paused first; any failure is only logged,
                                // so the new song still starts.
                                SongListAdapter.getActivity(SongListAdapter.this).pausePlayback();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SongListAdapter.getActivity(SongListAdapter.this).playSong(SongListAdapter.this.displayedSongs.get(boundPosition), boundPosition);


                            // Rebinds every row so each highlight is worked out again from
                            // lastPlayedIndex, clearing the previously selected card.
                            SongListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the ad container for type 1 and the song row layout for all other types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            AppLog.d("SongNativeAd", "Ad_Type");
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false), viewType);
        }
        try {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_song, parent, false));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Caches the views of one song row so binding does not look them up again.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;
        public TextView endTimeText;
        public CardView cardView;
        public TextView useButton;
        public ImageView playPauseIcon;

        public SongViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.tvMusicName);
            this.useButton = (TextView) view.findViewById(R.id.tvUseMusic);
            this.endTimeText = (TextView) view.findViewById(R.id.tvMusicEndTime);
            this.cardView = (CardView) view.findViewById(R.id.image_content);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.image_layout);
            this.playPauseIcon = (ImageView) view.findViewById(R.id.ivPopularPlayPause);
        }
    }

    /**
     * Gives the anonymous click listeners access to the adapter's activity field.
     */
    public static SongLocalActivity getActivity(SongListAdapter adapter) {
        return adapter.activity;
    }
}
