/*
 * Fires a tracking pixel by taking the URL and pixel type from intent extras and issuing one HTTP
 * GET. Status codes other than 200 are logged. A missing or empty URL ends the request without any
 * call, and any exception is logged, not thrown.
 */
package com.zennetec.agm28.a3interaction.services;

import android.app.IntentService;
import android.content.Intent;

import com.zennetec.agm28.a3interaction.AppLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VastPixelService extends IntentService {

    public VastPixelService() {
        super("VAST_PIXEL_SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String typePixel = intent.getStringExtra("EXTRA_VAST_PIXEL_TYPE");


            String urlPixel = intent.getStringExtra("EXTRA_VAST_PIXEL_URL");

            if (urlPixel == null || urlPixel.equals("")) {
                AppLog.logDebug("VastPixelService", "missing urlPixel");

                return;
            }

            AppLog.logInfo("VastPixelService", "vast " + typePixel + " urlPixel=#" + urlPixel + "#");

            final HttpClient httpClient = new DefaultHttpClient();
            final HttpGet request = new HttpGet(urlPixel);
            final HttpResponse response = httpClient.execute(request);
            final int code = response.getStatusLine().getStatusCode();
            // Only the status code is checked, and the response body is never read.
            if (code != HttpStatus.SC_OK) {
                AppLog.logErrorMessage("VastPixelService", "vast pixel " + typePixel + " error code=" + code);
            }
            // Each intent builds its own client, and shutdown releases that client's connections
            // once the status is known.
            httpClient.getConnectionManager().shutdown();

        } catch (final Exception e) {
            AppLog.logErrorWithThrowable("VastPixelService", "VAST PIXEL ERROR", e);
        }
    }

}
