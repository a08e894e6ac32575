/*
 * Runs one ApiService action on its own thread and reruns it after a 5-second pause whenever it
 * throws, giving up after five failures. setIntent must be called before start. The failure count
 * is reset when the loop ends.
 */
package com.zennetec.agm28.a3interaction.services;

import android.content.Intent;

import com.zennetec.agm28.a3interaction.AppLog;

class ApiServiceWorker extends Thread {

    final ApiService service;

    private Intent intent;

    private int intentosFallidos = 0;

    ApiServiceWorker(final ApiService service) {
        super();
        this.service = service;
    }

    public void setIntent(final Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        boolean exito = false;

        do {
            try {
                this.service.executeAction(this.intent);

                exito = true;
            } catch (final Exception e) {
                AppLog.logErrorWithThrowable("API_SERVICE",
                        "Se ha producido un error. Reintentamos...", e);
                this.intentosFallidos++;

                // An interrupt during the pause is only logged, and the loop goes on to the next
                // attempt.
                try {
                    Thread.sleep(5000); // Un pequeño delay en los reintentos
                } catch (final InterruptedException interruptedException) {
                    AppLog.logVerboseWithError("API_SERVICE",
                            "No se ha podido pausar el hilo", interruptedException);
                }
            }

        } while (!exito && this.intentosFallidos < 5);

        this.intentosFallidos = 0;
    }

}
