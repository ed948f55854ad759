/*
 * Callback contract that receives each lifecycle change and progress update of a DownloadTask,
 * with an error code on failure.
 */
package com.jallatix.download;

public interface DownloadListener {
   void onProgress(Integer progress, DownloadTask task);
   void onStart(DownloadTask task);
   void onFinish(DownloadTask task);
   void onError(DownloadTask task, int errorCode);
   void onDelete(DownloadTask task);
   void onResume(DownloadTask task);
   void onPause(DownloadTask task);
   void onQueued(DownloadTask task);
   void onCancel(DownloadTask task);
}
