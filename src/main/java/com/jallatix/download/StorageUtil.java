/*
 * Manages download tasks as a single process-wide instance. It splits them between an active list,
 * capped at twice the CPU count, and a waiting list, and sends task events to one registered
 * listener as numbered messages handled on the main thread. Tasks enter through addTask, dispatch
 * or restartPendingTasks, and all of these feed enqueue, which either starts the task or parks it
 * in the waiting list. When a task finishes, fails, expires or is stopped, onTaskFinished drops it
 * from the active list and promotes the head of the waiting list. Stored task state is read and
 * written through RedirectResolver, keyed by URL.
 */
package com.jallatix.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public final class StorageUtil {
   /**
    * The processor count is read once, when the class loads, and the concurrency cap is derived
    * from it.
    */
   private static final int cpuCount = Runtime.getRuntime().availableProcessors();
   private Context appContext;

   /**
    * Runs only once, from getInstance. It also sets the static download directory that
    * clearOldFiles reads, so that directory stays as the first caller gave it.
    */
   private StorageUtil(Context context, String downloadDir) {
      appContext = null;
      activeTasks = new ArrayList<DownloadTask>();
      waitingTasks = new ArrayList<DownloadTask>();
      // Cap on tasks running at once, for example 8 on a four-core device; enqueue compares the
      // active list size against it.
      maxConcurrent = cpuCount * 2;
      // Each callback wraps the event in a TaskMessage holding the listener field as it is when
      // the event fires, so setListener may be called after construction. CallbackHandler decodes
      // the codes 10000 to 10008.
      internalListener = new DownloadListener() {
         @Override
         public final void onStart(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10000, new TaskMessage(listener, task)));
         }

         @Override
         public final void onCancel(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10001, new TaskMessage(listener, task)));
         }

         @Override
         public final void onQueued(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10002, new TaskMessage(listener, task)));
         }

         @Override
         public final void onPause(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10003, new TaskMessage(listener, task)));
         }

         @Override
         public final void onResume(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10004, new TaskMessage(listener, task)));
         }

         @Override
         public final void onDelete(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10005, new TaskMessage(listener, task)));
         }

         @Override
         public final void onProgress(Integer progress, DownloadTask task) {
            TaskMessage msg = new TaskMessage(listener, task);
            msg.progress = progress;
            mainHandler.sendMessage(mainHandler.obtainMessage(10006, msg));
         }

         @Override
         public final void onFinish(DownloadTask task) {
            mainHandler.sendMessage(mainHandler.obtainMessage(10007, new TaskMessage(listener, task)));
            // Freeing the active slot here lets the next waiting task start as soon as one ends;
            // onError does the same for failed tasks.
            onTaskFinished(task);
         }

         @Override
         public final void onError(DownloadTask task, int errorCode) {
            TaskMessage msg = new TaskMessage(listener, task);
            msg.errorCode = errorCode;
            mainHandler.sendMessage(mainHandler.obtainMessage(10008, msg));
            onTaskFinished(task);
         }
      };
      appContext = context;
      DOWNLOAD_DIR = downloadDir;
   }

   private static StorageUtil instance;
   private static String DOWNLOAD_DIR = "";

   private static final Object lock = new Object();
   /**
    * Double-checked locking on lock: only the first call creates the instance, and the context and
    * directory passed by any later call are ignored.
    */
   public static StorageUtil getInstance(Context context, String downloadDir) {
      if (instance == null) {
         synchronized(lock) {
            if (instance == null) {
               instance = new StorageUtil(context, downloadDir);
            }
         }
      }
      return instance;
   }

   public static String getDownloadDir() {
      return DOWNLOAD_DIR;
   }

   private ArrayList<DownloadTask> activeTasks = new ArrayList<DownloadTask>();
   private ArrayList<DownloadTask> waitingTasks = new ArrayList<DownloadTask>();
   private int maxConcurrent = cpuCount * 2;
   private DownloadListener internalListener;

   /**
    * Writes the task to storage only when no stored task shares its URL or the stored one is not
    * equal to it; null or invalid tasks are skipped. Only tasks sent to the waiting list reach
    * this.
    */
   private synchronized void persistTask(DownloadTask task) {
      // Ignore invalid task
      if (task == null || !task.isValid()) {
         return;
      }

      // Attach context if not existed
      if (task.getContext() == null) {
         task.setContext(appContext);
      }

      // Insert or update task to database
      RedirectResolver resolver = new RedirectResolver(appContext);
      DownloadTask queryTask = resolver.findByUrl(task.getUrl());
      boolean isSameTask = true;
      if (queryTask == null) {
         isSameTask = false;
      } else if (queryTask != null && queryTask.equals(task)) {
         isSameTask = true;
      } else {
         isSameTask = false;
      }
      if (!isSameTask) {
         resolver.save(task);
      }
   }

   private DownloadListener listener;

   /**
    * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
    * the message.
    */
   private static final class CallbackHandler extends Handler {
      public CallbackHandler() {
         super(Looper.getMainLooper());
      }

      @Override
      public final void handleMessage(Message msg) {
         TaskMessage taskMsg = (TaskMessage)msg.obj;
         // Messages created while no listener was set carry null and are dropped here.
         if (taskMsg.listener == null) {
            return;
         }
         switch (msg.what) {
            case 10000 :
               taskMsg.listener.onStart(taskMsg.task);
               break;
            case 10001 :
               taskMsg.listener.onCancel(taskMsg.task);
               break;
            case 10002 :
               taskMsg.listener.onQueued(taskMsg.task);
               break;
            case 10003 :
               taskMsg.listener.onPause(taskMsg.task);
               break;
            case 10004 :
               taskMsg.listener.onResume(taskMsg.task);
               break;
            case 10005 :
               taskMsg.listener.onDelete(taskMsg.task);
               break;
            case 10006 :
               taskMsg.listener.onProgress(taskMsg.progress, taskMsg.task);
               break;
            case 10007 :
               taskMsg.listener.onFinish(taskMsg.task);
               break;
            case 10008 :
               taskMsg.listener.onError(taskMsg.task, taskMsg.errorCode);
               break;
         }
      }
   }

   /**
    * Carries one event across threads; progress and errorCode stay 0 unless the event sets them.
    */
   private final class TaskMessage {
      public DownloadListener listener;
      public DownloadTask task;
      public int progress;
      public int errorCode;

      public TaskMessage(DownloadListener listener, DownloadTask task) {
         progress = 0;
         errorCode = 0;
         this.listener = listener;
         this.task = task;
      }
   }

   /**
    * One static handler carries every event message and every toast posted by this class.
    */
   private static final CallbackHandler mainHandler = new CallbackHandler();

   public final void setListener(DownloadListener listener) {
      this.listener = listener;
   }

   /**
    * The id is looked up in storage as a URL.
    */
   public final DownloadTask getTask(String id) {
      RedirectResolver resolver = new RedirectResolver(appContext);
      return resolver.findByUrl(id);
   }

   // Remove expired tasks
   public final void removeExpiredTasks() {
      RedirectResolver resolver = new RedirectResolver(appContext);
      ArrayList<DownloadTask> tasks = resolver.findAll();
      if (tasks == null || tasks.size() == 0) {
         return;
      }

      for (DownloadTask task : tasks) {
         // Remove tasks > 14 days
         if (System.currentTimeMillis() - task.getStartTime() > 14 * 86400000) {
            if (task != null && task.isValid()) {
               // onTaskFinished first releases the task's active slot and promotes a waiting task,
               // and only then is the stored record deleted.
               onTaskFinished(task);
               task.delete();
            }
         }
      }
   }

   /**
    * Static, so it can run before any instance exists, using whatever directory the first
    * getInstance call set.
    */
   public static void clearOldFiles() {
      // Delete files older than 7 days
      File downloadDir = new File(DOWNLOAD_DIR);
      if (downloadDir.isDirectory()) {
         File[] files = downloadDir.listFiles();
         if (files == null)
            return;

         for (File child : files) {
            // Deletes only plain files last modified more than 7 * 86400000 = 604,800,000 ms ago;
            // subdirectories are left alone.
            if (child.isFile() && System.currentTimeMillis() - child.lastModified() > 7 * 86400000) {
               child.delete();
            }
         }
      }
   }

   public final ArrayList<DownloadTask> queryTasks(String url) {
      RedirectResolver resolver = new RedirectResolver(appContext);
      return resolver.findTasks(url);
   }

   /**
    * Returns the URL of the first stored task that the query on the given URL returns, or an empty
    * string when nothing matches.
    */
   public final String getTaskUrl(String activateUrl) {
      ArrayList<DownloadTask> queryTasks = queryTasks(activateUrl);
      if (queryTasks == null || queryTasks.size() == 0) {
         return "";
      }

      return queryTasks.get(0).getUrl();
   }

   /**
    * A URL already in either list is refused with a short toast posted to the main thread, and the
    * method returns false. Otherwise a new task in status 5 goes through enqueue, so true means it
    * started now, while false can also mean it was parked in the waiting list.
    */
   public final synchronized boolean addTask(String url, String fileName, String mimeType) {
      for (int i = 0; i < activeTasks.size(); i++) {
         if (activeTasks.get(i).getUrl().equals(url)) {
            mainHandler.post(new Runnable() {
               @Override
               public final void run() {
                  Toast.makeText(appContext.getApplicationContext(), "已经在下载..", Toast.LENGTH_SHORT).show();
               }
            });
            return false;
         }
      }
      for (int i = 0; i < waitingTasks.size(); i++) {
         if (waitingTasks.get(i).getUrl().equals(url)) {
            mainHandler.post(new Runnable() {
               @Override
               public final void run() {
                  Toast.makeText(appContext.getApplicationContext(), "已经在下载..", Toast.LENGTH_SHORT).show();
               }
            });
            return false;
         }
      }

      DownloadTask task = new DownloadTask(appContext, url);
      task.setMimeType(mimeType);
      task.setFileName(fileName);
      task.setStatus(5);
      return enqueue(task);
   }

   /**
    * Checks run in order: validity, then an active task with the same URL (reported with the
    * cancel code 10001), then capacity. Error code 3 marks an invalid task.
    */
   private synchronized boolean enqueue(DownloadTask task) {
      // Invalid task
      if (task == null || !task.isValid()) {
         TaskMessage msg = new TaskMessage(listener, task);
         msg.errorCode = 3;
         mainHandler.sendMessage(mainHandler.obtainMessage(10008, msg));
         return false;
      }

      // Task is already in download queue
      if (isQueued(task)) {
         mainHandler.sendMessage(mainHandler.obtainMessage(10001, new TaskMessage(listener, task)));
         return false;
      }

      // Move task to wait queue if exceed max concurrent count
      boolean inQueue = true;
      // With maxConcurrent 8 and eight active tasks, a ninth goes to the waiting list, is
      // persisted and reported with code 10002. If its URL is already waiting, only a toast is
      // shown.
      if (activeTasks.size() >= maxConcurrent) {
         boolean isTaskExisted = false;
         for (int i = 0; i < waitingTasks.size(); i++) {
            if (waitingTasks.get(i).getUrl().equals(task.getUrl())) {
               isTaskExisted = true;
               break;
            }
         }

         // Add to wait queue
         if (!isTaskExisted) {
            waitingTasks.add(task);
            persistTask(task);
            mainHandler.sendMessage(mainHandler.obtainMessage(10002, new TaskMessage(listener, task)));
         } else {
            mainHandler.post(new Runnable() {
               @Override
               public final void run() {
                  Toast.makeText(appContext, "已加入等待队列", Toast.LENGTH_SHORT).show();
               }
            });
         }

         // Dont need to execute task now
         inQueue = false;
      } else {
         activeTasks.add(task);
      }

      // Attach context if needed
      if (task.getContext() == null) {
         task.setContext(appContext);
      }

      // Take over the stored state if the database holds a different copy
      DownloadTask queryTask = new RedirectResolver(appContext).findByUrl(task.getUrl());
      if (queryTask != null && !queryTask.equals(task)) {
         task.copyFrom(queryTask);
      }

      // Start the task if it was added to the active queue
      if (inQueue) {
         task.start(appContext, internalListener);
         return true;
      }

      return false;
   }

   // Re-queue stored tasks that are marked for restart
   public final void restartPendingTasks() {
      // Each stored task whose needsRestart returns true goes through enqueue, so the cap still
      // applies and any extra tasks wait.
      ArrayList<DownloadTask> tasks = new RedirectResolver(appContext).findAll();
      if (tasks == null || tasks.size() == 0) {
         return;
      }

      for (DownloadTask task : tasks) {
         if (task.needsRestart()) {
            enqueue(task);
         }
      }
   }

   // A task in status 2 is stopped if it is active, any other task is queued
   public final synchronized void dispatch(DownloadTask task) {
      // The caller's status picks the path: 2 means stop, anything else means enqueue.
      int action = task.getStatus();
      if (action == 2) {
         if (task == null || !isQueued(task)) {
            return;
         }

         // The active instance with the same URL replaces the caller's object, so that instance's
         // own status decides the case below.
         for (int i = 0; i < activeTasks.size(); i++) {
            if (activeTasks.get(i).getUrl().equals(task.getUrl())) {
               task = activeTasks.get(i);
               break;
            }
         }

         if (task.getContext() == null) {
            task.setContext(appContext);
         }

         TaskMessage msg = null;
         switch (task.getStatus()) {
            case 2 : {
               // A running task is stopped, stored as status 3 and reported as paused, and its
               // slot is handed to the next waiting task.
               task.stop();
               task.updateStatus(3, true);
               msg = new TaskMessage(listener, task);
               mainHandler.sendMessage(mainHandler.obtainMessage(10003, msg));
               onTaskFinished(task);
               break;
            }
            case 3 : {
               // Already in status 3, so only the pause event is sent again.
               msg = new TaskMessage(listener, task);
               mainHandler.sendMessage(mainHandler.obtainMessage(10003, msg));
               break;
            }
            default : {
               msg = new TaskMessage(listener, task);
               msg.errorCode = 3;
               mainHandler.sendMessage(mainHandler.obtainMessage(10008, msg));
               break;
            }
         }
      } else {
         enqueue(task);
      }
   }

   /**
    * Stops every task in both lists, stores each as status 3 and empties the lists. No listener
    * events are sent for these tasks.
    */
   public final synchronized void cancelAll() {
      if (activeTasks != null && activeTasks.size() != 0) {
         for (DownloadTask task : activeTasks) {
            task.stop();
            task.updateStatus(3, true);
         }
      }

      if (activeTasks != null) {
         activeTasks.clear();
      }

      if (waitingTasks != null && waitingTasks.size() != 0) {
         for (DownloadTask task : waitingTasks) {
            task.stop();
            task.updateStatus(3, true);
         }
      }

      if (waitingTasks != null) {
         waitingTasks.clear();
      }
   }

   /**
    * Matches by URL against the active list only; waiting tasks do not count.
    */
   private boolean isQueued(DownloadTask task) {
      for (int i = 0; i < activeTasks.size(); i++) {
         if (activeTasks.get(i).getUrl().equals(task.getUrl())) {
            return true;
         }
      }

      return false;
   }

   private synchronized void onTaskFinished(DownloadTask task) {
      // Does nothing for a task that has no active URL match, so waiting tasks are not promoted by
      // it.
      if (isQueued(task)) {
         activeTasks.remove(task);
         if (waitingTasks == null || waitingTasks.size() == 0) {
            return;
         }

         // The head is enqueued before it is removed from waitingTasks. Enqueue puts it in the
         // active list and starts it whenever the removal above left the active list below
         // maxConcurrent.
         DownloadTask nextTask = waitingTasks.get(0);
         enqueue(nextTask);
         waitingTasks.remove(0);
      }
   }
}
