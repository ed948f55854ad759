/*
 * Builds a GET HttpURLConnection for HttpRequest's shared run loop, which sends the request and
 * reports the result through the listener.
 */
package com.jallatix.base.download;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * <p>
 * HTTP GET类型请求
 * </p>
 * 
 */
public class GetRequest extends HttpRequest {

	public GetRequest(String url) {
		// Defaults are priority 100, body not read, a 5-second timeout (5000 ms after the base
		// constructor converts it) and UTF-8.
		this(url, null, 100, false, 5, "UTF-8");
	}

	public GetRequest(String url, boolean readBody) {
		this(url, null, 100, readBody, 5, "UTF-8");
	}

	public GetRequest(String url, JSONObject params, int priority, boolean readBody, int timeout, String charset) {
		super(url, params, priority, readBody, timeout, charset);
	}

	@Override
	public HttpURLConnection openConnection() throws IOException {
		final URL url = new URL(this.url);
		final HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
		httpUrlConnection.setRequestMethod("GET");
		httpUrlConnection.setConnectTimeout(this.timeout);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setReadTimeout(this.timeout);
		if (!TextUtils.isEmpty(this.userAgent)) {
			httpUrlConnection.setRequestProperty("User-Agent", this.userAgent);
		}
		httpUrlConnection.setDoOutput(false);
		// Each params entry is sent as a request header, not as a query parameter; optString turns
		// non-string values into text.
		if (this.params != null) {
			Iterator keys = this.params.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				httpUrlConnection.setRequestProperty(key, this.params.optString(key));
			}
		}
		return httpUrlConnection;
	}

	@Override
	protected final void handleError(Exception e, String des) {
		// Errors from opening or sending the request become the listener's onException callback.
		this.onFailure(e, des);
	}
}
