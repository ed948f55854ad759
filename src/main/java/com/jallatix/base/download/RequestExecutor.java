/*
 * Keeps HttpRequests in a pending list ordered by priority and releases them to thread pools.
 * submit inserts a task and calls dispatchNext, and each finished RequestTask waits 200 ms and
 * calls dispatchNext again, so the list drains as tasks complete. dispatchNext moves at most one
 * task per call, and only while the default pool has fewer than 12 active threads. Tasks marked
 * POOL_PARALLEL go to the parallel pool and all others to the default pool; work the default pool
 * rejects falls through to the single-thread serial pool.
 */
package com.jallatix.base.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 空闲+排队机制的线程池管理
 * </p>
 */
public final class RequestExecutor {
	public static int POOL_DEFAULT = 0;
	public static int POOL_PARALLEL = 1;
	public static int POOL_SERIAL = 2;

	private static int POOL_TYPE_FALLBACK = 3;

	private static int MAX_QUEUE_SIZE = 20;
	private static int MAX_CAPACITY = 1024;
	private static int MAX_DEFAULT_THREADS = 12;

	private static int fallbackPoolType = POOL_TYPE_FALLBACK;

	private static RequestExecutor instance = null;
	private static HashMap<Integer, ThreadPoolExecutor> poolsByType = new HashMap();
	/**
	 * This runs only when a task is rejected, so serialPool being assigned later in the static
	 * block causes no problem.
	 */
	private static RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
		public void rejectedExecution(final Runnable task, final ThreadPoolExecutor executor) {
			if (!executor.isShutdown()) {
				serialPool.execute(task);
			}
		}
	};

	/**
	 * A one-slot queue shared by defaultPool and parallelPool; once it is full, new tasks start
	 * extra threads up to the pool maximum and are rejected after that.
	 */
	private static BlockingQueue<Runnable> boundedQueue = new ArrayBlockingQueue(1);
	/**
	 * The serial pool's queue has no bound, so that pool queues every task instead of rejecting
	 * it.
	 */
	private static BlockingQueue<Runnable> unboundedQueue = new LinkedBlockingQueue();
	private static ThreadPoolExecutor defaultPool;
	private static ThreadPoolExecutor serialPool;
	private static ThreadPoolExecutor parallelPool;

	/**
	 * Sorted by descending priority and guarded by queueLock.
	 */
	private ArrayList<RequestTask> pendingTasks;
	private int queueCapacity;
	private Object queueLock;
	private static final Object instanceLock = new Object();

	private RequestExecutor() {
		// At most 256 tasks can be pending; submit returns false beyond that.
		this.queueCapacity = 256;
		this.pendingTasks = new ArrayList(this.queueCapacity);
		this.queueLock = new Object();
	}

	public static RequestExecutor getInstance() {
		if (RequestExecutor.instance == null) {
			synchronized (instanceLock) {
				if (RequestExecutor.instance == null) {
					RequestExecutor.instance = new RequestExecutor();
					// The static block has already built the pools, so they exist when they are
					// registered here.
					RequestExecutor.poolsByType.put(POOL_DEFAULT, defaultPool);
					RequestExecutor.poolsByType.put(POOL_PARALLEL, parallelPool);
					RequestExecutor.poolsByType.put(POOL_SERIAL, serialPool);
				}
			}
		}
		return RequestExecutor.instance;
	}

	public final boolean submit(final HttpRequest task) {
		boolean success = false;
		synchronized (this.queueLock) {
			final int taskCount = this.pendingTasks.size();
			if (taskCount < this.queueCapacity) {

				int insertIndex = 0;
				boolean appendAtEnd = true;
				// Finds the first task with strictly lower priority, so equal priorities keep
				// arrival order; for example, priorities [400, 400, 100] plus a new 400 give [400,
				// 400, 400, 100].
				for (int i = 0; i < taskCount; ++i) {
					RequestTask taskRequest = this.pendingTasks.get(i);
					if (taskRequest.request.getPriority() < task.getPriority()) {
						appendAtEnd = false;
						insertIndex = i;
						break;
					}
				}
				RequestTask scheduledTask = new RequestTask(task, task.poolType);
				if (appendAtEnd) {
					insertIndex = -1;
				}
				if (insertIndex == -1) {
					this.pendingTasks.add(scheduledTask);
				} else {
					this.pendingTasks.add(insertIndex, scheduledTask);
				}
				success = true;
			}
		}
		// Dispatch happens after the first lock block is released; dispatchNext takes queueLock
		// itself.
		if (success) {
			this.dispatchNext();
		}
		return success;
	}

	private void dispatchNext() {
		synchronized (this.queueLock) {
			if (this.pendingTasks.size() > 0) {
				// When the default pool is busy, the task stays pending until a running
				// RequestTask finishes and dispatches again.
				if (RequestExecutor.defaultPool.getActiveCount() < MAX_DEFAULT_THREADS
						&& !RequestExecutor.defaultPool.isShutdown() && !RequestExecutor.parallelPool.isShutdown()) {
					// Index 0 holds the task with the highest priority.
					RequestTask scheduledTask = this.pendingTasks.remove(0);
					if (scheduledTask != null) {
						if (scheduledTask.request.poolType == POOL_PARALLEL) {
							RequestExecutor.parallelPool.execute(scheduledTask);
						} else {
							RequestExecutor.defaultPool.execute(scheduledTask);
						}
					}
				}
			}
		}
	}

	private final class RequestTask implements Runnable {
		public HttpRequest request;
		public int poolType;

		public RequestTask(final HttpRequest request, final int poolType) {
			this.request = request;
			this.poolType = poolType;
		}

		public void run() {
			this.request.run();
			try {
				// The 200 ms pause spaces out consecutive dispatches made from one worker.
				Thread.sleep(200L);
			} catch (InterruptedException ex) {
			}
			RequestExecutor.this.dispatchNext();
		}
	}
	static {
		// Static initialisers run in source order, so the queues and rejectionHandler exist before
		// this block builds the pools; the default pool has no core threads, up to 12 threads, and
		// idle threads end after 60 s.
		RequestExecutor.defaultPool = new ThreadPoolExecutor(0, MAX_DEFAULT_THREADS, 60L, TimeUnit.SECONDS,
				RequestExecutor.boundedQueue, RequestExecutor.rejectionHandler);
		RequestExecutor.serialPool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
				RequestExecutor.unboundedQueue, new ThreadPoolExecutor.CallerRunsPolicy());
		// The parallel pool has 5 core and 10 maximum threads; when it rejects a task, the
		// submitting thread runs that task itself.
		RequestExecutor.parallelPool = new ThreadPoolExecutor(5, 10, 0L, TimeUnit.SECONDS,
				RequestExecutor.boundedQueue, new ThreadPoolExecutor.CallerRunsPolicy());
	}
}
