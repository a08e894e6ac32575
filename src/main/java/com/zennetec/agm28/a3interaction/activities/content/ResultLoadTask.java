/*
 * Runs one lookup of the activity's content result on a background thread, then on the UI thread
 * writes the value into the TextView given to execute and hides the loading bar. The view is
 * captured in doInBackground and read in onPostExecute, so execute needs at least one view.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.os.AsyncTask;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.ResultValueADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

/**
 * Fetches the result of the activity's content off the UI thread and shows it in the given
 * TextView; the loading bar hides either way.
 */
class ResultLoadTask extends AsyncTask<TextView, Void, ResultValueADTO> {

	private final ResultContentActivity activity;
	private TextView messageView;

	ResultLoadTask(ResultContentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResultValueADTO doInBackground(TextView... views) {
		// Only the first view is used. This read sits outside the try, so an empty argument array
		// fails before the lookup starts.
		messageView = views[0];
		try {
			return SpecificAppInstance.getInstance().getPullApi().getResultValue(activity.content.getId());
		} catch (Exception e) {
			// Any failure becomes null, so onPostExecute still runs and the loading bar is still
			// hidden.
			AppLog.logErrorWithThrowable("ResultLoadTask", "No se ha podido obtener el resultado", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResultValueADTO result) {
		// Without a result the message keeps its text.
		if (result != null) {
			messageView.setText(result.getValue());
		}
		ResultContentActivity.hideLoading();
	}
}
