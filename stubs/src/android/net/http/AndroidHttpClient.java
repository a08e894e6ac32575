// Stand-in for Android's legacy android.net.http.AndroidHttpClient, absent from current Android:
// hands each request on to Apache HttpClient's DefaultHttpClient, set up with the user agent.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {

	/** Connect and read timeout, as Android's client had. */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		this.delegate = delegate;
	}

	/**
	 * A new client sending the given user agent; close it when done.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpProtocolParams.setUserAgent(params, userAgent);
		// Unlike Android's own AndroidHttpClient, which turns redirect following off and pools
		// connections thread-safely, this DefaultHttpClient follows redirects and keeps its
		// default connection manager.
		return new AndroidHttpClient(new DefaultHttpClient(params));
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	/**
	 * Releases the client's connections.
	 */
	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
