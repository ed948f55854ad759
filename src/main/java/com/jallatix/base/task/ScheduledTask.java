/*
 * Base runnable that counts its own runs and cancels itself through the TaskScheduler singleton
 * once repeatCount is reached, exposing delay, period and a random UUID through final getters.
 */
package com.jallatix.base.task;

import java.util.UUID;

public class ScheduledTask implements Runnable {

    protected int runCount = 0;
    protected long period = 0;
    protected int repeatCount = 1;
    protected long delay = 0;
    protected UUID id = UUID.randomUUID();

    public final long getDelay() {
        return delay;
    }

    public final UUID getId() {
        return id;
    }

    public final long getPeriod() {
        return period;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public void run() {
        // A repeatCount of zero or less skips counting, so the task never cancels itself; with the
        // default 1 it cancels after the first run.
        if(repeatCount > 0) {
            runCount++;
            if (runCount >= repeatCount) {
                TaskScheduler.getInstance().cancel(this);
                // Resetting lets this instance count from zero again if it is scheduled anew.
                runCount = 0;
            }
        }
    }

}
