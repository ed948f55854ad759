package cc.ralnovik.net;

import android.content.Context;

import cc.ralnovik.RalnovikUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

// multipart/form-data POST (the screenshot upload), authorised with the stored access token
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";

	private final String mBoundary;
	private final HttpURLConnection mConnection;
	private final OutputStream mOutputStream;
	private final PrintWriter mWriter;

	public MultipartUtility(String headerName, String requestURL, String charset, Context context)
			throws IOException {
		mBoundary = "----RalnovikBoundary" + System.currentTimeMillis();

		mConnection = (HttpURLConnection) new URL(requestURL).openConnection();
		mConnection.setUseCaches(false);
		mConnection.setDoOutput(true);
		mConnection.setDoInput(true);
		mConnection.setRequestMethod("POST");
		mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
		mConnection.setRequestProperty(headerName, "Bearer " + RalnovikUtils.getAccessToken(context));

		mOutputStream = mConnection.getOutputStream();
		mWriter = new PrintWriter(new OutputStreamWriter(mOutputStream, charset), true);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		mWriter.append("--" + mBoundary).append(LINE_FEED);
		mWriter.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
				.append(LINE_FEED);
		mWriter.append("Content-Type: " + contentType).append(LINE_FEED);
		mWriter.append(LINE_FEED);
		mWriter.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				mOutputStream.write(buffer, 0, bytesRead);
			}
			mOutputStream.flush();
		} finally {
			inputStream.close();
		}

		mWriter.append(LINE_FEED);
		mWriter.flush();
	}

	public void finish() throws IOException {
		mWriter.append("--" + mBoundary + "--").append(LINE_FEED);
		mWriter.close();

		try {
			int status = mConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) {
				throw new IOException("Server returned non-OK status: " + status);
			}
		} finally {
			mConnection.disconnect();
		}
	}
}
