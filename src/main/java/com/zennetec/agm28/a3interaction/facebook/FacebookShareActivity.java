/*
 * Gives sharing screens two ways to publish a message and an optional link. One hands them to a
 * compose screen; the other posts them as a URL-encoded form to the address in setting url.share.
 * postOnWall blocks on the network, so it runs on a worker thread, and it switches to the UI
 * thread only to show the outcome in the caller's toast. The response body is read as JSON in both
 * cases: on success its id is logged, on refusal its error message is shown.
 */
package com.zennetec.agm28.a3interaction.facebook;

import android.content.Intent;
import android.widget.Toast;

import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.BaseFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.FacebookComposeActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the screens that share on the social network's wall. Both methods are called from
 * worker threads (ShareImageTask, FacebookShareTask).
 */
public abstract class FacebookShareActivity extends BaseFragmentActivity {

	private static final String TAG = "FacebookShareActivity";

	/**
	 * Opens the compose screen with the message and the link to share; the post and its toast
	 * are left to that screen.
	 */
	public void checkPostOnWall(Toast toast, String message, String link) {
		Intent intent = new Intent(this, FacebookComposeActivity.class);
		intent.putExtra("MESSAGE", message);
		// The link travels under the IMAGE key.
		intent.putExtra("IMAGE", link);
		startActivity(intent);
	}

	/**
	 * Posts message and link to the share feed (setting url.share) and shows the outcome in the
	 * toast on the UI thread: the success text, the network's refusal message, or the connection
	 * error.
	 */
	public void postOnWall(final Toast toast, String message, String link) {
		String outcome;
		try {
			outcome = sendPost(message, link);
		} catch (IOException e) {
			AppLog.logErrorWithThrowable(TAG, "postOnWall", e);
			// Network failures and unparseable bodies both show the same connection error.
			outcome = getString(R.string.error_connection);
		} catch (JSONException e) {
			AppLog.logErrorWithThrowable(TAG, "postOnWall", e);
			outcome = getString(R.string.error_connection);
		}
		// Copied to a final local so the anonymous Runnable can read it.
		final String text = outcome;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Toast calls must run on the UI thread; the caller's toast object is reused with
				// the new text.
				toast.setText(text);
				toast.show();
			}
		});
	}

	private String sendPost(String message, String link) throws IOException, JSONException {
		// Both fields are encoded as UTF-8 form values, e.g. "hola mundo" becomes
		// message=hola+mundo.
		StringBuilder form = new StringBuilder("message=").append(URLEncoder.encode(message, "UTF-8"));
		// Without a link, only the message field is posted.
		if (link != null) {
			form.append("&link=").append(URLEncoder.encode(link, "UTF-8"));
		}
		// A null url.share makes new URL throw MalformedURLException, an IOException, so the user
		// sees the connection error.
		HttpURLConnection connection = (HttpURLConnection) new URL(SpecificAppInstance.getSetting("url.share")).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// The body must be fully written and closed before getResponseCode sends the request
			// and reads the reply.
			out.close();

			// 200: {"id":...}; rechazo: {"error":{"message":...}}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject answer = new JSONObject(readText(connection.getInputStream()));
				AppLog.logInfo(TAG, "post id=" + answer.getString("id"));
				return getString(R.string.share_posted);
			}
			// Any status other than 200 is read as a refusal from the error stream.
			JSONObject answer = new JSONObject(readText(connection.getErrorStream()));
			return answer.getJSONObject("error").getString("message");
		} finally {
			// Runs in finally, so the connection is released after success, refusal and exceptions
			// alike.
			connection.disconnect();
		}
	}

	private String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			// Bytes are gathered first and decoded once, so a multibyte character split across two
			// 1024-byte reads stays whole.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
