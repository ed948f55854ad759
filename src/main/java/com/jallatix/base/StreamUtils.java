/*
 * Closes readers and streams while ignoring any IOException, so callers can clean up in finally
 * blocks without their own try/catch; null arguments are skipped.
 */
package com.jallatix.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public final class StreamUtils {
	public static void closeQuietly(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
	}

	public static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
	}

	public static void closeQuietly(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				// Buffered bytes are pushed out before the stream is closed.
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
	}

}
