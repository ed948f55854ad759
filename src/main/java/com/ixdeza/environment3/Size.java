package com.ixdeza.environment3;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;
import android.util.Pair;

import java.io.File;

public class Size extends Pair<Long, Long> {
	private Size(final long free, final long total) {
		super(free, total);
	}

	/**
	 * @return Guesses the device total size, by rounding up the total size to
	 *         the next power of two (at least 1 MiB or 1 GiB for larger sizes)
	 */
	public long guessSize() {
		if (second == 0)
			return 0;

		long guess = 1;
		// Doubling starts from 1 GiB or 1 MiB, so a 3 GiB total gives 1→2→4 GiB.
		if (second > 1024 * 1024 * 1024)
			guess *= 1024 * 1024 * 1024;
		else if (second > 1024 * 1024)
			guess *= 1024 * 1024;
		else
			guess *= 1;

		while (second > guess) {
			guess *= 2;
		}

		return guess;
	}

	@SuppressLint("NewApi")
	public static Size getSpace(final File file) {
		try {
			if (file == null)
				return new Size(0L, 0L);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				return new Size(file.getUsableSpace(), file.getTotalSpace());
			} else {
				final StatFs stats = new StatFs(file.getAbsolutePath());
				// Cast to long before multiplying, or the int product overflows on volumes over 2
				// GiB.
				return new Size((long) stats.getAvailableBlocks()
						* stats.getBlockSize(), (long) stats.getBlockCount()
						* stats.getBlockSize());
			}
		} catch (final Exception e) {
			// Any failure reports 0 free and 0 total.
			return new Size(0L, 0L);
		}
	}
}
