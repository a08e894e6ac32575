/*
 * Opens the content picked in ContentsListAdapter off the main thread. From the position it
 * receives, it finds the item in the adapter's list and decides whether the content is live or on
 * demand. Only the first item, and only when it is a quiz or rating, is matched against the
 * broadcasts on air; every other case counts as on demand. It then asks the application to launch
 * the content.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.os.AsyncTask;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.List;

class LoadContentTask extends AsyncTask<Integer, Void, Void> {

		/**
		 * Held only to read the adapter's contents list by position.
		 */
		private final ContentsListAdapter adapter;

		LoadContentTask(ContentsListAdapter adapter) {
			this.adapter = adapter;
		}

		protected Void loadContent(Integer... params) {

			// Expects exactly one position, as passed by execute(position) in ContentsListAdapter.
			final int position = params[0];
			BaseContentADTO content = adapter.contents.get(position);

			try {
				
				// Comprobamos si el contenido abierto esta en vivo
				boolean onDemand = true;
				
				// Other positions and types keep onDemand true and skip the network call.
				if (position == 0 && (content.getContentType() == ContentType.QUIZ.getKey() || content.getContentType() == ContentType.RATING.getKey())) {
					
					// This network call is why the work runs in doInBackground.
					List<BroadcastProgram> onAirPrograms = SpecificAppInstance.getInstance().getPullApi().getBroadcastPrograms(Long.valueOf(0));
					for (BroadcastProgram broadcastProgram : AppUtils.filterByDate(onAirPrograms, true)) {
						// The content is live when its broadcast id matches, ignoring case, the
						// broadcast of any program the date filter keeps. The loop stops at the
						// first match.
						if (content.getBroadcastId().equalsIgnoreCase(broadcastProgram.getBroadcast().getId())) {
							onDemand = false;
							break;
						}
					}
					
					
				} 
				
				
				// The launch flag passed here is always true; only onDemand varies.
				SpecificAppInstance
						.getInstance()
						.launchContent(
								ContentType.getContentType(content
										.getContentType()), content, true, onDemand);

			} catch (ApiTvInteractivaException ex) {
				// API failures are only logged. If getBroadcastPrograms throws, launchContent is
				// never called.
				AppLog.logErrorWithThrowable("ContentsListLazyAdapter",
						"ERROR LoadContentTask", ex);
			}

			// There is no onPostExecute, so the task returns no result.
			return null;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			return loadContent(params);
		}
	}
