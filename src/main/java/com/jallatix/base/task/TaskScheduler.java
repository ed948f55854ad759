/*
 * Runs ScheduledTask objects on a shared pool of four threads, with delays and periods in seconds.
 * It keeps each task's future under the task's id so the task can be cancelled later. One lazily
 * created instance serves all callers.
 */
package com.jallatix.base.task;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {
    private static final Object LOCK = new Object();
    private static TaskScheduler instance = null;
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4);
    private ConcurrentHashMap<UUID, ScheduledFuture<?>> futures = new ConcurrentHashMap<UUID, ScheduledFuture<?>>(8);

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    private TaskScheduler() {

    }

    public final void schedule(ScheduledTask task) {
        ScheduledFuture<?> future = null;
        // A repeat count of 1 runs the task once after the delay. Any other count runs it at a
        // fixed rate until it is cancelled; repeats are not counted here.
        if (task.getRepeatCount() == 1) {
            future = executor.schedule(task, task.getDelay(), TimeUnit.SECONDS);
        } else {
            future = executor.scheduleAtFixedRate(task, task.getDelay(), task.getPeriod(), TimeUnit.SECONDS);
        }
        // Scheduling again with an id already stored replaces the future in the map, so cancel
        // reaches only the newest one.
        futures.put(task.getId(), future);
    }

    public final void cancel(ScheduledTask task) {
        if (!futures.containsKey(task.getId())) {
            return;
        }
        ScheduledFuture<?> future = futures.get(task.getId());
        // Passing true interrupts a run in progress; an unknown id has already returned above.
        future.cancel(true);
        futures.remove(task.getId());
    }
}
