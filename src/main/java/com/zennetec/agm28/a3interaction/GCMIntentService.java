package com.zennetec.agm28.a3interaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.google.android.gcm.GCMBaseIntentService;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.activities.DialogContentFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.LaunchContentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.List;

/**
 * GCMIntentService
 * 
 * Handle GCM message
 */
public class GCMIntentService extends GCMBaseIntentService {

	// Proyecto de Google Push Android donde está registrada la app
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private NotificationManager notificationManager;
	
	/**
	 * Constructor
	 */
	public GCMIntentService() {
		// The sender id is handed to the base class, which uses it when registering the device
		// with GCM.
		super(SENDER_ID);	
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		AppLog.logInfo("GCM", "ON CREATE!");
		
		// onMessage posts through this field, and this is the only place it is set, so it must be
		// assigned before any message is handled.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		super.onCreate();
	}

	@Override
	protected void onError(final Context context, final String idError) {
		AppLog.logInfo("GCM", "GCMIntentService onError");
		try {
			// Llamamos al WS para darle de baja el token
			((SpecificAppInstance) getApplication()).getPullApi().activateDevice("");
		} catch (final ApiTvInteractivaException e) {
			// The failure is only printed, not rethrown, so the error callback always completes.
			e.printStackTrace();
		}
	}

	@Override
	protected void onMessage(final Context context, final Intent intent) {
		AppLog.logInfo("GCM", "GCMIntentService onMessage");
		
		if (intent != null) {
			// ID del programa al que referencia este push
			final String programId = intent.getStringExtra("p");
			
			// ID del contenido asociado a este push
			final String contentId = intent.getStringExtra("idc");
			
			// Texto a mostrar en el ticker de la notificación de JOIN
			final String title = intent.getStringExtra("sm");
			
			AppLog.logInfo("GCM", "PROGRAM ID: " + programId);
			AppLog.logInfo("GCM", "CONTENT ID: " + contentId);
			
			String subtitle = "ATRES CONECTA";
			String message = "";

			// Intentamos capturar el programa referenciado por este push
			UserProgramADTO program = null;
			// When the cache is null or empty, program stays null and the subtitle keeps its
			// default text.
			final List<UserProgramADTO> programs = ListCache.getSettings(getApplication());
			
			if (programs != null && programs.size() > 0) {
				for (final UserProgramADTO p : programs) {
					// The first cached program with a matching id wins. A null programId never
					// matches, because equals(null) is false.
					if (p.getId().equals(programId)) {
						AppLog.logInfo("GCM", "Encontrado programa al que referencia el push");
						
						subtitle = p.getName().toUpperCase();
						
						// Hemos encontrado el programa. Salimos del bucle.
						program = p;
						break;
					}
				}
			}
			
			Notification n;
			
			// Criterio: 
			// Si contenido llega a "-1" o ningún contenido -> es un JOIN
			// Si contenido distinto de "-1" -> es un PULL y por tanto, se lanza directamente el contenido
			
			if (contentId != null && !contentId.equals("") && !contentId.equals("-1")) {
				// Es un PULL
				
				String title_text = getString(R.string.notification_title_new_content);
				
				n = new Notification(R.drawable.app_ic_stat_notify, (title_text), System.currentTimeMillis());
				// The defaults are OR-ed together, so lights, vibration and sound all apply
				// together.
				n.defaults |= Notification.DEFAULT_LIGHTS;
				n.defaults |= Notification.DEFAULT_VIBRATE;
				n.defaults |= Notification.DEFAULT_SOUND;
				
				final String extraMessage = intent.getStringExtra("msg");
				
				// An empty msg counts as absent. The fallback is the program name, or an empty
				// string when no cached program matched.
				if (extraMessage != null && !extraMessage.equals("")) {
					// Utilizamos como mensaje el que vaya en el campo msg
					message = extraMessage;
				} else {
					// Si el campo msg no existe o es nulo, utilizamos el nombre del programa como mensaje
					message = (program != null) ? program.getName() : "";
				}
				
				AppLog.logInfo("GCM", "Mostramos nuevo contenido recibido");
				
				// Clase que se lanzará cuando pulse en la notificación
				final Intent i = new Intent(this, LaunchContentActivity.class);
				i.putExtra("PROGRAM_ID", programId);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// One request code per program, so each program's notification keeps its own extras.
				final PendingIntent pendingIntent = PendingIntent.getActivity(this, String.valueOf(programId).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(this, subtitle, message, pendingIntent);
				
				// The tag is the program id and the id is always 2, so a newer push for the same
				// program replaces the shown notification. This holds whether it is a PULL or a
				// JOIN.
				notificationManager.notify(programId, 2, n);
			} else {
				// Es un JOIN
				
				String title_text = getString(R.string.notification_title_join);
				
				if (title != null && !title.equals("")) {
					// Si llega una cadena personalizada, la utilizamos. De lo contrario, usamos una por defecto.
					title_text = title;
				}
				
				n = new Notification(R.drawable.app_ic_stat_notify, (title_text), System.currentTimeMillis());
				// Auto-cancel is set only for JOIN, so only this notification is dismissed when
				// tapped.
				n.flags = Notification.FLAG_AUTO_CANCEL;
				n.defaults |= Notification.DEFAULT_LIGHTS;
				n.defaults |= Notification.DEFAULT_VIBRATE;
				n.defaults |= Notification.DEFAULT_SOUND;

				// The format argument is the program name, or an empty string when the program is
				// not in the cache.
				final String defaultMessage = String.format(getResources().getString(R.string.join_ask), (program != null) ? program.getName() : "");
				
				message = intent.getStringExtra("msg");
				
				if (message == null || message.equals("")) {
					// Si no llega el mensaje personalizado, utilizamos el mensaje por defecto
					message = defaultMessage;
				}
				
				AppLog.logInfo("GCM", "Mostramos pregunta para suscribirse a la emisión actual");
				
				// Clase que se lanzará cuando pulse en la notificación
				final Intent i = new Intent(this, DialogContentFragmentActivity.class);
				// This may be null when no cached program matched. PROGRAM_ID is always sent
				// alongside it.
				i.putExtra("EXTRA_PROGRAM", program);
				i.putExtra("PROGRAM_ID", programId);
				i.putExtra("EXTRA_MESSAGE", message);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
				final PendingIntent pendingIntent = PendingIntent.getActivity(this, String.valueOf(programId).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(this, subtitle, message, pendingIntent);
				
				notificationManager.notify(programId, 2, n);
			}
		}
	}

	@Override
	protected void onRegistered(final Context context, final String token) {
		AppLog.logInfo("GCM", "GCMIntentService onRegistered token=" + token);
		try {
			// Registramos este token en nuestro backend
			((SpecificAppInstance) getApplication()).getPullApi().activateDevice(token);
		} catch (final ApiTvInteractivaException e) {
			// The failure is only printed, so the token may not reach the backend.
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(final Context context, final String idError) {
		AppLog.logInfo("GCM", "GCMIntentService onUnregistered");
	}
	
}
