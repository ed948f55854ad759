/*
 * Defines the callback for an HttpRequest's outcome: a JSON chunk on success, a thrown exception,
 * or an HTTP status error.
 */
package com.jallatix.base.download;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public interface DownloadCallback {
    public void onSuccess(HttpRequest req, JSONObject resChunk);
    public void onException(HttpRequest req, Exception e, String resource);
    public void onStatusError(HttpRequest req, int statusCode, HttpURLConnection conn);
}
