package com.ixdeza.environment3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SizeTest {

    @Test
    public void getSpaceReadsTheFolderAndGuessRoundsUpToAPowerOfTwo() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        Size size = Size.getSpace(dir);
        // second is the folder's total space. first must be above zero and no larger than it.
        assertEquals(dir.getTotalSpace(), (long) size.second);
        assertTrue(size.first > 0 && size.first <= size.second);
        long guess = size.guessSize();
        // x & (x - 1) is 0 only for a power of two, or 0. With the next check, the guess is the
        // smallest power of two at or above the total. For example, 500000000000 bytes gives
        // 549755813888, which is 2^39.
        assertEquals(0, guess & (guess - 1));
        assertTrue(guess >= size.second && guess / 2 < size.second);
        // A null folder gives a guess of 0.
        assertEquals(0L, Size.getSpace(null).guessSize());
    }
}
