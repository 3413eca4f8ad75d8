/*
 * Adds a soundtrack to a rendered video in two background steps that meet through shared flags on
 * MyApplication. prepareAudio makes the audio at least as long as the video by appending copies of
 * the file, trims it with an ffmpeg process into Music/appFolderName, and checks it by measuring
 * its duration. addAudioToVideo marks the video as ready. Whichever of the two finds both ready
 * flags set and audioMergeStarted unset does the merge: muxAudio copies tracks through
 * MediaExtractor and MediaMuxer and falls back to ffmpeg. Results go to Unity as addAudioSuccess
 * or addAudioFail, and state such as the context, progress and the last ffmpeg command lives in
 * static fields shared by every call.
 */
package app.media.ffmpeg;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.media.ffmpeg.FfmpegPaths;
import app.media.ffmpeg.ProcessUtils;
import app.media.util.AppLog;

import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAudioMerger {
    /**
     * Set by prepareAudio; runProcess casts it to Activity for progress updates, and it is passed
     * to FfmpegPaths.getExecutable and MediaPlayer.create.
     */
    public static Context appContext;
    public static String audioInputPath;
    /**
     * A scratch directory inside the app cache, created on demand by prepareAudio before the
     * looped audio is written.
     */
    public static File tempDir = new File(MyApplication.appCacheDir.getAbsolutePath(), ".tempVideo");
    public static File mergedAudioFile;
    /**
     * Set to 1 just before the trim command so runProcess parses progress from its output;
     * prepareAudio resets it to 0 at start. It stays 1 afterwards, so later runProcess calls parse
     * progress too.
     */
    public static int progressState = 0;
    /**
     * Matches ffmpeg status text such as time=00:01:05.50; parseProgress keeps the part after '='.
     */
    public static String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Returned by parseProgress for lines without a time, so the reported progress holds steady
     * between status lines.
     */
    public static float lastProgress = 0f;
    /**
     * The divisor for the percentage: the trim length in seconds, set by prepareAudio.
     */
    public static float totalSeconds;
    public static String lastOutput;
    /**
     * The fallback merge command stored by prepareAudio; addAudioToVideo runs it when the audio
     * could not be measured.
     */
    public static String[] lastCommand = new String[0];
    public static int mergeState = 0;
    /**
     * Length of the trimmed audio in seconds; a value above 0 is what marks the audio as usable.
     */
    public static float audioDurationSeconds = 0f;

    static {
        new File(tempDir, "input.txt");
        // input.mp3 in tempDir receives the looped copies; building a File object touches nothing
        // on disk.
        mergedAudioFile = new File(tempDir, "input.mp3");
        new File(tempDir, "temp.mp3");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context setAppContext(Context appContext) {
        return VideoAudioMerger.appContext = appContext;
    }


    /**
     * Milliseconds, from MediaPlayer with ffmpeg as backup; 0 when neither can tell.
     */
    public static int getDuration(String filePath){
        return getMediaDuration(filePath);
    }

    public static File getTempDir() {
        return tempDir;
    }

    public static File getMergedAudioFile() {
        return mergedAudioFile;
    }

    public static String[] getLastCommand() {
        return lastCommand;
    }

    public static String[] setLastCommand(String[] lastCommand) {
        VideoAudioMerger.lastCommand = lastCommand;
        return lastCommand;
    }

    /**
     * Blocks the calling thread until the process ends; callbackRequired only changes what the
     * UI-thread runnable logs.
     */
    public static void runFfmpeg(String[] lastCommand,boolean callbackRequired) {
        runProcess(lastCommand,callbackRequired);
    }

    /**
     * The output keeps the input file name but goes under Movies/appFolderName. The input is
     * deleted only once the output file holds data.
     */
    public static void addAudioToVideo(final Context appContex, final String audioInput, final String inputDir, final String inputName, final String fromStorage){
        // The work runs on its own thread because muxing and ffmpeg block. Setting videoReady
        // before the audioReady check lets prepareAudio start the merge itself if the audio
        // finishes later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoInputFilename = inputDir + File.separator + inputName;
                AppLog.log("VideoTime", " vidoe Input : " + videoInputFilename);
                AppLog.log("VideoTime", " vidoe Input : " + new File(videoInputFilename).exists());

                String videoOutputFilename = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_MOVIES +
                        File.separator + MyApplication.appFolderName +
                        File.separator + inputName;

                MyApplication.videoReady = true;

                // the merge starts here only once the audio has been prepared as well
                if(MyApplication.audioReady){

                    // Setting audioMergeStarted stops the other thread from merging again once
                    // this one has begun.
                    if(!MyApplication.audioMergeStarted) {
                        MyApplication.audioMergeStarted = true;

                        // A null path is how prepareAudio signals audio it could not measure; then
                        // the stored ffmpeg command does the merge instead of MediaMuxer.
                        if(MyApplication.audioFilePath != null){

                            AppLog.log("FFmpeg", "Simple Demo Call");
                            muxAudio(videoInputFilename, MyApplication.audioFilePath, videoOutputFilename);
                            // Success is sent only when the output has bytes, and the input video
                            // is deleted under the same test, so a merge that produced nothing
                            // leaves the input in place.
                            if (new File(videoOutputFilename).length() > 0)
                            UnityPlayer.UnitySendMessage("addAudio","addAudioSuccess","1");

                            if(new File(videoOutputFilename).length() > 0){
                                new File(videoInputFilename).delete();
                            }
                            // The trimmed audio is removed after the attempt, whatever its result.
                            if(new File(MyApplication.audioFilePath).exists()){
                                new File(MyApplication.audioFilePath).delete();
                            }

                        }else{

                            // runFfmpeg returns once ffmpeg exits, and addAudioSuccess follows
                            // right after.
                            runFfmpeg(getLastCommand(),true);
                            AppLog.log("FFmpeg", "Complete Execute");
                            UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                            mergeState = 0;

                            // On this path the test before deleting the input is the output file's
                            // existence rather than its length.
                            if(new File(videoOutputFilename).exists()){
                                new File(videoInputFilename).delete();
                            }
                        }
                    }
                }else{

                    // Nothing more happens on this thread; since videoReady is already set,
                    // prepareAudio starts the merge when its audio is ready.
                    AppLog.log("VideoTime", "Audio Not Ready");
                }
            }
        }).start();

    }

    public static int getMediaDuration(String file) {
        try {
            // The duration is in milliseconds. When the player cannot be created, throws or gives
            // 0, ffmpeg reads it; 0 means unknown.
            MediaPlayer player = MediaPlayer.create(appContext, Uri.parse(file));
            if (player != null) {
                int length = player.getDuration();
                // Released at once, since only the duration is needed.
                player.release();
                if (length > 0) return length;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The player does not know the file (0): ffmpeg reads its duration.
        return probeDuration(file);
    }

    /**
     * Returns the percent of totalSeconds reached, from the last time= value in the line. Example:
     * "time=00:00:15.00" with totalSeconds 30 gives (0*3600 + 0*60 + 15)*100/30 = 50.
     */
    public static float parseProgress(String line) {
        Pattern timePatternRegex = Pattern.compile(timePattern);
        Matcher matcher = timePatternRegex.matcher(line);
        float progress = lastProgress;
        // A line without "time=" returns lastProgress unchanged; a line with "time=" but no full
        // match returns 0.
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            progress = 0;
            while (matcher.find()) {
                // Keeps the text after '=', e.g. 00:00:15.00, which is then split into hours,
                // minutes and seconds.
                String progressTime = matcher.group().substring(matcher.group().lastIndexOf('=') + 1);

                String[] progressTimeArray = progressTime.split(":");
                progress = ((Float.valueOf(progressTimeArray[0]) * 3600)
                        + (Float.valueOf(progressTimeArray[1]) * 60)
                        + (Float.valueOf(progressTimeArray[2]))) * 100 / totalSeconds;
            }
            // Stored so that following lines without a time repeat this value.
            lastProgress = progress;
        }
        return progress;
    }

    /**
     * Runs the command and drains its stderr, where ffmpeg writes its log and progress, until
     * ProcessUtils.isFinished reports the end. Draining keeps the process from stalling on a full
     * pipe. The process goes to ProcessUtils.destroy in every case, including an IOException from
     * exec.
     */
    public static void runProcess(String[] command,final boolean callbackRequired) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            while (!ProcessUtils.isFinished(process)) {
                // A new reader is made on each outer pass; the inner loop reads until the stream
                // closes, which normally happens when the process exits.
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {

                    AppLog.log("FFmpeg", "line : " + line);

                    // While progressState is 1, each line is parsed and a UI-thread runnable is
                    // posted, so appContext must then be an Activity for the runOnUiThread cast.
                    if (progressState==1) {

                        final float progress = parseProgress(line);

                        AppLog.log("FFmpeg", "" + String.format(Locale.ENGLISH, "%.2f", progress));

                        ((Activity) appContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(callbackRequired){
                                    AppLog.log("ffmpeg","when flag is true");
                                }

                            }
                        });
                    }
                }
            }
            AppLog.log("FFmpeg", "Process Complete");

        } catch (IOException e) {
            AppLog.log("FFmpeg", "FFmpeg Error : " + e.getMessage());
            e.printStackTrace();
        } finally {
            ProcessUtils.destroy(process);
        }
    }


    /**
     * Returns at once; the work runs on a new thread. time is the video length in seconds as text,
     * videoInput is a name under MyApplication.downloadDir, and output1 is the file name to create
     * under Movies/appFolderName.
     */
    public static void prepareAudio(final Context appContext, final String audioInput, final String videoInput, String output1,final String fromStorage,String time){

        AppLog.log("VideoTime", "audioInput default  :" + audioInput);
        AppLog.log("VideoTime", "videoInput1 default  :" + videoInput);
        AppLog.log("VideoTime", "output1 default  :" + output1);
        AppLog.log("VideoTime", "time  :" + time);
        AppLog.log("VideoTime", "fromSdcard  :" + fromStorage);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    lastOutput = "";
                    // progressState stays 0 until the trim command, so no progress is parsed
                    // before it.
                    progressState = 0;

                    String videoInputPath = MyApplication.downloadDir + File.separator + videoInput;

                    // mkdir makes only the last directory level, so Movies is created before the
                    // app folder below it.
                    File videoFolder = new File((Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_MOVIES);
                    if (!videoFolder.exists()) {
                        videoFolder.mkdir();
                    }
                    AppLog.logDebug("moveFile", videoFolder.getAbsolutePath() + "  " + videoFolder.exists());

                    File appFolder = new File((Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);
                    if (!appFolder.exists()) {
                        appFolder.mkdir();
                    }

                    String videoOutputPath = (Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + output1;

                    // The context must be stored before getDuration, which hands it to
                    // MediaPlayer.create and to the ffmpeg path lookup.
                    setAppContext(appContext);
                    audioInputPath = audioInput;


                    float vDurationToFloat = Float.parseFloat(time);

                    int audioDuration = getDuration(audioInputPath);
                    // The cast applies to the parsed seconds before the multiply, e.g. time "12.7"
                    // gives 12 and then 12000 ms.
                    int videoDuration = (int) vDurationToFloat*1000;

                    int loopCount = 1;
                    AppLog.logWarn("ABC", "Join");

                    // audio shorter than the video: append the audio file to itself until it is long enough
                    if (videoDuration > audioDuration) {

                        AppLog.logWarn("ABC", "Join");


                        if (videoDuration > audioDuration) {
                            // Example: video 30000 ms and audio 8000 ms give 30000/8000 = 3, plus
                            // 1 = 4 copies (32000 ms), enough to cover the video. An audioDuration
                            // of 0 throws ArithmeticException, which the outer catch reports as
                            // addAudioFail.
                            loopCount = (int) (videoDuration / audioDuration);
                            loopCount = loopCount + 1;
                        }

                        if (!getTempDir().exists())
                            getTempDir().mkdirs();

                        // Copies are appended to this file, so a leftover input.mp3 is removed
                        // first; otherwise it would grow past the intended length.
                        if (getMergedAudioFile().exists()) {
                            getMergedAudioFile().delete();
                        }


                        OutputStream outputStream = null;
                        try {
                            // Opened once in append mode; each loop pass appends the whole source
                            // file.
                            outputStream = new FileOutputStream(Objects.requireNonNull(getMergedAudioFile()).getAbsolutePath(), true);
                        } catch (FileNotFoundException e) {
                            AppLog.log("CutAudioException", "Ex 1 -> " + e.getMessage());
                            e.printStackTrace();
                        }

                        for (int i = 0; i < loopCount; i++) {

                            try {
                                InputStream inputStream = new FileInputStream(audioInputPath);
                                // Copies in 1 KiB chunks; read returns -1 at end of file.
                                byte data[] = new byte[1024];
                                int count;
                                while ((count = inputStream.read(data)) != -1) {
                                    outputStream.write(data, 0, count);
                                    outputStream.flush();
                                }
                                inputStream.close();
                            } catch (IOException e) {
                                AppLog.log("CutAudioException", "Ex 2 -> " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        if (null != outputStream) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                AppLog.log("CutAudioException", "Ex 3 -> " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        // From here audioInputPath points at the looped file, so the trim reads it
                        // instead of the original.
                        audioInputPath = getMergedAudioFile().getAbsolutePath();
                    }

                    AppLog.log("VideoTime", "Calculate Video Duretion: " + videoDuration);

                    String audioOutputPath = "";
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    File musicFolder = new File((Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName);
                    if (!musicFolder.exists()) {
                        musicFolder.mkdir();
                    }
                    // The millisecond stamp gives each run its own cut_<millis>_audio.m4a in
                    // Music/appFolderName.
                    audioOutputPath = musicFolder.getAbsolutePath() + File.separator + "cut_" + timeStamp + "_audio.m4a";


                    progressState = 1;

                    // Example: videoDuration 12000 gives timeInSecond 12 and totalSeconds 12, so
                    // time=00:00:06.00 reads as 50 percent.
                    int timeInSecond = videoDuration/1000;

                    AppLog.log("VideoTime","Audio input : "+ audioInputPath);
                    totalSeconds = timeInSecond;
                    // ffmpeg trims from second 0 to timeInSecond; -y overwrites an existing output
                    // file.
                    String cm1[] = new String[]{FfmpegPaths.getExecutable(getAppContext()), "-y", "-i", audioInputPath, "-ss", "00",
                            "-to", timeInSecond + "", audioOutputPath};
                    // Stored, not run here. This ffmpeg merge with -shortest ends at the shorter
                    // stream, and addAudioToVideo uses it when the audio check below fails.
                    setLastCommand(new String[]{FfmpegPaths.getExecutable(getAppContext()), "-i", videoInputPath, "-i", audioOutputPath, "-qscale", "0", "-shortest", videoOutputPath});

                    // Blocks until the trim finishes, so the duration check below sees the
                    // finished file.
                    runProcess(cm1,false);

                    try {
                        // A duration above 0 is the test that the trimmed file can be read;
                        // milliseconds become seconds, e.g. 12000 gives 12.0.
                        audioDurationSeconds = getDuration(audioOutputPath);
                        audioDurationSeconds = audioDurationSeconds / 1000;
                        AppLog.log("FFmpeg", "is Ready Audio : " + audioDurationSeconds);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // On success the path is published and audioReady set. The merge runs here
                    // only if addAudioToVideo has already marked the video ready; otherwise that
                    // thread does it.
                    if(audioDurationSeconds > 0){
                        AppLog.log("FFmpeg", "Audio Codec Support");
                        MyApplication.audioReady = true;
                        MyApplication.audioFilePath = audioOutputPath;
                        if(MyApplication.videoReady){
                            if(!MyApplication.audioMergeStarted){
                                MyApplication.audioMergeStarted = true;
                                muxAudio(videoInputPath,audioOutputPath,videoOutputPath);
                                if (new File(videoOutputPath).length() > 0)
                                UnityPlayer.UnitySendMessage("addAudio","addAudioSuccess","1");

                                new File(videoOutputPath).exists();

                                // The trimmed audio is removed after muxing.
                                if(new File(audioOutputPath).exists()){
                                    new File(audioOutputPath).delete();
                                }

                            }
                        }else{
                            AppLog.log("VideoTime", "Video Not Ready");
                        }

                    }else{
                        AppLog.log("FFmpeg", "Audio Codec Not Support");
                        // audioReady is still set so addAudioToVideo goes ahead; the null path
                        // sends it to the stored ffmpeg command.
                        MyApplication.audioFilePath  = null;
                        MyApplication.audioReady = true;
                    }

                } catch (Resources.NotFoundException | ArithmeticException e) {
                    e.printStackTrace();
                    // Reached for an audio duration of 0 (the division in the loop count) or a
                    // missing resource; Unity then gets addAudioFail.
                    UnityPlayer.UnitySendMessage("addAudio","addAudioFail","0");
                }
            }
        }).start();

    }

    /**
     * Copies track 0 of the video file, taken as video without a type check, and the first audio/
     * track of the audio file into a new MP4. All video samples are written first, then all audio
     * samples, each with its own timestamps. An IOException sends addAudioFail to Unity, and any
     * other exception has ffmpeg redo the merge.
     */
    public static void muxAudio(String videoInPutPath,String audioPathIn,String mergeOutputPath){

        String inputPath = videoInPutPath;
        String audioPath = audioPathIn;
        String outputPath = mergeOutputPath;

        try {
            File file = new File(outputPath);
            // Makes an empty file if none exists; MediaMuxer then writes over it.
            file.createNewFile();
            String outputFile = file.getAbsolutePath();

            MediaExtractor videoExtractor = new MediaExtractor();
            File videoFile = new File(inputPath) ;
            // The video is read through a file descriptor over its full length, from 0 to
            // videoFile.length().
            videoExtractor.setDataSource(new FileInputStream(videoFile).getFD(), 0, videoFile.length());

            MediaExtractor audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioPath);

            MediaMuxer muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            videoExtractor.selectTrack(0);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
            int videoTrack = muxer.addTrack(videoFormat);

            // When adding the audio track throws, the error is only logged and audioTrack stays 0.
            int audioTrack = 0;
            MediaFormat audioFormat = null;
            try {

                // use the first audio track of the audio source
                for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                    audioFormat = audioExtractor.getTrackFormat(i);
                    if (audioFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        audioExtractor.selectTrack(i);
                        audioFormat = audioExtractor.getTrackFormat(i);
                        break;
                    }
                }
                audioTrack = muxer.addTrack(audioFormat);
            }catch (Exception e){
                AppLog.log("AddSound","Error on Sound");
            }

            // Each buffer is 16 MiB (1024*1024*16 bytes), which bounds the largest sample that
            // fits after the 100-byte offset.
            ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024 * 16);
            ByteBuffer audioBuffer = ByteBuffer.allocate(1024 * 1024 * 16);

            boolean sawEOS = false;
            // Samples are read into the buffers starting at byte 100, and BufferInfo.offset tells
            // the muxer where the data begins.
            int offset = 100;
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audiobufferInfo = new MediaCodec.BufferInfo();

            // Both sources are rewound to the first sync sample before copying.
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);


            // All tracks must be added before start, and writeSampleData is allowed only after it.
            muxer.start();
            while (!sawEOS) {
                bufferInfo.offset = offset;
                bufferInfo.size = videoExtractor.readSampleData(inputBuffer, offset);


                // audiobufferInfo.size is still 0 here, so only the video read decides the end;
                // readSampleData gives -1 when the video is exhausted.
                if (bufferInfo.size < 0 || audiobufferInfo.size < 0) {
                    sawEOS = true;
                    bufferInfo.size = 0;
                } else {
                    bufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    bufferInfo.flags = videoExtractor.getSampleFlags();
                    muxer.writeSampleData(videoTrack, inputBuffer, bufferInfo);
                    videoExtractor.advance();

                }
            }

            boolean sawEOS2 = false;
            while (!sawEOS2) {

                audiobufferInfo.offset = offset;
                audiobufferInfo.size = audioExtractor.readSampleData(audioBuffer, offset);
                // bufferInfo.size was set to 0 when the video loop ended, so only the audio read
                // ends this loop.
                if (bufferInfo.size < 0 || audiobufferInfo.size < 0) {
                    sawEOS2 = true;
                    audiobufferInfo.size = 0;
                } else {
                    audiobufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                    audiobufferInfo.flags = audioExtractor.getSampleFlags();
                    muxer.writeSampleData(audioTrack, audioBuffer, audiobufferInfo);
                    audioExtractor.advance();

                }
            }

            // clearFolderData runs after the copy and before the muxer is finalized.
            MyApplication.getInstance().clearFolderData();
            // stop finalizes the MP4; without it the file is not a complete container.
            muxer.stop();
            muxer.release();

        } catch (IOException e) {
            e.printStackTrace();
            AppLog.log("AddSound","Error : "+e.getMessage());
            UnityPlayer.UnitySendMessage("addAudio","addAudioFail","0");
        }catch (Exception e){
            AppLog.log("AddSound","Error2 : "+e.getMessage());
            e.printStackTrace();
            // MediaExtractor cannot read this input: mux with ffmpeg, as the stored lastCommand does.
            runProcess(new String[]{FfmpegPaths.getExecutable(getAppContext()), "-y", "-i", inputPath, "-i", audioPath, "-qscale", "0", "-shortest", outputPath}, false);
            // An empty output after ffmpeg counts as failure. A file with data sends nothing here,
            // and the callers' length checks decide success.
            if (new File(outputPath).length() == 0)
            UnityPlayer.UnitySendMessage("addAudio","addAudioFail","0");
        }
    }

    /** Duration in ms from the "Duration: hh:mm:ss.xx" line ffmpeg prints for the file, 0 if none. */
    public static int probeDuration(String file) {
        try {
            // ffmpeg -i with no output file lists stream info on stderr and exits. The stream is
            // read to its end before waitFor, so the process cannot stall on a full pipe.
            Process process = Runtime.getRuntime().exec(new String[]{FfmpegPaths.getExecutable(getAppContext()), "-i", file});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            int ms = 0;
            // The last matching line wins. Example: "Duration: 00:01:05.50" gives (0*3600 + 1*60 +
            // 5.50)*1000 = 65500.
            while ((line = reader.readLine()) != null) {
                Matcher m = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d\\.\\d+)").matcher(line);
                if (m.find())
                    ms = (int) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Float.parseFloat(m.group(3))) * 1000);
            }
            process.waitFor();
            return ms;
        } catch (Exception e) {
            // Any failure, including a missing executable or an interrupted wait, yields 0, the
            // same as no Duration line.
            return 0;
        }
    }

}
