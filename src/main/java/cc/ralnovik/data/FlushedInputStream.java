/*
 * Wraps a stream so that skip keeps going until n bytes are passed or the end is reached, instead
 * of stopping when the wrapped stream skips nothing.
 */
package cc.ralnovik.data;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(final InputStream inputStream) {

		super(inputStream);

	}

	@Override
	public long skip(final long n) throws IOException {

		long totalBytesSkipped = 0L;

		while (totalBytesSkipped < n) {

			long bytesSkipped = in.skip(n - totalBytesSkipped);

			// A zero skip does not show whether the end was reached; reading one byte tells, and
			// the returned total is below n only at end of stream.
			if (bytesSkipped == 0L) {

				final int bytes = read();

				if (bytes < 0) {

					break; // we reached EOF

				} else {

					bytesSkipped = 1; // we read one byte

				}

			}

			totalBytesSkipped += bytesSkipped;

		}

		return totalBytesSkipped;

	}

}
