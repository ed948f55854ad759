/*
 * Base class for one HTTP request that runs as a Runnable, usually on a RequestExecutor pool after
 * submit. run asks the subclass for a configured connection and triggers it with getResponseCode,
 * retrying if maxRetries allows. It then either reports an error through handleError or builds a
 * JSON result in handleResponse. Results reach the DownloadCallback set with setListener:
 * onSuccess for status 200, onStatusError for other statuses, and onException for failures; with
 * no listener they are dropped.
 */
package com.jallatix.base.download;

import android.text.TextUtils;

import com.jallatix.base.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * http请求服务基类
 * </p>
 */
public abstract class HttpRequest implements Runnable {
	protected String url;
	protected JSONObject params;
	protected JSONObject responseHeaders;
	protected int timeout;
	/**
	 * A value of 0 means a single attempt.
	 */
	protected int maxRetries;
	protected String charset;
	protected boolean readBody;
	protected boolean aborted;
	protected UUID requestId;
	/**
	 * Milliseconds to sleep between retries; the constructor's -1 means no sleep.
	 */
	protected long retryDelay;
	protected String userAgent;
	/**
	 * RequestExecutor queues higher values ahead of lower ones.
	 */
	protected int priority;
	/**
	 * Left at 0 (POOL_DEFAULT) unless a subclass sets it; RequestExecutor reads it to choose a
	 * pool.
	 */
	protected int poolType;
	private DownloadCallback listener;

	protected HttpRequest(String url, JSONObject params, int priority, boolean readBody, int timeout, String charset) {
		this.url = "";
		this.aborted = false;
		this.maxRetries = 0;
		this.userAgent = "JallaTixSDK";
		this.url = url;
		this.params = params;
		this.priority = priority;
		this.readBody = readBody;
		// timeout arrives in seconds and is stored in milliseconds, so 5 becomes 5000.
		this.timeout = (int) (1000L * timeout);
		this.requestId = UUID.randomUUID();
		this.retryDelay = -1L;
		this.charset = charset;
	}

	public final void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	protected void onResponse(final JSONObject response) {
		if (this.listener != null) {
			this.listener.onSuccess(this, response);
		}
	}

	protected void onHttpError(int statusCode, HttpURLConnection connection) {
		if (this.listener != null) {
			this.listener.onStatusError(this, statusCode, connection);
		}
	}

	protected void onFailure(Exception e, String des) {
		if (this.listener != null) {
			this.listener.onException(this, e, des);
		}
	}

	public final String getUrl() {
		return this.url;
	}

	public final int getPriority() {
		return this.priority;
	}

	protected void handleResponse(final HttpURLConnection request) {
		JSONObject response = new JSONObject();
		try {
			if (request != null) {
				final int statusCode = request.getResponseCode();
				response.put("stateCode", statusCode);
				// Any status other than 200, including other 2xx codes, goes to onHttpError and
				// produces no success callback.
				if (statusCode != 200) {
					this.onHttpError(statusCode, request);
				} else {
					if (this.readBody) {
						InputStream responseInputStream = request.getInputStream();
						byte[] bytes = new byte[4096];
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						int readCount = -1;
						while ((readCount = responseInputStream.read(bytes)) != -1) {
							body.write(bytes, 0, readCount);
						}
						responseInputStream.close();
						// The body is decoded as UTF-8, and an empty body leaves out the
						// "response" key.
						String responseString = body.toString("UTF-8");
						if(!TextUtils.isEmpty(responseString)) {
							response.put("response", responseString);
						}
					}
					// 把response header里的内容取出
					putResponseHeaders(response, request.getHeaderFields());
					this.onResponse(response);
				}
			}
		} catch (Exception ex) {
			// The description is "http:", then the source position taken from a new Throwable's
			// top stack frame, then the exception text.
			this.onFailure(ex, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + ex.toString());
		}
	}

	public void run() {
		HttpURLConnection request = null;
		try {
			request = this.openConnection();
		} catch (IOException ex) {
			this.handleError(ex, "http:" + new Throwable().getStackTrace()[0].getLineNumber());
			return;
		}
		int retryCount = 0;
		Exception exception = null;
		do {
			boolean retry = false;
			// An aborted request stops at once and reports a RequestException.
			if (this.aborted) {
				exception = new RequestException();
				retry = false;
			} else {
				exception = null;
				try {
					// getResponseCode sends the request and waits for the status; handleResponse
					// reads the code again later.
					request.getResponseCode();
				} catch (Exception ex) {
					exception = ex;
					++retryCount;
					if (this.retryDelay > 0L) {
						try {
							Thread.sleep(this.retryDelay);
						} catch (InterruptedException ex2) {
						}
					}
					retry = true;
				}
			}
			// With maxRetries 0, the first failure makes retryCount 1, which exceeds 0, so the
			// failure is reported with no second attempt; with maxRetries 2, up to three attempts
			// run.
			if (retryCount > this.maxRetries) {
				retry = false;
			}
			if (!retry) {
				if (exception != null) {
					this.handleError(exception, "http:" + new Throwable().getStackTrace()[0].getLineNumber());
				} else {
					this.handleResponse(request);
				}
				// The connection is closed on both the error path and the success path; an
				// IOException here is only printed.
				try {
					StreamUtils.closeQuietly(request.getInputStream());
					request.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
		} while (true);
	}

	public final class RequestException extends Exception {
	}

	protected abstract HttpURLConnection openConnection() throws IOException;

	protected abstract void handleError(Exception e, String des);

	/**
	 * HttpURLConnection lists the status line under a null key, which the null check skips; the
	 * header map is also kept in responseHeaders.
	 */
	protected final void putResponseHeaders(final JSONObject response, Map headerMap) throws JSONException {
		this.responseHeaders = new JSONObject();
		for (final Object key : headerMap.keySet()) {
			if (key != null && headerMap.get(key) != null) {
				this.responseHeaders.put((String) key, headerMap.get(key));
			}
		}
		response.put("responseHeaders", this.responseHeaders);
	}

	/**
	 * Hands the request to the RequestExecutor singleton, which orders it by priority before a
	 * pool runs it.
	 */
	public final void submit() {
		RequestExecutor.getInstance().submit(this);
	}
}
