/*
 * Lets the user choose a start and end window inside a video, previews it in a VideoView, and on
 * finish copies the source to a temp file, unpacks bundled assets and hands a JSON description of
 * the job to the trim activity. setVideoURI loads the video and the timeline thumbnails.
 * onVideoPrepared then sizes the view and reads the duration, and resetRange centres a window of
 * maxDuration. The range bar moves startPosition and endPosition in milliseconds, while the top
 * SeekBar maps 0..1000 onto the whole duration. During playback PlaybackHandler polls the position
 * and feeds the listeners, which move the bar and pause at endPosition. finishTrim rounds the
 * window to whole seconds and starts ExportTask; setMaxDuration must be called before the video is
 * prepared.
 */
package com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.videotrimer.view;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.media.core.trimmer.lib.video.interfaces.ProgressVideoListener;
import app.media.core.trimmer.lib.video.interfaces.BitmapLoader;
import app.media.core.trimmer.lib.video.interfaces.RangeSeekBarListener;
import app.media.core.trimmer.lib.video.interfaces.VideoReadyListener;
import app.media.core.trimmer.lib.video.thumb.Thumb;
import app.media.model2.ThemeItem2;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.storage.AssetExtractor;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTrimmerByTime extends FrameLayout {

    public static final String TAG = VideoTrimmerByTime.class.getSimpleName();
    public Context context;

    public TextView sizeText;
    public TextView selectionText;
    public TextView currentTimeText;
    public RangeSeekBarView rangeSeekBar;
    public RelativeLayout surfaceLayout;
    public ImageView playIcon;
    public VideoView videoView;
    public View timeTextView;
    public TimeLineView timeLineView;
    public ProgressBarView progressBarView;

    /**
     * Video length in milliseconds, read in onVideoPrepared; it stays 0 until then, and several
     * methods skip their work while it is 0 to avoid dividing by zero.
     */
    public int duration = 0;
    /**
     * Trim window bounds in milliseconds within 0..duration; finishTrim later truncates both to
     * whole seconds.
     */
    public int startPosition = 0;
    public int endPosition = 0;
    /**
     * Longest allowed window in milliseconds, set through setMaxDuration; if it is still 0 when
     * the video is prepared, resetRange collapses the window to the midpoint, since duration is
     * always at least 0.
     */
    public int maxDuration;

    public Uri videoUri;

    public String destinationPath;

    public BitmapLoader trimListener;

    /**
     * Order matters: index 0 forwards to onPlaybackPosition and index 1 is progressBarView, and
     * notifyTimelineListeners addresses index 1 directly when not playing.
     */
    public List<ProgressVideoListener> listeners;

    public VideoReadyListener videoListener;

    public SeekBar seekBar;
    public Dialog progressDialog;

    /**
     * Sending message 2 starts the position polling loop; removing message 2 is how pausing code
     * tries to stop it.
     */
    public final PlaybackHandler handler = new PlaybackHandler(this);

    /**
     * Cached size in bytes; setVideoURI computes it only while it is 0 or negative, so later URIs
     * keep the first size.
     */
    public long fileSize;
    /**
     * Filled by copyDefaultTemplatesToFiles on the export thread and read by the mode 3 branch of
     * ExportTask after that step.
     */
    public String templatePath = "", templateName = "";

    /**
     * Converts milliseconds to the 0..1000 scale of the top SeekBar using long arithmetic, e.g.
     * 15000 of 60000 gives 250; nothing happens before a duration is known.
     */
    private void setProgressBarPosition(int position) {
        if (duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }
    }

    /**
     * Shows a millisecond position as mm:ss or h:mm:ss, followed by the localized seconds suffix.
     */
    private void setTimeVideo(int position) {
        String shortSeconds = getContext().getString(R.string.short_seconds);
        currentTimeText.setText(String.format("%s %s", VideoTrimmerByTime.formatTime(position), shortSeconds));
    }

    /**
     * Opens directory/assetName, reads it into one buffer sized by available() with a single read,
     * decrypts it with Blowfish in mode 2 (Cipher.DECRYPT_MODE) keyed by the bytes of
     * FileUtils.getSignatureKey, and writes the plain bytes to outFile, replacing its content.
     */
    public static void decryptAssetFromDir(Context context, String assetName, File outFile, String directory) throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(FileUtils.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(2, skeySpec);
        InputStream in = context.getAssets().open(directory + "/" + assetName);
        int size = in.available();
        byte[] encrypted = new byte[size];
        in.read(encrypted);
        byte[] outEncrypted = cipher.doFinal(encrypted);
        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
        fileOutputStream.write(outEncrypted);
        in.close();
        fileOutputStream.close();
    }

    /**
     * Inverse of setProgressBarPosition: progress 0..1000 becomes milliseconds, and user drags are
     * clamped to the window with the bar snapped back, e.g. duration 60000, progress 100 gives
     * 6000, and if startPosition is 10000 the bar jumps to 166. Only the time label changes here;
     * the actual seek happens on release in seekToBarPosition.
     */
    public final void updateSeekPreview(int progress, boolean fromUser) {
        int position = (int) (duration * progress / 1000L);
        if (fromUser) {
            if (position < startPosition) {
                position = startPosition;
                setProgressBarPosition(position);

            } else if (position > endPosition) {
                position = endPosition;
                setProgressBarPosition(position);
            }

            setTimeVideo(position);
        }
    }

    /**
     * Runs when the SeekBar drag starts: stops polling, pauses and shows the play icon, then
     * pushes the current position only to progressBarView.
     */
    public final void pauseOnTouch() {
        handler.removeMessages(2);
        videoView.pause();
        playIcon.setVisibility(VISIBLE);
        notifyTimelineListeners(false);
    }

    /**
     * Runs on release: stops polling and pauses, then converts the bar to milliseconds and seeks
     * there. The local duration shadows the field and holds the target position. No clamping
     * happens here; updateSeekPreview has already snapped the bar while dragging.
     */
    public final void seekToBarPosition(SeekBar bar) {
        handler.removeMessages(2);
        videoView.pause();
        playIcon.setVisibility(VISIBLE);

        int duration = (int) ((long) this.duration * bar.getProgress() / 1000L);
        videoView.seekTo(duration);
        setTimeVideo(duration);
        notifyTimelineListeners(false);
    }

    /**
     * Export pipeline: onPreExecute shows a non-cancelable dialog and pauses playback,
     * doInBackground copies the video and unpacks the default template off the UI thread, and
     * onPostExecute builds the JSON for the trim activity on the UI thread.
     */
    public class ExportTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                TextView tv_progress_msg = progressDialog.findViewById(R.id.tv_progress_msg);
                tv_progress_msg.setText("Please Wait...");
                progressDialog.setCancelable(false);

                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();

                if (videoView != null && videoView.isPlaying()) {
                    playIcon.setVisibility(VISIBLE);
                    handler.removeMessages(2);
                    videoView.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The source is the static VideoTrimActivityByTime.selectedVideoUri, not the
                // videoUri field. The copy must come first because the JSON later points at the
                // temp.mp4 it writes. Any exception is only printed, and onPostExecute still runs.
                saveUriToFile(Uri.parse(VideoTrimActivityByTime.selectedVideoUri), new File(getVideoOutputPath(Uri.parse(VideoTrimActivityByTime.selectedVideoUri))));
                copyDefaultTemplatesToFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            progressDialog.dismiss();

            int currentSize = 1;
            // Reads the particle catalog from assets and picks a random index t; Random.nextInt
            // throws IllegalArgumentException if the list is empty.
            ArrayList<ThemeItem2> themeItemArrayList = new ArrayList<>(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_particle_bundle.json")));
            int t = new Random().nextInt(themeItemArrayList.size());
            // Only entries marked downloaded are decrypted, using the entry's mime type as the
            // asset name and its path as the output file; failures are printed and the flow
            // continues.
            if (themeItemArrayList.get(t).isDownloaded()) {
                try {
                    decryptAsset(getContext(), themeItemArrayList.get(t).getMimeType(), new File(themeItemArrayList.get(t).getPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stored as path?key in every mode, even though only mode 1 puts the particle into the
            // JSON.
            MyApplication.sharedState.selectedParticle = themeItemArrayList.get(t).getPath() + "?" + themeItemArrayList.get(t).getKey();


            // The upper bound of nextInt is exclusive, so mp3Id is 1 or 2, choosing one of two
            // bundled music files, which are copied into .asset_bundle only when missing.
            int mp3Id = ThreadLocalRandom.current().nextInt(1, 3);

            String outFolder = MyApplication.appDataDir + File.separator + ".asset_bundle";
            String pathName = AssetExtractor.copyAssetIfMissing("Slideshow Music"+mp3Id+".mp3", outFolder, context);
            String songPath = pathName;
            MyApplication.isSongReady = true;

            JSONObject jsonObject = new JSONObject();

            // The four branches differ only in template and particle fields and in actionMode.
            // Mode 0 uses the selected template with no particle, and mode 1 uses the random
            // particle with no template. Mode 2 uses the applied template. Mode 3 uses the
            // unpacked default template or nothing, depending on isTemplateFlow. In every mode
            // the activity only receives the JSON if it is registered.
            if (VideoGallaryActivity.isActive) {
                if (MyApplication.isTemplateSelected) {
                    try {
                        // Positions are milliseconds that finishTrim has already truncated to
                        // whole seconds, e.g. 22000 and 37000.
                        jsonObject.put("VideoPath", getVideoOutputPath(Uri.parse(VideoTrimActivityByTime.selectedVideoUri)));
                        jsonObject.put("videoStartPosition", startPosition);
                        jsonObject.put("videoEndPosition", endPosition);
                        jsonObject.put("SongPath", songPath);
                        jsonObject.put("TemplateBundlePath", MyApplication.templateBundlePath);
                        jsonObject.put("TemplatePrefabName", MyApplication.templatePrefabName);
                        jsonObject.put("IsVideoOrImage", "1");
                        jsonObject.put("ParticleBundlePath", "");
                        jsonObject.put("ParticlePrefabName", "");
                        jsonObject.put("CurrentSize", "" + currentSize);

                        if (MyApplication.trimActivity != null) {
                            MyApplication.trimActivity.actionMode = 0;
                            MyApplication.trimActivity.templatePath = jsonObject.toString();
                            MyApplication.getInstance().showPhotoCropAd();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("VideoPath", getVideoOutputPath(Uri.parse(VideoTrimActivityByTime.selectedVideoUri)));
                        jsonObject.put("videoStartPosition", startPosition);
                        jsonObject.put("videoEndPosition", endPosition);
                        jsonObject.put("SongPath", songPath);
                        jsonObject.put("TemplateBundlePath", "");
                        jsonObject.put("TemplatePrefabName", "");
                        jsonObject.put("IsVideoOrImage", "1");
                        jsonObject.put("ParticleBundlePath", themeItemArrayList.get(t).getPath());
                        jsonObject.put("ParticlePrefabName", themeItemArrayList.get(t).getKey());
                        jsonObject.put("CurrentSize", "" + currentSize);

                        if (MyApplication.trimActivity != null) {
                            MyApplication.trimActivity.actionMode = 1;
                            MyApplication.trimActivity.templatePath = jsonObject.toString();
                            MyApplication.getInstance().showPhotoCropAd();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (MyApplication.isTemplateSelected && MyApplication.isTemplateVideoMode) {
                try {
                    jsonObject.put("VideoPath", getVideoOutputPath(Uri.parse(VideoTrimActivityByTime.selectedVideoUri)));
                    jsonObject.put("videoStartPosition", startPosition);
                    jsonObject.put("videoEndPosition", endPosition);
                    jsonObject.put("SongPath", songPath);
                    jsonObject.put("TemplateBundlePath", MyApplication.templateBundlePath);
                    jsonObject.put("TemplatePrefabName", MyApplication.templatePrefabName);
                    jsonObject.put("IsVideoOrImage", "1");
                    jsonObject.put("ParticleBundlePath", "");
                    jsonObject.put("ParticlePrefabName", "");
                    jsonObject.put("CurrentSize", "" + currentSize);

                    if (MyApplication.trimActivity != null) {
                        MyApplication.trimActivity.actionMode = 2;
                        MyApplication.trimActivity.templatePath = jsonObject.toString();
                        MyApplication.getInstance().showPhotoCropAd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonObject.put("VideoPath", getVideoOutputPath(Uri.parse(VideoTrimActivityByTime.selectedVideoUri)));
                    jsonObject.put("videoStartPosition", startPosition);
                    jsonObject.put("videoEndPosition", endPosition);
                    jsonObject.put("SongPath", songPath);
                    // templatePath and templateName were set during doInBackground by
                    // copyDefaultTemplatesToFiles, which always finishes before onPostExecute.
                    if (MyApplication.isTemplateFlow) {
                        jsonObject.put("TemplateBundlePath", templatePath);
                        jsonObject.put("TemplatePrefabName", templateName);
                    } else {
                        jsonObject.put("TemplateBundlePath", "");
                        jsonObject.put("TemplatePrefabName", "");
                    }
                    jsonObject.put("IsVideoOrImage", "1");
                    jsonObject.put("ParticleBundlePath", "");
                    jsonObject.put("ParticlePrefabName", "");
                    jsonObject.put("CurrentSize", "" + currentSize);
                    Log.d("TagPath", "->" + jsonObject.toString());

                    if (MyApplication.trimActivity != null) {
                        MyApplication.trimActivity.actionMode = 3;
                        MyApplication.trimActivity.templatePath = jsonObject.toString();
                        MyApplication.getInstance().showPhotoCropAd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a whole asset into one buffer sized by available() and decodes it as UTF-8. On
     * IOException it prints the error and returns null.
     */
    public String readAssetText(String fileName) {
        try {
            InputStream is = getContext().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds outputDir/tempAudioName/ with a trailing separator, creating the folders first, so
     * callers can append a file name.
     */
    public final String getAppTempCropPath() {
        String path =
                getOutputPath() + FileUtils.tempAudioName + File.separator;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    /**
     * Returns the absolute path of MyApplication.outputDir with a trailing separator, creating the
     * directory if it is missing.
     */
    public final String getOutputPath() {
        String outputPath = MyApplication.outputDir.getAbsolutePath()
                + File.separator;
        if (!MyApplication.outputDir.exists()) {
            MyApplication.outputDir.mkdirs();
        }
        return outputPath;
    }

    // Decrypts the bundled video templates into the app's files directory.
    public final void copyDefaultTemplatesToFiles() {
        // mkdir creates only this one level, under the existing files directory.
        File outFolder = new File(getContext().getFilesDir(), "defaultVideoTemplate");
        if (!outFolder.exists()) {
            outFolder.mkdir();
        }
        try {
            // Every entry in the asset folder is decrypted; only the entry with the known name is
            // given the .unity3d output name.
            String[] templates = getContext().getAssets().list("asset_videotemplete_bundle");
            for (String template : templates) {
                String configName = "";
                if (template.equalsIgnoreCase("Hk Vt Default_vid.encrpt")) {
                    configName = "Hk Vt Default_vid.unity3d";
                }
                File config = new File(outFolder, configName);
                // Overwritten on each loop pass, so after the loop these fields describe the last
                // entry handled. The prefab name is fixed.
                templatePath = config.getAbsolutePath();
                templateName = "Hk Vt Default_vid";
                try {
                    decryptAssetFromDir(getContext(), template, config, "asset_videotemplete_bundle");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the content in 4 KB chunks until read returns 0 or less. A failing openInputStream
     * throws FileNotFoundException to the caller, while copy errors are only logged.
     */
    public void saveUriToFile(Uri uri, File outputFile) throws FileNotFoundException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (Exception e) {
            Log.e("Save File", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * XML inflation constructor: delegates to the three-argument one, which already inflates and
     * wires the views.
     */
    public VideoTrimmerByTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public VideoTrimmerByTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews uses its parameter, so it does not depend on the context field assigned on the
        // next line.
        initViews(context);
        this.context = context;
    }

    /**
     * Inflates view_time_line into this layout and binds the children. setupListeners and
     * adjustThumbMargins must run after binding because both use these views.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        seekBar = findViewById(R.id.handlerTop);
        progressBarView = findViewById(R.id.timeVideoView);
        rangeSeekBar = findViewById(R.id.timeLineBar);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video_loader);
        playIcon = findViewById(R.id.icon_video_play);
        timeTextView = findViewById(R.id.timeText);
        sizeText = findViewById(R.id.textSize);
        selectionText = findViewById(R.id.textTimeSelection);
        currentTimeText = findViewById(R.id.textTime);
        timeLineView = findViewById(R.id.timeLineView);

        setupListeners();
        adjustThumbMargins();
    }

    public final void setupListeners() {
        listeners = new ArrayList<>();
        // Index 0: forwards playback positions to onPlaybackPosition, which moves the bar and
        // stops at endPosition.
        listeners.add(new ProgressVideoListener() {
            @Override
            public void onProgressUpdate(int currentMillis, int totalMillis, float currentPercent) {
                onPlaybackPosition(currentMillis);
            }
        });
        listeners.add(progressBarView);

        // A confirmed single tap toggles play and pause; the touch listener below consumes every
        // event so that taps reach this detector.
        GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        togglePlaybackState();
                        return true;
                    }
                }
        );

        // Reports the MediaPlayer what code to trimListener. Returning false leaves the
        // VideoView's default error handling in place.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (trimListener != null) {
                trimListener.onError("Something went wrong reason : " + what);
            }
            return false;
        });

        videoView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        // Range thumbs: a drag start pauses playback and each move updates the window.
        // progressBarView is registered as a second listener on the same bar.
        rangeSeekBar.addOnRangeSeekBarListener(new RangeSeekBarListener() {
            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
                VideoTrimmerByTime.this.pausePlayback();
            }

            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int thumb, float value) {

            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int thumb, float value) {

            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
                Log.e("TagSEEEEK", "innnn : " + thumb + " :: " + value);
                onRangeChanged(thumb, value);
            }
        });
        rangeSeekBar.addOnRangeSeekBarListener(progressBarView);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekPreview(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseOnTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekToBarPosition(seekBar);
            }
        });

        // Preparation is asynchronous after setVideoURI, and completion rewinds to startPosition
        // so the next play starts inside the window.
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));

        videoView.setOnCompletionListener(mp -> seekToStart());
    }

    /**
     * The range bar reports percent 0..100, e.g. duration 60000 and value 25 give 15000 ms. Only
     * the start thumb seeks the video, while the end thumb just moves the bound. The SeekBar is
     * then reset to the start position in both cases.
     */
    public void onRangeChanged(int thumb, float value) {
        if (thumb == 0) {
            startPosition = (int) (duration * value / 100.0f);
            videoView.seekTo(startPosition);
        } else if (thumb == 1) {
            endPosition = (int) (duration * value / 100.0f);
        }
        setProgressBarPosition(startPosition);
        updateRangeText();
    }

    /**
     * Stops polling, pauses and shows the play icon, without notifying any listeners.
     */
    public final void pausePlayback() {
        handler.removeMessages(2);
        videoView.pause();
        playIcon.setVisibility(VISIBLE);
    }

    public final void seekToStart() {
        videoView.seekTo(startPosition);
    }

    /**
     * Fits the video inside surfaceLayout while keeping its aspect ratio, e.g. 1920x1080 (1.78) in
     * a 1080x1080 area (1.0) gives 1080x607. The area must already be laid out, since its current
     * width and height are read here. Afterwards the duration is read, the window is reset and the
     * labels are filled.
     */
    public final void onVideoPrepared(MediaPlayer mp) {
        Log.e("TagonVideoPrepared", "innn");
        float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
        int screenWidth = surfaceLayout.getWidth();
        int screenHeight = surfaceLayout.getHeight();
        float screenProportion = (float) screenWidth / (float) screenHeight;

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();

        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }
        videoView.setLayoutParams(lp);

        playIcon.setVisibility(VISIBLE);

        duration = videoView.getDuration();
        resetRange();
        updateRangeText();
        setTimeVideo(0);

        if (videoListener != null) videoListener.onVideoPrepared();

    }

    /**
     * A video at least maxDuration long gets a centred window, e.g. duration 60000 and max 15000
     * give 22500..37500 with thumbs at 37 and 62 (integer percent). A shorter video gets the full
     * range, and its thumb values are left as they are.
     */
    public final void resetRange() {
        Log.e("TagonVideoPrepared", "setSeekBarPosition : " + duration + ":::: " + maxDuration);
        if (duration >= maxDuration) {
            Log.e("TagonVideoPrepared", "setSeekBarPosition >=");
            startPosition = (duration / 2) - (maxDuration / 2);
            endPosition = (duration / 2) + (maxDuration / 2);
            rangeSeekBar.setThumbValue(0, (startPosition * 100) / duration);
            rangeSeekBar.setThumbValue(1, (endPosition * 100) / duration);
        } else {
            startPosition = 0;
            endPosition = duration;
        }

        setProgressBarPosition(startPosition);
        videoView.seekTo(startPosition);

        rangeSeekBar.refreshThumbs();
    }

    /**
     * Shows the window as start - end, each with the localized seconds suffix.
     */
    public final void updateRangeText() {
        String shortSeconds = getContext().getString(R.string.short_seconds);
        selectionText.setText(String.format("%s %s - %s %s",
                VideoTrimmerByTime.formatTime(startPosition), shortSeconds,
                VideoTrimmerByTime.formatTime(endPosition), shortSeconds));
    }

    /**
     * Uses the first range thumb's width, e.g. 40, and half the SeekBar thumb's minimum width,
     * e.g. 15. The SeekBar gets margins of 25 so its knob centre lines up with the inner edge of
     * the range thumbs, while the timeline and progress views get margins of 40.
     */
    public final void adjustThumbMargins() {
        int width = ((Thumb) rangeSeekBar.getThumbs().get(0)).getThumbWidth();
        int margin = seekBar.getThumb().getMinimumWidth() / 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        lp.setMargins((width - margin), 0, (width - margin), 0);
        seekBar.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) timeLineView.getLayoutParams();
        lp.setMargins(width, 0, width, 0);
        timeLineView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) progressBarView.getLayoutParams();
        lp.setMargins(width, 0, width, 0);
        progressBarView.setLayoutParams(lp);
    }

    /**
     * Called from polling through listener 0. At or past endPosition it stops polling, pauses and
     * sets needsSeek so the next play restarts at startPosition. Otherwise it moves the bar and
     * the time label.
     */
    public final void onPlaybackPosition(int currentPosition) {
        if (videoView == null) {
            return;
        }

        if (currentPosition >= endPosition) {
            handler.removeMessages(2);
            videoView.pause();
            playIcon.setVisibility(VISIBLE);
            needsSeek = true;
            return;
        } else {
            if (seekBar != null) {
                setProgressBarPosition(currentPosition);
            }
        }

        setTimeVideo(currentPosition);
    }

    /**
     * Starts true so the first play also seeks to startPosition; it is set again each time
     * playback reaches the end of the window.
     */
    public boolean needsSeek = true;

    /**
     * A playing video is paused and polling is stopped. Otherwise the video first rewinds to
     * startPosition if needed, then polling starts through message 2 and playback begins.
     */
    public final void togglePlaybackState() {
        if (videoView.isPlaying()) {
            playIcon.setVisibility(VISIBLE);
            handler.removeMessages(2);
            videoView.pause();
        } else {
            playIcon.setVisibility(GONE);

            if (needsSeek) {
                needsSeek = false;
                videoView.seekTo(startPosition);
            }

            handler.sendEmptyMessage(2);
            videoView.start();
        }
    }

    /**
     * While playing, every listener receives the position. Otherwise only index 1,
     * progressBarView, does, so the play-position logic does not run. Percent uses integer
     * arithmetic, e.g. 30000 of 60000 gives 50. Nothing happens before a duration is known.
     */
    public final void notifyTimelineListeners(boolean playing) {
        if (duration == 0) return;

        int position = videoView.getCurrentPosition();

        if (playing) {
            for (ProgressVideoListener item : listeners) {
                item.onProgressUpdate(position, duration, (position * 100) / duration);
            }
        } else {
            ProgressVideoListener item = listeners.get(1);
            item.onProgressUpdate(position, duration, (position * 100) / duration);
        }
    }

    /**
     * Truncates both bounds to whole seconds and keeps them in the fields, e.g. 22500..37500
     * becomes 22000..37000, a length of 15 s. Any length under 1 s only shows a toast. Otherwise
     * folder data is cleared, and the export runs on the shared thread pool when a source URI
     * exists. Both flags are set either way.
     */
    public void finishTrim() {
        Log.e("TAGDuration", "Duration : " + endPosition + " :: " + startPosition);
        startPosition = (int) (TimeUnit.MILLISECONDS.toSeconds(startPosition) * 1000);
        endPosition = (int) (TimeUnit.MILLISECONDS.toSeconds(endPosition) * 1000);
        Log.e("TAGDuration::", "Converted Duration : " + endPosition + " :: " + startPosition);

        int duration = endPosition > startPosition ? ((endPosition - startPosition) / 1000) : 0;

        if (duration > 0) {
            MyApplication.getInstance().clearFolderData();
            try {
                if (VideoTrimActivityByTime.selectedVideoUri != null) {
                    new ExportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyApplication.isVideoTrimmed = true;
            MyApplication.isFromVideoTrim = true;
        } else {
            Toast.makeText(getContext(), "Please select atleast 1 sec", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the view through a WeakReference, so queued messages do not keep it reachable. Once
     * the view has been collected or has no VideoView, messages are ignored.
     */
    public static class PlaybackHandler extends Handler {

        public final WeakReference<VideoTrimmerByTime> timeRef;

        public PlaybackHandler(VideoTrimmerByTime trimmer) {
            timeRef = new WeakReference<>(trimmer);
        }

        @Override
        public void handleMessage(Message message) {
            VideoTrimmerByTime trimmer = timeRef.get();
            if (trimmer == null || trimmer.videoView == null) {
                return;
            }

            // Each message pushes the position to all listeners, then re-posts itself every 10 ms
            // while the video is playing; polling ends once isPlaying is false.
            trimmer.notifyTimelineListeners(true);

            if (trimmer.videoView.isPlaying()) {
                sendEmptyMessageDelayed(0, 10);
            }
        }

    }

    /**
     * Splits milliseconds into hours, minutes and seconds, e.g. 3725000 gives "1:02:05" and 65000
     * gives "01:05". The hour field appears only when it is non-zero.
     */
    public static String formatTime(int milliSeconds) {
        // format minutes and seconds
        int sec = milliSeconds / 1000 % 60;
        int min = milliSeconds / 1000 / 60 % 60;
        int hr = milliSeconds / 1000 / 3600;
        Formatter mFormatter = new Formatter();
        String timeStr = hr > 0 ? mFormatter.format("%d:%02d:%02d", hr, min, sec).toString() : mFormatter.format("%02d:%02d", min, sec).toString();
        return timeStr;
    }

    public void setDestinationPath(final String finalPath) {
        // Only stores and logs the path.
        destinationPath = finalPath;
        Log.d(TAG, "Setting custom path " + destinationPath);
    }

    /**
     * Converts seconds to milliseconds. Call this before the video is prepared, because resetRange
     * reads it then.
     */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds * 1000;
    }

    public void setOnK4LVideoListener(VideoReadyListener onK4LVideoListener) {
        videoListener = onK4LVideoListener;
    }

    /**
     * This listener receives the VideoView error callback.
     */
    public void setOnTrimVideoListener(BitmapLoader onTrimVideoListener) {
        trimListener = onTrimVideoListener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        timeTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Asks the provider for OpenableColumns.SIZE. A null cursor, an empty result or any exception
     * gives 0, and try-with-resources closes the cursor.
     */
    public long contentSize(Uri uri) {
        try (android.database.Cursor cursor = getContext().getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.SIZE}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setVideoURI(final Uri videoURI) {
        videoUri = videoURI;

        // The size is computed only once: a content URI asks its provider, any other URI is read as a
        // file path.
        // Above 1000 KB it is shown in whole MB by integer division, so 1500 KB shows as 1 MB.
        if (fileSize <= 0) {
            fileSize = "content".equals(videoUri.getScheme()) ? contentSize(videoUri) : new File(videoUri.getPath()).length();
            long fileSizeInKB = fileSize / 1024;
            if (fileSizeInKB > 1000) {
                long fileSizeInMB = fileSizeInKB / 1024;
                sizeText.setText(String.format("%s %s", fileSizeInMB, getContext().getString(R.string.megabyte)));
            } else {
                sizeText.setText(String.format("%s %s", fileSizeInKB, getContext().getString(R.string.kilobyte)));
            }
        }

        // Starts asynchronous preparation, which later calls onVideoPrepared, and loads the
        // timeline thumbnails from the same URI.
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        timeLineView.setVideo(videoUri);
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE, and the asset is looked up at the root of the assets folder.
     */
    public final void decryptAsset(Context context, String fname, File outFile) throws Exception {
        cryptAssetToFile(2, context, fname, outFile);
    }

    /**
     * Passes mode straight to Cipher.init (1 to encrypt, 2 to decrypt) and otherwise works like
     * decryptAssetFromDir: the whole asset goes into one buffer sized by available(), then
     * cipher.doFinal, then the output file is overwritten.
     */
    public final void cryptAssetToFile(int mode, Context context, String fname, File outFile) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(FileUtils.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);
        InputStream in = context.getAssets().open(fname);
        int size = in.available();
        byte[] encrypted = new byte[size];
        in.read(encrypted);
        byte[] outEncrypted = cipher.doFinal(encrypted);
        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
        fileOutputStream.write(outEncrypted);
        in.close();
        fileOutputStream.close();
    }

    /**
     * Every call yields the same temp.mp4 path under the crop folder, so each export overwrites
     * the previous copy.
     */
    public String getVideoOutputPath(Uri mSrc) {
        return getAppTempCropPath() + "/temp.mp4";
    }

}
