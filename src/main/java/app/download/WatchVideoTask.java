package app.download;

import android.content.Context;

import app.media.model2.ThemeItem2;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import b.c.j;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Building an instance runs startDownload at once. The item name serves as the task source and,
 * through its last path segment, as the file name under the asset bundle directory; the activity
 * is told the item key.
 */
public class WatchVideoTask {
        public ThemeItem2 item;
        public FileUtils helper;

        public WatchVideoTask(ThemeItem2 item, Context context) {
            this.item = item;
            helper = new FileUtils();

            startDownload();
        }

        public final void startDownload() {
            b.c.r.a_2 task = b.c.g_2.b(item.getName(),
                    helper.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getName())).a();
            // Every report reaches the activity only when one is set; otherwise it is dropped,
            // though the completion and error log lines are still written.
            task.F(new b.c.f_2() {
                @Override
                public void a() {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadStart(getItem().getKey());
                    }
                }
            });
            task.D(new b.c.d_2() {
                @Override
                public void onPause() {

                }
            });
            task.C(new b.c.b_2() {
                @Override
                public void onCancel() {

                }
            });
            task.E(new b.c.e_2() {
                @Override
                public void a(j progress) {
                    // Truncating percent: 300 of 400 gives 75, 399 gives 99. The cast to int
                    // leaves 0 to 100 unchanged.
                    long percent = progress.a * 100L / progress.b;
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadProgress(getItem().getKey(), (int) percent);
                    }
                }
            });
            task.K(new b.c.c_2() {

                @Override
                public void a() {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadComplete(getItem().getKey());
                    }
                    AppLog.logMessage("OnProgressListener", "Complete");
                }

                @Override
                public void b(b.c.a_2 error) {
                    AppLog.logMessage("OnProgressListener", "Error");
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadFailed(getItem().getKey());
                    }
                }
            });
        }

        private ThemeItem2 getItem() {
            return item;
        }
    }
