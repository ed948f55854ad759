/*
 * Builds a POST connection that sends a text body, for HttpRequest's shared run loop; the body is
 * written while the connection is opened, before run reads the status.
 */
package com.jallatix.base.download;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * http post请求
 * 
 */
public class PostRequest extends HttpRequest {
	protected String body;

	public PostRequest(String url, String dataStr) {
		// By default the response body is read, unlike GetRequest.
		this(url, null, dataStr, 400, true, 5, "UTF-8");
	}

	public PostRequest(String url, String dataStr, boolean readBody) {
		this(url, null, dataStr, 400, readBody, 5, "UTF-8");
	}

	private PostRequest(String url, JSONObject params, String dataStr, int priority, boolean readBody, int timeout,
			String charset) {
		// The superclass always receives null params, priority 400 and a 5-second timeout; only
		// readBody and charset come from the caller.
		super(url, null, 400, readBody, 5, charset);
		this.body = dataStr;
	}

	public final HttpURLConnection openConnection() throws IOException {
		final URL url = new URL(this.url);
		final HttpURLConnection httpuc = (HttpURLConnection) url.openConnection();
		httpuc.setRequestMethod("POST");
		httpuc.setRequestProperty("Content-type", "text/plain; charset=UTF-8");
		httpuc.setUseCaches(false);
		httpuc.setDoOutput(true);
		if (this.params != null) {
			Iterator keys = this.params.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				httpuc.setRequestProperty(key, this.params.optString(key));
			}
		}
		httpuc.setConnectTimeout(this.timeout);
		httpuc.setDoInput(true);
		httpuc.setReadTimeout(this.timeout);
		if (!TextUtils.isEmpty(this.userAgent)) {
			httpuc.setRequestProperty("User-Agent", this.userAgent);
		}
		// A null or empty body sends no Content-Length and writes nothing.
		String data = this.body;
		if (!TextUtils.isEmpty(data)) {
			byte[] bytes = data.getBytes(this.charset);
			try {
				// Content-Length counts encoded bytes, not characters: "héllo" in UTF-8 is 6
				// bytes.
				httpuc.setRequestProperty("Content-Length", String.valueOf(bytes.length));
				// Writing to the output stream starts the request, so every header must be set
				// before this point.
				httpuc.getOutputStream().write(bytes);
				httpuc.getOutputStream().flush();
				httpuc.getOutputStream().close();
			} catch (UnsupportedEncodingException e) {
			}
		}
		return httpuc;
	}

	@Override
	protected final void handleError(Exception e, String des) {
		// Failures are forwarded unchanged to the listener's onException.
		this.onFailure(e, des);
	}
}
