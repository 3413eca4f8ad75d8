/*
 * Foreground service that works through DownloadQueue.mAsynkListVideo one entry per second.
 * onStartCommand posts an ongoing notification and starts the worker once. The worker calls
 * execute() on the VideoDownloadTask at TaskCountVideo and advances that index, and an empty list
 * resets the index and calls stopDownloads, which onDestroy also runs. It matches
 * TheameDownloadService except that an InterruptedException leaves the loop through the cleared
 * flag rather than a return.
 */
package com.galretec.lyriq.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.support.AppLog;
import com.galretec.lyriq.support.DownloadQueue;
import com.galretec.lyriq.task.VideoDownloadTask;

public class VideoDownloadService extends Service {

    VideoDownloadWorker worker;
    Context appContext;

    /**
     * Cleared by stopDownloads and by the worker's catch blocks; the while loop checks it before
     * each one-second sleep.
     */
    boolean running = true;

    public VideoDownloadService() {
        // The worker exists from construction, but only onStartCommand starts it.
        worker = new VideoDownloadWorker();
    }


    @Override
    public void onCreate() {

        AppLog.debug("ddlj", "SERVICE");
        AppLog.debug("gg11", "onCreate");

        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        AppLog.debug("gg11", "onDestroy");
        super.onDestroy();
        // This runs after super.onDestroy(). Interrupting the worker ends its loop.
        stopDownloads();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        AppLog.debug("gg11", "onTaskRemoved");

        // Task removal only logs, and the service is not rescheduled.
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug("gg11", "onStartCommand");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), MainActivity.class), 0);

        @SuppressLint("NewApi") Notification notification = new Notification.Builder(
                getApplicationContext()).setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true)
                .setContentTitle("Title").setContentText("Text")
                .setContentIntent(pendingIntent).build();
        startForeground(1, notification);

        // A thread is NEW only before its first start, so later start commands leave a running or
        // finished worker alone, since a Thread cannot be started twice.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // instance builds its own worker.
        return START_STICKY;
    }

    class VideoDownloadWorker extends Thread {

        @Override
        public void run() {
            while (running) {

                // Every second, start the next queued video download or stop when the queue is empty
                AppLog.debug("SER", "Running...");

                try {

                    Thread.sleep(1000);

                    if (DownloadQueue.mAsynkListVideo != null) {

                        AppLog.debug("MMM", "mAsynkListVideo.size() = " + DownloadQueue.mAsynkListVideo.size());
                        AppLog.debug("MMM", "Utils.TaskCountVideo = " + DownloadQueue.TaskCountVideo);

                        // Negative values are never written in this class; one written elsewhere
                        // is clamped to 0 so get() receives a valid index.
                        if (DownloadQueue.TaskCountVideo < 0) {
                            DownloadQueue.TaskCountVideo = 0;
                        }

                        if (DownloadQueue.mAsynkListVideo.size() > DownloadQueue.TaskCountVideo && DownloadQueue.TaskCountVideo > -1) {

                            // For example, with three entries and index 2, entry 2 starts now and
                            // the index becomes 3. Later ticks start nothing until a fourth entry
                            // is added or the list is emptied.
                            VideoDownloadTask item = DownloadQueue.mAsynkListVideo.get(DownloadQueue.TaskCountVideo);
                            ++DownloadQueue.TaskCountVideo;
                            item.execute();

                        } else if (DownloadQueue.mAsynkListVideo.size() == 0) {
                            // Only an empty list resets and stops; when every entry has run but
                            // the list still holds them, polling goes on.
                            DownloadQueue.TaskCountVideo = 0;
                            // The interrupt from stopDownloads() hits the next sleep, and the
                            // InterruptedException handler ends the loop.
                            stopDownloads();
                        }
                    }

                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    running = false;
                    // An interrupt ends the loop; class-loading errors terminate the whole process.

                } catch (ExceptionInInitializerError ed) {
                    ed.printStackTrace();
                    running = false;
                    System.exit(0);

                } catch (NoClassDefFoundError nd) {
                    nd.printStackTrace();
                    running = false;
                    System.exit(0);

                } catch (Exception e) {
                    // Other exceptions are printed and the loop continues with the next tick.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from the worker on an empty list and from onDestroy. The worker's call leads to
     * stopSelf and so to onDestroy, which runs this a second time. The PendingIntent built here
     * uses request code 1 and is cancelled both directly and through AlarmManager before stopSelf.
     */
    public void stopDownloads() {

        worker.interrupt();
        running = false;
        Intent serviceIntent = new Intent(getApplicationContext(), getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 1, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();

        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        stopSelf();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
