/*
 * Runs as a foreground service whose one worker thread drives a shared static download queue.
 * onStartCommand posts an ongoing notification and starts the worker the first time. The worker
 * wakes every second, starts the DownloadQueue.mAsynkList entry at index TaskCount and advances
 * TaskCount, so entries start one per second in list order. When the list is empty it resets
 * TaskCount and calls stopDownloads, which ends the loop and stops the service. Removing the app's
 * task schedules an alarm that starts the service again one second later.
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
import android.os.SystemClock;

import com.galretec.lyriq.activity.OnlineMusicActivity;
import com.galretec.lyriq.download.DownloadItem;
import com.galretec.lyriq.download.Downloader;
import com.galretec.lyriq.support.AppLog;
import com.galretec.lyriq.support.DownloadQueue;

public class FileDownloadService extends Service {

    Downloader downloader;
    FileDownloadWorker worker;
    Context appContext;
    /**
     * Loop flag read by the worker; it is cleared by stopDownloads and by the worker's
     * InterruptedException and class-loading error handlers.
     */
    boolean running = true;

    public FileDownloadService() {
        // Created once per service instance, before onCreate, and started later by onStartCommand,
        // since a Thread can only be started once.
        worker = new FileDownloadWorker();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AppLog.debug("ddlj", "SERVICE");
        AppLog.debug("gg11", "onCreate");

        appContext = getApplicationContext();
        downloader = new Downloader(appContext);
    }

    @Override
    public void onDestroy() {
        AppLog.debug("gg11", "onDestroy");
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        AppLog.debug("gg11", "onTaskRemoved");
        // Schedule a restart of this service one second after the task is removed
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT, so this PendingIntent can fire only once.
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the restart
        // can wait until the device is awake.
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePI);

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
                new Intent(getApplicationContext(), OnlineMusicActivity.class), 0);

        @SuppressLint("NewApi") Notification notification = new Notification.Builder(
                getApplicationContext()).setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true)
                .setContentTitle("Title").setContentText("Text")
                .setContentIntent(pendingIntent).build();
        // Notification id 1 ties the ongoing notification to this service while it stays in the
        // foreground.
        startForeground(1, notification);

        // Later start commands find the worker already started and skip it; once it has ended it
        // is TERMINATED, and this instance never starts it again.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }

        // START_STICKY asks the system to recreate the service after killing it, and the new
        // instance gets a fresh worker from its constructor.
        return START_STICKY;
    }

    class FileDownloadWorker extends Thread {

        @Override
        public void run() {
            while (running) {

                // Every second, start the next queued download or stop when the queue is empty
                AppLog.debug("SER", "Running...");

                try {

                    Thread.sleep(1000);

                    if (DownloadQueue.mAsynkList != null) {

                        AppLog.debug("MMM", "mAsynkList.size() = " + DownloadQueue.mAsynkList.size());

                        // TaskCount is the index of the next entry not yet started. For example,
                        // size 3 with TaskCount 1 starts entry 1 and leaves TaskCount at 2; at
                        // TaskCount 3 nothing starts until the list grows.
                        if (DownloadQueue.mAsynkList.size() > DownloadQueue.TaskCount) {

                            DownloadItem item = DownloadQueue.mAsynkList.get(DownloadQueue.TaskCount);
                            ++DownloadQueue.TaskCount;
                            // The index is passed as a string, after source, name and destination.
                            item.task.execute(item.source, item.name, item.destination, "" + item.index);

                        } else if (DownloadQueue.mAsynkList.size() == 0) {
                            // Only an empty list resets the count and stops; a non-empty list
                            // whose entries have all started keeps the worker polling.
                            DownloadQueue.TaskCount = 0;
                            // stopDownloads() interrupts this same thread. The next sleep then
                            // throws InterruptedException, which ends the loop.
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
                    // Any other exception is printed and the loop carries on to the next second.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In this class it is called only from the worker thread. Clearing running ends the worker's
     * loop at its next condition check, even though the worker is the caller.
     */
    public void stopDownloads() {

        worker.interrupt();
        running = false;
        Intent serviceIntent = new Intent(getApplicationContext(), getClass());
        // Builds a PendingIntent for this class with request code 1, cancels it and hands it to
        // AlarmManager.cancel before stopSelf stops the service.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 1, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();

        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        stopSelf();

    }
}
