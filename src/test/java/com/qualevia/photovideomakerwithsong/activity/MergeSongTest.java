/*
 * Checks that a song is merged into a video the engine recorded and that the finished file lands
 * in the Movies folder with both audio and video streams. ffmpeg() runs the host's ffmpeg to make
 * the inputs and to inspect the result. awaitFfmpeg waits for the app's own ffmpeg to be unpacked
 * first. export() fakes the recording, calls prepareSongForCreateVideo and then createVideo,
 * drives the main looper through the video side's wait, and polls for the engine's addAudio reply.
 * The test runs export twice in one process, so state left by the first merge must not block the
 * second.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * The engine has recorded a video; the song is looped, trimmed and muxed into it with
 * ffmpeg, and the engine hears addAudioSuccess - again on a second export in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeSongTest {

    /** Runs the host's ffmpeg (the device's binary stand-in) and returns its stderr. */
    static String ffmpeg(String... args) throws Exception {
        // The command is the binary path followed by the caller's arguments unchanged.
        String[] command = new String[args.length + 1];
        command[0] = "/usr/bin/ffmpeg";
        System.arraycopy(args, 0, command, 1, args.length);
        // Standard error is merged into standard output, so one reader collects the stream info
        // that ffmpeg prints there. The output is read to its end before waitFor, so the process
        // cannot stall on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
        }
        // Waits at most 60 s; the exit code is not checked, and callers look only at the text
        // returned.
        process.waitFor(60, TimeUnit.SECONDS);
        return out.toString();
    }

    /** The app's start unpacked the device's ffmpeg (the host application installs the asset). */
    static void awaitFfmpeg(UnityPlayerActivity host) throws Exception {
        File exe = new File(host.getFilesDir(), "ffmpeg");
        // Polls for up to 60 s until the unpacked binary is executable.
        waitFor(exe::canExecute, 60);
        assertTrue(exe.canExecute());
    }

    private File export(UnityPlayerActivity host, String name, File song) throws Exception {
        File video = new File(MyApplication.downloadDir, name);
        video.getParentFile().mkdirs();
        // Writes a 3 s, 160x120, 10 fps test pattern into downloadDir, where the recorded video
        // would be.
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-pix_fmt", "yuv420p", video.getAbsolutePath());
        UnityPlayer.clearMessages();
        // The song is prepared for the span "0" to "3", matching the 3 s video, before createVideo
        // asks for the merge.
        AndroidPluginClass.prepareSongForCreateVideo(host, song.getAbsolutePath(), name, name, "0", "3");
        AndroidPluginClass.createVideo(host, song.getAbsolutePath(), MyApplication.downloadDir.getAbsolutePath(), name, "0");
        // The song is ready well within the 3 s the video side waits.
        waitFor(() -> MyApplication.audioReady, 30);
        // Advancing the main looper by three seconds releases the video side's delayed step, which
        // real time would not reach under Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Either reply ends the wait, so a failed merge stops polling early and the assertion
        // below reports it.
        waitFor(() -> lastMessage("addAudio", "addAudioSuccess") != null || lastMessage("addAudio", "addAudioFail") != null, 60);
        assertEquals("1", lastMessage("addAudio", "addAudioSuccess"));
        // The result goes to Movies/<appFolderName>/<name> on external storage.
        File out = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/" + name);
        waitFor(() -> out.length() > 0, 30);
        return out;
    }

    @Test
    public void songIsMergedIntoTheRecordedVideoTwice() throws Exception {
        UnityPlayerActivity host = host();
        awaitFfmpeg(host);
        // A device has the public Music and Movies folders.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).mkdirs();
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES).mkdirs();
        File song = new File(host.getCacheDir(), "song.mp3");
        // A 1 s, 440 Hz tone, shorter than the 3 s video, so the merge has to loop it to cover the
        // video.
        ffmpeg("-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", song.getAbsolutePath());

        for (String name : new String[]{"first.mp4", "second.mp4"}) {
            File out = export(host, name, song);
            String info = ffmpeg("-i", out.getAbsolutePath());
            assertTrue(info, info.contains("Audio:"));
            assertTrue(info, info.contains("Video:"));
            // After the merge the recorded input is gone from downloadDir.
            assertFalse(new File(MyApplication.downloadDir, name).exists());
        }
    }
}
