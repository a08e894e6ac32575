/*
 * Handles a push on/off order carried in the intent's type, retrying up to five times with a
 * 5-second pause when it throws. For "ACTIVATE" it calls setBackgroundStatus on the pull API. For
 * "DEACTIVATE" it gets a GCM registration id, requests registration when none exists, and passes
 * an existing id to activateDevice. Any other type is logged and treated as done.
 */
package com.zennetec.agm28.a3interaction.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

/**
 * Service to unregister or register the device for push notification
 * 
 *
 */
public class RegisterService extends IntentService {

    private int failureCount;
    
    public RegisterService() {
        super("REGISTER_SERVICE");
    }
    
    /**
     * Returns the stored id, or an empty string when the device is not registered yet. In that
     * case register only requests registration, and the new id is not part of this return value.
     */
    private String registerDevice() {
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);

        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(this);

        final String registrationId = GCMRegistrar.getRegistrationId(this);
        if (registrationId.equals("")) {
            AppLog.logInfo("TOKEN", "Not registered");
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            AppLog.logInfo("TOKEN", "Already registered regId=" + registrationId);
        }
        
        return registrationId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        this.failureCount = 0;
        
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        AppLog.logInfo("PUSH", "Iniciamos servicio de registro con la orden : " + intent.getType());
        
        boolean exito = false;

        do {
            try {
                if ("ACTIVATE".equals(intent.getType())) {
                    ((SpecificAppInstance) getApplication()).getPullApi().setBackgroundStatus();
                    
                    AppLog.logInfo("PUSH", "Servicio push ACTIVADO con éxito");
                } else if ("DEACTIVATE".equals(intent.getType())) {
                    String registrationId = registerDevice();    // FIXME ver el caso de que la registerDevice lance una exception
                    
                    // An empty id means registration has only just been requested, so
                    // activateDevice is skipped on this pass.
                    if(!registrationId.equals("")) {
                        ((SpecificAppInstance) getApplication()).getPullApi().activateDevice(registrationId);
                    }
                    
                    AppLog.logInfo("PUSH", "Servicio push DESACTIVADO con éxito");
                } else {
                    AppLog.logDebug("PUSH", "Orden no encontrada");
                }

                // This is reached only when the chosen branch did not throw. An unknown order also
                // counts as success and is not retried.
                exito = true;

            } catch (final Exception e) {
                AppLog.logErrorWithThrowable("PUSH", "Error registrando el dispositivo", e);
                this.failureCount++;

                try {
                    Thread.sleep(5000); // Un pequeño delay en los reintentos
                } catch (final InterruptedException interruptedException) {
                    AppLog.logVerboseWithError("PUSH", "Error al retardar la peticion de reintento",
                            interruptedException);
                }
            }

        } while (!exito && this.failureCount < 5);

        // failureCount is a field shared by every intent handled on this service's worker thread,
        // so it is reset for the next one.
        this.failureCount = 0;
    }

}
