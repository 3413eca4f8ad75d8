package app.download;

import android.content.Context;

import app.media.model2.ThemeItem2;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import b.c.j;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Building an instance runs startDownload at once. The item name is the task source and, via its
 * last path segment, the file name in the asset bundle directory; reports carry the item key.
 */
public class ParticleDownloadTask {
        public ThemeItem2 item;
        public FileUtils helper;

        public ParticleDownloadTask(ThemeItem2 item, Context context) {
            this.item = item;
            helper = new FileUtils();

            startDownload();
        }

        public final void startDownload() {

            b.c.r.a_2 task = b.c.g_2.b(item.getName(),
                    helper.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getName())).a();
            // Reports reach the activity only when one is set and are dropped otherwise;
            // completion and error log lines are written regardless.
            task.F(new b.c.f_2() {
                @Override
                public void a() {
                    if (MyApplication.unityPlayerActivity != null)
                        MyApplication.unityPlayerActivity.onParticleDownloadStart(getItem().getKey());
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
                    // Truncating percent: 3 of 8 gives 37, 7 gives 87. Casting to int keeps 0 to
                    // 100 unchanged.
                    long percent = progress.a * 100L / progress.b;
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onParticleDownloadProgress(getItem().getKey(), (int) percent);
                    }

                }
            });
            task.K(new b.c.c_2() {

                @Override
                public void a() {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onParticleDownloadComplete(getItem().getKey());
                    }
                    AppLog.logMessage("OnProgressListener", "Complete");

                }

                @Override
                public void b(b.c.a_2 error) {
                    // Unlike the sibling tasks, the error log here includes the error's a() value.
                    AppLog.logMessage("OnProgressListener", "Error : " + error.a());
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onParticleDownloadFailed(getItem().getKey());
                    }
                }
            });
        }

        private ThemeItem2 getItem() {
            return item;
        }
    }
