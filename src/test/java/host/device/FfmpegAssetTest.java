package host.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import app.media.ffmpeg.VideoAudioMerger;

/** At the app's start FfmpegLoader installs the encrypted ffmpeg asset, and the song merge of the export runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class FfmpegAssetTest {

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void loaderUnpacksTheAssetAndTheMergerAddsTheSongWithIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File ffmpeg = new File(MyApplication.getInstance().getFilesDir(), "ffmpeg");

        await("ffmpeg unpacked", ffmpeg::exists);
        await("ffmpeg made executable", ffmpeg::canExecute);

        File video = new File(MyApplication.downloadDir, "recorded.mp4");
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        run(FfmpegAsset.HOST_FFMPEG, "-y", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=3", "-pix_fmt", "yuv420p", video.getPath());
        run(FfmpegAsset.HOST_FFMPEG, "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", song.getPath());
        UnityPlayer.clearMessages();
        MyApplication.audioReady = MyApplication.videoReady = MyApplication.audioMergeStarted = false;
        MyApplication.audioFilePath = null;

        VideoAudioMerger.prepareAudio(activity, song.getPath(), video.getName(), video.getName(), "0", "3");
        await("song cut", () -> MyApplication.audioReady);
        VideoAudioMerger.addAudioToVideo(activity, song.getPath(), video.getParent(), video.getName(), "0");
        await("merge reported", () -> !UnityPlayer.getMessages().isEmpty());

        assertEquals(Arrays.asList("addAudio", "addAudioSuccess", "1"), Arrays.asList(UnityPlayer.getMessages().get(0)));
        File merged = new File(Environment.getExternalStorageDirectory(), "Movies/" + MyApplication.appFolderName + "/recorded.mp4");
        Process probe = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", merged.getPath()).start();
        assertEquals("video\naudio\n", new String(probe.getInputStream().readAllBytes()));
    }
}
