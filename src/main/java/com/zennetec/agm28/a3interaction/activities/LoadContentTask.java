/*
 * Finds the content for the activity's program id and starts the matching screen from the
 * background thread. It parses the regular or the special pulling data, takes the first content
 * whose program id matches, and builds an intent for that content type. It falls back to
 * HomeFragmentActivity when nothing matches, when the type is unknown, or when anything throws.
 * When a preroll applies, the chosen intent is stored with SpecificAppInstance.setPendingIntent
 * and LaunchPrerollActivity is started instead.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.List;

class LoadContentTask extends AsyncTask<Void, Void, Void> {

	final LaunchContentActivity activity;

	LoadContentTask(LaunchContentActivity activity) {
		this.activity = activity;
	}

	protected Void loadContent(Void... voids) {
		AppLog.logInfo("LaunchContentActivity", "LoadContentTask, doInBackground");
		Intent intent = null;
		ContentType ct = null;
		BaseContentADTO content = null;
		try {
			SpecificAppInstance instance = SpecificAppInstance.getInstance();
			// specialContents selects getSpecialPullingData instead of getPullingData as the
			// source to parse.
			List<BaseContentADTO> list = instance.getCache().parseContents(
					!activity.specialContents ? instance.getPullApi().getPullingData()
							: instance.getPullApi().getSpecialPullingData());
			for (BaseContentADTO bc : list) {
				// A content entry with a null program id throws here, and the catch below sends
				// the user to the home screen.
				if (bc.getProgramId().equals(activity.programId)) {
					content = bc;
					break;
				}
			}
			if (content == null) {
				intent = new Intent(activity.getApplicationContext(), HomeFragmentActivity.class);
				AppLog.logDebug("LAUNCHCONTENT", "Ha llegado el tipo o el contenido a null,lanzamos la actividad principal");
			} else {
				ct = ContentType.getContentType(content.getContentType());
				if (ct != null) {
					AppLog.logInfo("LAUNCHCONTENT", "Procedemos a cargar la ventana de contenido específica");
					intent = instance.createContentIntent(ct, content, false, false).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("PROGRAM_ID", activity.programId);
				} else {
					AppLog.logDebug("LAUNCHCONTENT", "Ha llegado el tipo o el contenido a null,lanzamos la actividad principal");
					intent = new Intent(activity.getApplicationContext(), HomeFragmentActivity.class);
				}
			}
		} catch (Exception e) {
			// ct keeps any value assigned before the exception, so the preroll branches below can
			// still apply while intent points at the home screen.
			AppLog.logErrorWithThrowable("LAUNCHCONTENT", "ERROR DESCONOCIDO, LANZAMOS ACTIVITY PRINCIPAL PARA FORZAR PULLING", e);
			intent = new Intent(activity.getApplicationContext(), HomeFragmentActivity.class);
		}
		// On the invitation path a preroll is always started. The content type only decides which
		// intent is left pending for after it.
		if (activity.prerollFromInvitation) {
			AppLog.logInfo("LAUNCHCONTENT", "LaunchContentActivity from invitation");
			// For a video type, the pending intent relaunches LaunchContentActivity with
			// PREROLL_FROM_INVITATION set to false. That second run takes the content path below,
			// where the content's own preroll rules apply.
			if (ct != null && AppState.videoTypes.contains(ct)) {
				AppLog.logInfo("LAUNCHCONTENT",
						"El contenido puede tener preroll, a continuacion del preroll tenemos que volver a lanzar LaunchContentActivity");
				intent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), LaunchContentActivity.class);
				intent.putExtra("PREROLL_FROM_INVITATION", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("PROGRAM_ID", activity.programId);
			} else {
				AppLog.logInfo("LAUNCHCONTENT", "El contenido no tiene preroll, a continuacion del preroll lanzaremos el contenido");
			}
			SpecificAppInstance.setPendingIntent(intent);
			Intent prerollIntent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(),
					LaunchPrerollActivity.class);
			// A fixed page id is used on this path, which also runs when no content was found and
			// content is null.
			prerollIntent.putExtra("PREROLL_PAGE_ID", "276196");
			prerollIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(prerollIntent);
		} else {
			AppLog.logInfo("BaseFragmentActivity", "LaunchContentActivity from content, preroll=" + AppState.isPrerollPlaying);
			// For example, video content found while no preroll is playing goes through
			// LaunchPrerollActivity with its own getAdvertisingAndroid page id. The same content
			// opens directly while AppState.isPrerollPlaying is true, and so do the home fallback
			// and non-video types.
			if (ct != null && content != null && !AppState.isPrerollPlaying) {
				if (AppState.videoTypes.contains(ct)) {
					AppLog.logInfo("BaseFragmentActivity", "LaunchContentActivity content video");
					SpecificAppInstance.setPendingIntent(intent);
					Intent prerollIntent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(),
							LaunchPrerollActivity.class);
					prerollIntent.putExtra("PREROLL_PAGE_ID", content.getAdvertisingAndroid());
					prerollIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.startActivity(prerollIntent);
				} else {
					AppLog.logInfo("BaseFragmentActivity", "LaunchContentActivity content other than video");
					activity.startActivity(intent);
				}
			} else {
				activity.startActivity(intent);
			}
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadContent(params);
	}

}
