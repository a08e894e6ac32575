/*
 * Starts a ContentReaderThread that is handed this service, and manages two kinds of notification.
 * One is an ongoing status notification with id 1 that opens the home screen. The others are
 * new-content notifications with id 2, tagged by program id. onCreate sets up the notification
 * manager and the worker, and must run first. onStart posts the status notification and starts the
 * worker, and onDestroy interrupts it. onStartCommand stores a program's selected timestamp in the
 * "timestamp_list" preferences.
 */
package com.zennetec.agm28.a3interaction.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.HomeFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.LaunchContentActivity;

/**
 * Esta clase se encarga de obtener los contenidos de forma asíncrona
 *
 */
public class ContentService extends Service {

    /**
     * These fields are package-visible so the worker, which receives this service, can reach them.
     * specialContentsPending starts true in onCreate, and contentUp is rewritten on each start
     * command.
     */
    boolean specialContentsPending;
    boolean contentUp;

    private ContentReaderThread pullWorker;

    private NotificationManager notificationManager;

    private void showServiceNotification() {
        /* Notificación de servicio activo en la barra de notificaciones */
        Notification notification =
                new Notification(R.drawable.app_ic_stat_notify, getString(R.string.ant30_active), System.currentTimeMillis());
        /*
         * Mensaje que se mostrará al usuario una vez que acceda a las
         * notificaciones
         */

        Intent intent = new Intent(this, HomeFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pnIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, getString(R.string.notification_title_app),
                getString(R.string.notification_content), pnIntent);

        notification.flags |= Notification.FLAG_ONGOING_EVENT; // Para que la notificación sea permanente
        notification.flags |= Notification.FLAG_NO_CLEAR; // Para que no se pueda borrar

        // Id 1 is posted without a tag, so cancel(1) in cancelServiceNotification matches it and
        // never touches the tagged content notifications.
        notificationManager.notify(1, notification);
    }

    /**
     * Posted with programId as tag and id 2, so each program gets its own entry and a new one for
     * the same program replaces the old.
     */
    final void showContentNotification(final String programName, final String contentTitle, final String programId) {

        Notification notificationCnt =
                new Notification(R.drawable.app_ic_stat_notify, getString(R.string.notification_title_new_content),
                        System.currentTimeMillis());

        notificationCnt.defaults |= Notification.DEFAULT_SOUND;
        notificationCnt.defaults |= Notification.DEFAULT_VIBRATE;
        notificationCnt.defaults |= Notification.DEFAULT_LIGHTS;

        Intent launchIntent = new Intent(this, LaunchContentActivity.class);
        launchIntent.putExtra("PROGRAM_ID", programId);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // One request code per tag, so each notification keeps its own extras.
        PendingIntent pnIntent = PendingIntent.getActivity(this, programId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationCnt.setLatestEventInfo(this, programName, contentTitle, pnIntent);

        notificationManager.notify(programId, 2, notificationCnt);

    }

    /**
     * notificationId must be the programId used as tag in showContentNotification, or nothing is
     * cancelled.
     */
    final void cancelContentNotification(final String notificationId) {
        // This guard covers calls made before onCreate has obtained the manager.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId, 2);
        }
    }

    private void cancelServiceNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        pullWorker = new ContentReaderThread(this);
        specialContentsPending = true;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The status notification is cancelled only on this path, which matches onStart posting it
        // only when it starts the worker.
        if (pullWorker.isRunning()) {
            pullWorker.interrupt();
            cancelServiceNotification();
        }
        pullWorker = null;

        AppLog.logInfo("PULL_SERVICE", "Service stopped.");
    }


    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);

        // cancel(2) matches only an untagged notification with id 2. Content notifications carry a
        // program tag and are removed through cancelContentNotification.
        notificationManager.cancel(2);

        try {
            // Every start command reaches this point. The notification is shown and the worker
            // started only while isRunning reports false. An exception here is printed, not
            // rethrown.
            if (!pullWorker.isRunning()) {
                showServiceNotification();
                pullWorker.start();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }


        AppLog.logInfo("PULL_SERVICE", "Service started.");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            contentUp = intent.getBooleanExtra(AppState.contentUpKey, false);

            // -1 marks a missing timestamp. In that case, or when contentUp is false, nothing is
            // stored.
            long timestamp_selected = intent.getLongExtra(AppState.timestampKey, -1);

            String programId = intent.getStringExtra("PROGRAM_ID");

            AppLog.logWarning("PULL_SERVICE", "IS CONTENT UP : " + contentUp);

            if (contentUp && timestamp_selected != -1) {
                SharedPreferences prefs =
                        getApplicationContext().getSharedPreferences("timestamp_list", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                // The key is the program id, so a later timestamp for the same program overwrites
                // the earlier one. A missing PROGRAM_ID extra is passed as a null key as is.
                editor.putLong(programId, timestamp_selected);

                editor.commit();

            }
        }

        // The base implementation calls onStart, so the timestamp is saved before onStart checks
        // the worker and shows the notification.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
