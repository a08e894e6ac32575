/*
 * Runs a background polling loop for a ContentService. After an initial five-second delay, it asks
 * the pull API for content data every five seconds and has the application cache parse it into
 * content objects. Each content whose event time is newer than the one stored for its program
 * either opens LaunchContentActivity or raises a notification, depending on the service's
 * contentUp flag. Special contents are fetched only when the service's specialContentsPending flag
 * is set. Regular and special contents keep their timestamps in separate preference files, so each
 * stream is deduplicated on its own.
 */
package com.zennetec.agm28.a3interaction.services;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.dorroria.exception.api.ApiTvInteractivaWrapperException;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.activities.DialogContentFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.LaunchContentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.List;

/**
 * Polling thread owned by a ContentService, which it reads flags from and uses to start activities
 * and show notifications.
 */
class ContentReaderThread extends Thread {
    /**
     * Shared with the service: this thread reads contentUp and reads and clears
     * specialContentsPending on it.
     */
    final ContentService service;
    /**
     * Set true when run starts and false once the loop is interrupted; isRunning reports it.
     */
    private boolean running = false;

    public ContentReaderThread(ContentService service) {
        super("ReaderThread");
        this.service = service;
    }

    /**
     * Method that composes and shows the special contents of the programs in the user's settings
     *
     * @param contentList List which contains the a/some content/contents to notify
     */
    private void notifySpecialContents(List<BaseContentADTO> contentList) {
        // Only the first new, matching content in one pass may open the activity; later ones in
        // the same list become notifications.
        boolean isFirst = true;
        BaseContentADTO content;
        for (int i = 0; i < contentList.size(); i++) {
            content = contentList.get(i);
            // The check also records the new timestamp, so a content is treated as new only once;
            // later polls with the same event time skip it.
            if (!isSpecialContentUnchanged(service.getApplication(), content)) {
                // The settings cache is cleared first so the program list is reloaded rather than
                // taken from a stale cache.
                ListCache.clearSettings();
                ListCache.getSettings(service.getApplication());
                List<UserProgramADTO> listSettings = ListCache.getSettings(service.getApplication());
                for (UserProgramADTO programADTO : listSettings) {
                    if (programADTO.getId().equals(content.getProgramId())) {
                        // An activity is launched only when no content screen is up and this is
                        // the first match; otherwise the user gets a notification with the program
                        // name and content title.
                        if (!service.contentUp && isFirst) {
                            // Any pending notification for this program is removed before its
                            // content is opened directly.
                            service.cancelContentNotification(content.getProgramId());
                            Intent intent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), LaunchContentActivity.class);
                            intent.putExtra("PROGRAM_ID", content.getProgramId());
                            // This flag tells LaunchContentActivity that the program id refers to
                            // special contents rather than regular ones.
                            intent.putExtra("SPECIAL_CONTENTS", true);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a service context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(intent);
                        } else {
                            AppLog.logInfo("PULL_SERVICE", "Tenemos un contenido abierto, procedemos a informar al usuario que hay nuevos contenidos.");
                            service.showContentNotification(programADTO.getName(), content.getTitle(), content.getProgramId());
                        }
                        isFirst = false;
                    }
                }
            }
        }
    }

    /**
     * Checks if a received content is unchanged (the comparison is by timestamp)
     *
     * @param application Associated Application object
     * @param content     Received content to check
     * @return true if the content's timestamp is not newer than the stored one
     */
    private boolean isSpecialContentUnchanged(Application application, BaseContentADTO content) {
        boolean unchanged = false;
        AppLog.logWarning("TIMESTAMP SPECIAL", "Comparamos timestamp anterior con el actual..");
        // Special contents use their own preference file, separate from timestamp_list, so a
        // regular content never masks a special one for the same program.
        SharedPreferences timestamps = service.getApplicationContext().getSharedPreferences("special_timestamp_list", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = timestamps.edit();
        // A missing entry reads as -1, so the first content seen for a program counts as new for
        // any event time of 0 or more.
        long timestamp = timestamps.getLong(content.getProgramId(), -1);
        AppLog.logInfo("TIMESTAMP SPECIAL", "Antiguo timestamp: " + timestamp + " Actual timestamp: " + content.getEventTime());
        // The comparison is strict: for example, with 1000 stored, an event time of 1000 is
        // unchanged and 1001 is new and overwrites the stored value.
        if (content.getEventTime() > timestamp) {
            AppLog.logInfo("TIMESTAMP SPECIAL", "El contenido es nuevo.");
            editor.putLong(content.getProgramId(), content.getEventTime());
            // commit writes synchronously, so the stored timestamp is in place before the next
            // content in the list is checked.
            editor.commit();
        } else {
            AppLog.logInfo("TIMESTAMP SPECIAL", "El contenido es el mismo que el anterior.");
            unchanged = true;
        }
        return unchanged;
    }

    /**
     * Method that composes and shows the contents which users are interested in
     *
     * @param contentList List which contains the a/some content/contents to notify
     */
    private void notifyContents(List<BaseContentADTO> contentList) {
        boolean isFirst = true;
        BaseContentADTO content;
        for (int i = 0; i < contentList.size(); i++) {
            content = contentList.get(i);
            if (!isContentUnchanged(service.getApplication(), content)) {
                ListCache.clearSettings();
                ListCache.getSettings(service.getApplication());
                List<UserProgramADTO> listSettings = ListCache.getSettings(service.getApplication());
                for (UserProgramADTO programADTO : listSettings) {
                    if (programADTO.getId().equals(content.getProgramId())) {
                        AppLog.logInfo("PULL_SERVICE", "programId=" + programADTO.getId() + " nombre=" + programADTO.getName() +
                                " suscrito=" + programADTO.isSubscribed() + " participando=" + programADTO.isBroadcastSubscribed());
                        // Only subscribed programs get an activity or notification; unsubscribed
                        // ones are logged and skipped.
                        if (programADTO.isSubscribed()) {
                            // Unlike the special path, this path requires broadcast subscription
                            // before showing the content.
                            if (programADTO.isBroadcastSubscribed()) {
                                if (!service.contentUp && isFirst) {
                                    service.cancelContentNotification(content.getProgramId());
                                    Intent intent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), LaunchContentActivity.class);
                                    intent.putExtra("PROGRAM_ID", content.getProgramId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    service.startActivity(intent);
                                } else {
                                    AppLog.logInfo("PULL_SERVICE", "Tenemos un contenido abierto, procedemos a informar al usuario que hay nuevos contenidos.");
                                    service.showContentNotification(programADTO.getName(), content.getTitle(), content.getProgramId());
                                }
                                // isFirst is cleared only on this branch, so a dialog shown for an
                                // earlier content does not stop a later content from opening the
                                // activity.
                                isFirst = false;
                                // Each break stops the scan at the first program whose id matches
                                // the content.
                                break;
                            } else {
                                AppLog.logInfo("PULL_SERVICE", "El usuario no está suscrito a esta emisión");
                                // When the user is subscribed but not broadcast-subscribed, a
                                // dialog activity receives the program object so the user can
                                // decide.
                                service.startActivity(new Intent(SpecificAppInstance.getInstance().getApplicationContext(), DialogContentFragmentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("EXTRA_PROGRAM", programADTO));
                                break;
                            }
                        } else {
                            AppLog.logInfo("PULL_SERVICE", "El usuario no está interesado en este contenido");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks if a received content is unchanged (the comparison is by timestamp)
     *
     * @param application Associated Application object
     * @param content     Received content to check
     * @return true if the content's timestamp is not newer than the stored one
     */
    private boolean isContentUnchanged(Application application, BaseContentADTO content) {
        boolean unchanged = false;
        AppLog.logWarning("TIMESTAMP", "Comparamos timestamp anterior con el actual..");
        // Regular contents keep their timestamps in timestamp_list, keyed by program id, separate
        // from special contents.
        SharedPreferences timestamps = service.getApplicationContext().getSharedPreferences("timestamp_list", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = timestamps.edit();
        long timestamp = timestamps.getLong(content.getProgramId(), -1);
        AppLog.logInfo("TIMESTAMP", "Antiguo timestamp: " + timestamp + " Actual timestamp: " + content.getEventTime());
        if (content.getEventTime() > timestamp) {
            AppLog.logInfo("TIMESTAMP", "El contenido es nuevo.");
            editor.putLong(content.getProgramId(), content.getEventTime());
            editor.commit();
        } else {
            AppLog.logInfo("TIMESTAMP", "El contenido es el mismo que el anterior.");
            unchanged = true;
        }
        return unchanged;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // The first poll waits five seconds; an interrupt during that wait leaves running false,
        // so the loop never starts.
        running = true;
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ex) {
            running = false;
        }

        try {
            while (running) {
                try {
                    // The flag is cleared before the fetch, so if the request fails it is not
                    // retried until the service sets the flag again.
                    if (service.specialContentsPending) {
                        service.specialContentsPending = false;
                        // Special data is handled before the regular pull, so in one pass a
                        // special content can claim the activity launch first.
                        String specialPullingData = ((SpecificAppInstance) service.getApplication()).getPullApi().getSpecialPullingData();
                        notifySpecialContents(((SpecificAppInstance) service.getApplication()).getCache().parseContents(specialPullingData));
                    }
                    // Lanzamos petición para obtener los contenidos de la API y se los pasamos a la caché para que los procese
                    String pullingData = ((SpecificAppInstance) service.getApplication()).getPullApi().getPullingData();
                    notifyContents(((SpecificAppInstance) service.getApplication()).getCache().parseContents(pullingData));
                } catch (ApiTvInteractivaWrapperException e) {
                    e.printStackTrace();
                } catch (ApiTvInteractivaException e1) {
                    e1.printStackTrace();
                }
                // The pause sits inside the try, so an interrupt here ends the loop through the
                // outer catch.
                Thread.sleep(5000);
            }
        } catch (InterruptedException ex) {
            // Reaching this point is the only way the loop stops; running is reset so isRunning
            // reports the thread as finished.
            AppLog.logInfo("PULL_SERVICE", "Procedemos a parar el servicio...");
            running = false;
        }
    }
}
