/*
 * Downloads one file per run on an AsyncTask background thread, resuming a partial file where the
 * server honours a byte range, and reports each stage to a DownloadListener. doInBackground hands
 * the tasks to download. download checks any existing file, opens the request through
 * openConnection, picks a target path when the task has none, then streams the body into a
 * RandomAccessFile. openConnection follows 301/302/303 redirects and falls back to a full request
 * after a 416. Progress percentages pass through publishProgress to onProgressUpdate, and
 * onPostExecute reports success. For type 5 tasks, verifyPackage reads the saved archive and
 * checks its package name; task states used are 1 prepare, 2 reading, 3 paused, 5 done, 6 failed.
 */
package com.jallatix.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class FileDownloadTask extends AsyncTask {
    /**
     * Resolved once when the class loads; new target paths are this directory plus a name derived
     * from the URL.
     */
    private static final String baseDir = StorageUtil.getDownloadDir();
    /**
     * Checked for null before onPrepare, onStart, onPause, onComplete and onProgress; fail calls
     * onError on it without a check.
     */
    protected DownloadListener listener = null;
    /**
     * Last task handed to download; onProgressUpdate and fail report against it, since progress
     * values carry no task.
     */
    private DownloadTask currentTask;

    public FileDownloadTask(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * An expected package name makes verifyPackage reject an apk whose package differs; null or
     * empty accepts any package.
     */
    public FileDownloadTask(DownloadListener downloadListener, String expectedPackage) {
        this(downloadListener);
        this.expectedPackage = expectedPackage;
    }

    /**
     * Puts the task in state 6 and passes the numeric error code to the listener; callers still
     * set the failed flags and return null themselves.
     */
    private void fail(DownloadTask task, int errorCode) {
        task.setState(6, true);
        listener.onError(currentTask, errorCode);
    }

    /**
     * Only the first element is downloaded, and an empty array returns null with no callback.
     * Returns the task on success and null on failure or pause, which onPostExecute then ignores.
     */
    private DownloadTask download(DownloadTask[] downloadTasks) {
        if (downloadTasks.length <= 0) {
            return null;
        }
        DownloadTask task = downloadTasks[0];
        if ((task != null) && (task.isValid())) {
            if (this.listener != null) {
                task.setState(1, true);
                // A stored record for the same URL, when one is found, supplies the package name
                // before the listener sees onPrepare.
                DownloadTask storedTask = new RedirectResolver(task.getContext()).resolve(task.getUrl());
                if (storedTask != null) {
                    task.setPackageName(storedTask.getPackageName());
                }
                this.listener.onPrepare(task);
            }
            this.currentTask = task;
            String filePath = task.getFilePath();
            File file = new File(filePath);

            // HTTPS downloads always start from an empty file, matching openConnection, which
            // sends no Range header for https URLs.
            if (task.getUrl().startsWith("https://")) {
                file.delete();
            }
            HttpURLConnection connection = null;
            InputStream stream = null;
            RandomAccessFile randomFile = null;
            try {
                long length = file.length();
                long totalSize = task.getTotalSize();
                String contentType = task.getContentType();
                // A file already as long as the recorded total counts as complete without any
                // request, e.g. 4096 bytes on disk with totalSize 4096 goes straight to
                // verification.
                if (length != 0L && totalSize == length) {
                    if (task.getState() != 5) {
                        task.setState(5, true);
                    }
                    if (!verifyPackage(task)) {
                        return null;
                    }
                    return task;
                }
                // A file longer than the known total can't be a prefix of it, so it is dropped and
                // the download restarts at zero.
                if ((totalSize != 0L) && (length > totalSize)) {
                    if (file.exists()) {
                        file.delete();
                    }
                    length = 0L;
                }
                String url = task.getUrl();

                // The existing length becomes the Range offset, so 1000 bytes on disk requests
                // bytes=1000-.
                connection = openConnection(url, null, length, task);
                if (connection == null) {
                    task.setFailed(true, false);
                    task.setState(6, true);
                    return null;
                }
                // a server that ignores the range sends the whole file
                if (connection.getResponseCode() != 206) {
                    length = 0L;
                }

                // A fresh start takes the total size and content type from this response.
                if (length == 0L) {
                    totalSize = connection.getContentLength();
                    task.setTotalSize(totalSize);
                    if (contentType != connection.getContentType()) {
                        task.setContentType(connection.getContentType());
                    }
                    // A task without a path gets a file name from Content-Disposition, else from
                    // the last segment of the redirect path or the URL.
                    if (!TextUtils.isEmpty(filePath)) {
                        task.setState(task.getState(), true);
                    } else {
                        String headerField = connection.getHeaderField("Content-Disposition");
                        String fileName;
                        if (!TextUtils.isEmpty(headerField) && headerField.contains("filename=")) {
                            // Quotes are stripped and the name runs from after "filename=" (9
                            // characters) to the next ';' or the end, e.g. attachment;
                            // filename="a.apk" gives a.apk.
                            String disposition = headerField.replace("\"", "");
                            int nameStart = disposition.indexOf("filename=");
                            int nameEnd = disposition.indexOf(';', nameStart);

                            if (nameEnd <= 0) {
                                nameEnd = disposition.length();
                            }
                            fileName = disposition.substring(nameStart + 9, nameEnd);
                        } else if (TextUtils.isEmpty(this.redirectPath)) {
                            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        } else {
                            fileName = this.redirectPath.substring(this.redirectPath.lastIndexOf("/") + 1, this.redirectPath.length());
                        }
                        task.setFileName(fileName);

                        try {
                            // The stored name is derived from the URL, not the file name; only the
                            // file name's last extension is appended, e.g. app.v2.apk adds ".apk".
                            String targetPath = baseDir + FileNameUtil.fromUrl(url);
                            String name = task.getFileName();
                            if (name.contains(".")) {
                                String[] parts = name.split("\\.");
                                String extension = parts[parts.length - 1];
                                // type 5 downloads must be apk files
                                if (task.getType() == 5 && !extension.equals("apk")) {
                                    fail(task, 10);
                                    task.setFailed(false, false);
                                    task.setState(6, true);
                                    return null;
                                }
                                targetPath = targetPath + "." + extension;
                            }
                            file = new File(targetPath);
                            File parentFile = file.getParentFile();
                            if (!parentFile.exists() && !parentFile.mkdirs()) {
                                fail(task, 17);
                                task.setFailed(true, false);
                                task.setState(6, true);
                                return null;
                            }
                            if (url.startsWith("https://")) {
                                file.delete();
                            }
                            // createNewFile returns false when the file already exists, which
                            // leads into the resume branch below.
                            boolean created = file.createNewFile();
                            task.setFilePath(targetPath);
                            // an existing file is resumed from its current length
                            if (!created && file.isFile() && file.exists()) {
                                length = file.length();
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                // This branch is reached only with length 0, so the first request
                                // had no range; a new one with the existing length as offset
                                // replaces it.
                                connection = openConnection(url, null, length, task);
                                if (connection == null) {
                                    task.setFailed(true, false);
                                    task.setState(6, true);
                                    return null;
                                }
                                // totalSize is the full length from the first response, so a file
                                // of equal length is already complete.
                                if (length == totalSize) {
                                    task.setState(5, true);
                                    if (!verifyPackage(task)) {
                                        task.setFailed(false, false);
                                        task.setState(6, true);
                                        return null;
                                    }
                                    return task;
                                }
                                // A file longer than the total holds stale data, so it is deleted
                                // and a full request replaces the ranged one.
                                if (length > totalSize) {
                                    file.delete();
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                    connection = openConnection(url, null, 0L, task);
                                    if (connection == null) {
                                        task.setFailed(true, false);
                                        task.setState(6, true);
                                        return null;
                                    }
                                    length = 0L;
                                } else if (connection.getResponseCode() != 206) {
                                    length = 0L;
                                }
                            }
                        } catch (IOException e) {
                            task.setFailed(true, false);
                            task.setState(6, true);
                            fail(task, 4);
                            return null;
                        } finally {
                            // Runs on every exit from this block, early returns included,
                            // re-setting the current state with the true flag.
                            task.setState(task.getState(), true);
                        }
                    }
                }

                task.setStartTime(System.currentTimeMillis());
                File parentDir = file.getParentFile();
                if ((!parentDir.exists()) && (!parentDir.mkdirs())) {
                    fail(task, 17);
                    task.setFailed(true, false);
                    task.setState(6, true);
                    return null;
                }
                task.setState(2, true);
                this.currentTask = task;
                // onStart fires only for a download from byte zero; a resumed one goes straight to
                // progress.
                if ((length == 0L) && (this.listener != null)) {
                    this.listener.onStart(task);
                }
                randomFile = new RandomAccessFile(file, "rw");
                // Writing continues after the bytes already on disk, so a resumed body is appended
                // at the resume offset.
                randomFile.seek(length);
                stream = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[1024];
                // Initial progress reflects bytes already on disk, e.g. 2500 of 10000 reports 25.
                if (totalSize != 0L) {
                    publishProgress(new Integer[]{(int) (length * 100L / totalSize)});
                }
                boolean finished;
                int lastProgress = 0;
                // progress stays -1 when the total is unknown, so the 5-point check below never
                // fires.
                int progress = -1;
                while (true) {
                    // read returns -1 at end of stream; any read of zero or less ends the loop as
                    // finished.
                    int read = stream.read(buffer, 0, 1024);
                    if (read <= 0) {
                        finished = true;
                        break;
                    }
                    randomFile.write(buffer, 0, read);
                    length += read;
                    if (totalSize != 0L) {
                        progress = (int) (length * 100L / totalSize);
                    }
                    // Updates are throttled to steps of at least 5 points plus the final 100, e.g.
                    // after reporting 3 the next report waits for 8 or more.
                    if ((progress - lastProgress >= 5) || (progress == 100)) {
                        publishProgress(new Integer[]{progress});
                        lastProgress = progress;
                    }

                    // keep reading only while not cancelled and still in state 2
                    if (isCancelled()) {
                        // Cancellation is treated as a pause: state 3 and onPause, then the loop
                        // stops and the partial file stays for a later resume.
                        task.setState(3, true);
                        if ((this.listener != null) && (task != null)) {
                            this.listener.onPause(task);
                        }
                    } else if (task.getState() == 2) {
                        continue;
                    }
                    // Reached on cancellation or when the task state was moved away from 2 outside
                    // this loop.
                    finished = false;
                    break;
                }

                if (!finished) {
                    // a paused task keeps its state
                    if (task.getState() != 3) {
                        // Any other stop counts as failure.
                        task.setFailed(true, false);
                        task.setState(6, true);
                    }
                    return null;
                }
                // When no size was ever known, the bytes written become the total.
                if ((totalSize == 0L) && (length != 0L)) {
                    task.setTotalSize(length);
                }
                long fileLength = file.length();
                long expectedSize = task.getTotalSize();

                // The file on disk must match the expected size; an empty file or a mismatch fails
                // with code 2.
                if ((fileLength != 0L) && (0L == expectedSize)) {
                    task.setTotalSize(fileLength);
                } else if ((fileLength == 0L) || ((expectedSize != 0L) && (fileLength != expectedSize))) {
                    fail(task, 2);
                    task.setFailed(true, false);
                    task.setState(6, true);
                    return null;
                }

                if (!verifyPackage(task)) {
                    task.setFailed(false, false);
                    task.setState(6, true);
                    return null;
                }

                task.setFinishTime(System.currentTimeMillis());
                task.setState(5, true);
                return task;
            } catch (MalformedURLException e) {
                fail(task, 6);
                e.printStackTrace();
            } catch (ProtocolException e) {
                fail(task, 7);
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                fail(task, 8);
                e.printStackTrace();
            } catch (SocketException e) {
                fail(task, 18);
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                fail(task, 14);
                e.printStackTrace();
            } catch (IOException e) {
                fail(task, 9);
                e.printStackTrace();
            } finally {
                // Streams and the connection are closed on every path, including early returns and
                // success.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (randomFile != null) {
                        randomFile.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            task.setFailed(true, false);
            task.setState(6, true);
            return null;
        }
        // A null or invalid task is reported with code 3.
        fail(task, 3);
        return null;
    }

    /**
     * Only type 5 tasks are checked; other types pass. With no expected package the archive's name
     * is recorded; an unreadable archive (code 15) or a wrong package (code 11) deletes the file.
     */
    private boolean verifyPackage(DownloadTask task) {
        if (task.getType() == 5) {
            PackageManager packageManager = task.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(task.getFilePath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String packageName = packageInfo.applicationInfo.packageName;
                if (TextUtils.isEmpty(this.expectedPackage)) {
                    task.setPackageName(packageName);
                    return true;
                }
                if (!packageName.equals(this.expectedPackage)) {
                    fail(task, 11);
                    File apkFile = new File(task.getFilePath());
                    if ((apkFile.isFile()) && (apkFile.exists())) {
                        apkFile.delete();
                    }
                    task.setFailed(false, false);
                    task.setState(6, true);
                    return false;
                }
                return true;
            }
            fail(task, 15);
            File apkFile = new File(task.getFilePath());
            if ((apkFile.isFile()) && (apkFile.exists())) {
                apkFile.delete();
            }
            task.setFailed(false, false);
            task.setState(6, true);
            return false;
        }
        return true;
    }

    /**
     * Path of the last URL served or Location received in openConnection; download uses it to name
     * the file.
     */
    private String redirectPath = "";
    private String expectedPackage;

    /**
     * Returns null after reporting code 16 when no network is connected, or code 13 when the final
     * response is not 200 or 206. Redirects loop, carrying any Set-Cookie into the next request;
     * the cookie argument starts the chain.
     */
    private HttpURLConnection openConnection(String url, String cookie, long offset, DownloadTask task) throws IOException {
        if ((((ConnectivityManager) task.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) && (((ConnectivityManager) task.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnected())) {
            boolean success = false;
            boolean redirect = true;
            HttpURLConnection connection;
            do {
                URL requestUrl = new URL(url);
                if (requestUrl.getProtocol().toUpperCase().equals("HTTPS")) {
                    SslHelper.install();
                    connection = (HttpsURLConnection) requestUrl.openConnection();
                } else {
                    connection = (HttpURLConnection) requestUrl.openConnection();
                }
                connection.setConnectTimeout(NetworkConfig.timeoutMillis);
                connection.setReadTimeout(NetworkConfig.timeoutMillis);
                connection.setRequestProperty("User-Agent", "JallaTixSDK");
                connection.setRequestProperty("Connection", "Keep-Alive");
                if (!TextUtils.isEmpty(cookie)) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                connection.setRequestMethod("GET");
                // Ranges are only requested over plain HTTP, so https downloads are always full,
                // which is why download deletes their partial files.
                if ((offset > 0L) && (!url.startsWith("https://"))) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int responseCode = connection.getResponseCode();
                // 416: requested range not satisfiable, retry without a range
                if (responseCode == 416) {
                    // The retry is a recursive call with offset 0, so it repeats the network check
                    // and redirect handling, and its result replaces this connection.
                    connection = openConnection(url, cookie, 0L, task);
                    if (connection == null) {
                        return null;
                    }
                    responseCode = connection.getResponseCode();
                }
                switch (responseCode) {
                    case 200:
                    case 206:
                        // The final URL path is kept so the file can be named after what was
                        // actually served after redirects.
                        this.redirectPath = connection.getURL().getPath();
                        connection.getHeaderField("Transfer-Encoding");
                        String acceptRanges = connection.getHeaderField("Accept-Ranges");
                        if ((TextUtils.isEmpty(acceptRanges)) || (!acceptRanges.equalsIgnoreCase("bytes"))) {
                            offset = 0L;
                        }
                        success = true;
                        redirect = false;
                        break;
                    case 301:
                    case 302:
                    case 303:
                        // Location becomes the next request URL and the loop repeats; a redirect
                        // to https switches the connection type on the next pass.
                        url = connection.getHeaderField("Location");
                        this.redirectPath = url;
                        cookie = connection.getHeaderField("Set-Cookie");
                        success = false;
                        redirect = true;
                        break;
                    default:
                        success = false;
                        redirect = false;
                        break;
                }
            } while (redirect);
            if (!success) {
                fail(task, 13);
                return null;
            }
            return connection;
        }
        fail(task, 16);
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return download((DownloadTask[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result gets no onComplete; failures were already reported through onError and
        // pauses through onPause.
        DownloadTask task = (DownloadTask) result;
        super.onPostExecute(task);
        if ((this.listener != null) && (task != null)) {
            this.listener.onComplete(task);
        }
    }

    @Override
    protected final void onCancelled(Object result) {
        DownloadTask task = (DownloadTask) result;
        // The superclass hook is only called above API level 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            super.onCancelled(task);
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Each value array holds the single Integer percentage passed to publishProgress in
        // download.
        Integer[] progressValues = (Integer[]) values;
        super.onProgressUpdate(progressValues);
        if (this.listener != null) {
            this.listener.onProgress(progressValues[0], this.currentTask);
        }
    }
}
