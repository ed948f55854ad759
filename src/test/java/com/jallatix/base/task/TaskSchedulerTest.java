package com.jallatix.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskSchedulerTest {

	@Test
	public void runsOnceOrRepeatCountTimesAndCancel2StopsATask() throws Exception {
		CountingTask once = new CountingTask(1, 0);
		CountingTask thrice = new CountingTask(3, 1);
		// A repeat count of 0 is the endless task; it is cancelled after its first run.
		CountingTask endless = new CountingTask(0, 2);
		TaskScheduler scheduler = TaskScheduler.getInstance();
		scheduler.schedule(once);
		scheduler.schedule(thrice);
		scheduler.schedule(endless);

		assertTrue(endless.ran.await(5, TimeUnit.SECONDS));
		scheduler.cancel(endless);
		// thrice runs at 0, 1 and 2 s, then cancels itself
		assertTrue(thrice.ran.await(10, TimeUnit.SECONDS));
		// The wait ends past 3 s, when a fourth run of thrice would have fallen, so any extra run
		// changes the counts.
		Thread.sleep(1500);
		assertEquals(1, once.runs.get());
		assertEquals(3, thrice.runs.get());
		assertEquals(1, endless.runs.get());
	}

	private static class CountingTask extends ScheduledTask {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch ran;

		CountingTask(int repeat, long periodSeconds) {
			repeatCount = repeat;
			period = periodSeconds;
			// The latch waits for all expected runs; the endless task (0) waits only for its
			// first.
			ran = new CountDownLatch(Math.max(repeat, 1));
		}

		@Override
		public void run() {
			runs.incrementAndGet();
			ran.countDown();
			// Counting happens before super.run, so a run is counted even when the base run ends
			// the task.
			super.run();
		}
	}
}
