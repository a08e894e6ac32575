package com.zennetec.agm28.a3interaction;

import android.app.Application;

import com.dorroria.model.broadcast.BroadcastProgram;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static caches for shows, programs and user settings, filled lazily through the pull
 * API and kept until the process ends or clearSettings runs.
 */
public class ListCache {
	private static List<BroadcastProgram> shows = null;
	private static List<ProgramADTO> programs = null;
	private static List<UserProgramADTO> settings = null;
	
    /**
     * Obtiene la lista de emisiones
     * @param app Aplicacion
     * @return Lista de shows
     */
	public static List<BroadcastProgram> getShows(Application app) {
		// An empty list counts as not cached, so an empty or failed fetch is retried on the next
		// call.
		if (shows == null || shows.size() == 0) {
			try {
			    shows = ((SpecificAppInstance)app).getPullApi().getBroadcastPrograms(Long.valueOf(0));
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("SHOWSLIST", "Se ha producido un error al intentar obtener lista de emisiones", e);
				// On failure an empty list is stored, so this method never returns null.
				shows = new ArrayList<BroadcastProgram>();
			}
		}
		return shows;
	}
	
	public static boolean hasSettings() {
		return isNotEmpty(settings);
	}
	
	/**
	 * True only for a non-null list with at least one element.
	 */
	private static boolean isNotEmpty(List<?> adtoCollection)
	{
	    return adtoCollection != null && adtoCollection.size() != 0;
	}
	
    /**
     * Obtiene la lista de todos los programas
     * @param app Aplicacion
     * @return Lista de programas
     */
	public static List<ProgramADTO> getPrograms(Application app) {		
		if (programs == null || programs.size() == 0) {
			try {
			    programs = ((SpecificAppInstance)app).getPullApi().getPrograms();
			    // logWarning discards its arguments, so this size log has no output.
			    AppLog.logWarning("PROGRAMSLIST", programs.size() + "");
			} catch (Exception e) {
			    AppLog.logErrorWithThrowable("PROGRAMSLIST", "Se ha producido un error al intentar obtener lista de programas", e);
			    programs = new ArrayList<ProgramADTO>();
			}
		}
		return programs;
	}
	
	public static void clearSettings() {
		// The next getSettings call will fetch again.
		settings = null;
	}
	
    /**
     * Obtiene la lista de programas y sus preferencias
     * @param app Aplicacion
     * @return Lista de programas con su preferencia asociada, o null si hubo un error
     */
	public static List<UserProgramADTO> getSettings(Application app) {	
		// Unlike shows and programs, a failed fetch leaves settings null, so callers must handle a
		// null result.
		if(settings != null && settings.size() != 0)
			AppLog.logWarning("SETTINGSLIST", "la lista ya estaba en memoria size()="+settings.size());
		else
			try {
				settings = ((SpecificAppInstance)app).getPullApi().getUserPrograms();
				AppLog.logWarning("SETTINGSLIST", "lista recuperada size()="+settings.size());
			} catch (Exception e) {
			    AppLog.logErrorWithThrowable("SETTINGSLIST", "Se ha producido un error al intentar obtener lista de preferencias",  e);
				settings = null;
			}
		return settings;
	}
}
