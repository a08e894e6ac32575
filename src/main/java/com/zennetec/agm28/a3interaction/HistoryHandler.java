/*
 * Reads and updates a stored history of viewed contents through HistoryContentDao, building a
 * fresh DAO from the application context in each call. countViewed and isNew only read.
 * saveToHistory calls isNew first, so a content already recorded is not inserted again. Database
 * errors are caught and logged rather than thrown, so a failed read counts as zero views or as new
 * content.
 */
package com.zennetec.agm28.a3interaction;

import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.dao.HistoryContentDao;
import com.zennetec.agm28.a3interaction.dao.exception.DaoException;
import com.zennetec.agm28.a3interaction.models.HistoryContent;

import java.util.List;

public class HistoryHandler {
	public static String tag = "HistoryHandler";
	
	public static int countViewed(String webId, String programId) {	
		
		int vistos = 0;
		
		// Any exception, including one from the DAO constructor, leaves vistos at 0, so an error
		// looks the same as an empty history.
		try {
			HistoryContentDao dao = new HistoryContentDao(SpecificAppInstance.getInstance().getApplicationContext());
			List<HistoryContent> resultList = dao.findByProgramAndBroadcast(webId, programId);		
			if (resultList != null) {				
		    	vistos = resultList.size();		    	
		    	AppLog.logInfo(tag, "N\u00famero de contenidos vistos en el historial=" + vistos);
		    }
		} catch (Exception e) {
			AppLog.logErrorWithThrowable(tag, "Error al comprobar si el contenido es nuevo en sqlite", e);
		}
		
		return vistos;
	}

	public static boolean isNew(BaseContentADTO contentDto) {
		boolean isNew;
		boolean found = false;
		
		// A failed lookup counts as not found, so the content reports as new and saveToHistory
		// will then try an insert.
		try {
			HistoryContentDao dao = new HistoryContentDao(SpecificAppInstance.getInstance().getApplicationContext());
			HistoryContent dbContent = dao.findContent(contentDto.getProgramId(), contentDto.getBroadcastId(), contentDto.getId());		
			if (dbContent != null) {				
		    	found = true;		    	
		    }
		} catch (Exception e) {
			found = false;
			AppLog.logErrorWithThrowable(tag, "Error al comprobar si el contenido es nuevo en sqlite", e);
		}
		
		isNew = !found;
		
		return isNew;
	}

	public static void saveToHistory(BaseContentADTO contentDto) {
		
		if (isNew(contentDto)) {
			try {
				AppLog.logInfo(tag, "El contenido no estaba en sqlite, insertamos");
				HistoryContentDao dao = new HistoryContentDao(SpecificAppInstance.getInstance().getApplicationContext());
			    long rowId = dao.insert(new HistoryContent(contentDto.getProgramId(), contentDto.getBroadcastId(), contentDto.getId(), contentDto.getContentType()));			
			    // A row id of -1 from insert is the failure case here, and it is only logged, not
			    // thrown.
			    if (rowId == -1) {
			    	AppLog.logInfo(tag, "Error al insertar contenido en sqlite");
			    } else {
			    	AppLog.logInfo(tag, "Contenido insertado correctamente en sqlite");
			    }
			} catch (DaoException e) {
				AppLog.logErrorWithThrowable(tag, "Error al insertar en sqlite", e);
			}	
		} else {
			AppLog.logInfo(tag, "El contenido ya estaba en sqlite");
		}
	}
}
