/*
 * Sends the cached user program preferences to the server off the main thread, then shows a toast
 * with the success or error text given to the constructor. saveSettings reads the list through
 * ListCache.getSettings, which fetches it when nothing is cached. It stores the outcome text in
 * the message field, and showToast reads that field after AsyncTask returns to the main thread.
 */
package com.zennetec.agm28.a3interaction;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

public class SaveSettingsTask extends AsyncTask<Void, Void, Void> {
    SpecificAppInstance appInstance;
    private Toast toast;
    private String successMessage;
    private String errorMessage;
    private String message;

    public SaveSettingsTask(Toast toast, String successMessage, String errorMessage, SpecificAppInstance appInstance) {
        this.toast = toast;
        this.appInstance = appInstance;
        this.successMessage = successMessage;
        this.errorMessage = errorMessage;
    }

    protected void onPreExecute() {
    }

    protected Void doInBackground(Void... params) {
        return saveSettings(params);
    }

    protected void onPostExecute(Void result) {
        showToast(result);
    }

    private Void saveSettings(Void... params) {
        // Cancels any toast already showing; showToast sets its new text on the main thread.
        toast.cancel();
        try {
            appInstance.getPullApi().updateUserPreferences(ListCache.getSettings(appInstance));
            message = successMessage;
            AppLog.logWarning("SETTINGSLIST", "Programas guardados correctamente");
        } catch (ApiTvInteractivaException e) {
            message = errorMessage;
            AppLog.logErrorWithThrowable("SETTINGSLIST", "Se ha producido un error al mandar la config", e);
        }
        return null;
    }

    private void showToast(Void result) {
        if (toast != null) {
            toast.setText(message);
            toast.show();
        }
    }
}
