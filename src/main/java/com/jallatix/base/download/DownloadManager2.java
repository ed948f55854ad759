/*
 * Downloads one or more URLs to local files and reports through one listener when they have all
 * finished. Each constructor queues FileDownload tasks that share one callback. start() attaches
 * that callback and submits every queued task; each success bumps a shared counter, and when the
 * counter equals the task count, onComplete fires. A FileDownload writes the body into a sibling
 * ".tmp" file, can check it against an MD5 and a signature hash, and then renames it over the
 * target. An existing target is reused instead of fetched unless the task was built with noCache.
 */
package com.jallatix.base.download;

import android.text.TextUtils;

import com.jallatix.base.StreamUtils;
import com.jallatix.base.checksum.Md5Util;
import com.jallatix.base.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public final class DownloadManager2
{

    /**
     * Builds a manager with no tasks, and no constructor or method adds any later, so start()
     * submits nothing and onComplete is never reached.
     */
    public DownloadManager2()
    {
        completedCount = 0;
        // One callback is shared by every task, so completion is counted across the whole batch.
        // Only onSuccess advances the count; the two error paths just forward a message, so a
        // single failed task keeps onComplete from ever firing.
        callback = new DownloadCallback() {

            public final void onSuccess(HttpRequest httpRequest, JSONObject jsonObject)
            {
                completedCount = 1 + completedCount;
                // The listener is read when the callback runs, so setListener may come before or
                // after start() as long as it precedes the results.
                if (completedCount == tasks.size() && listener != null)
                {
                    listener.onComplete();
                }
            }

            public final void onException(HttpRequest httpRequest, Exception ex, String id)
            {
                if (listener != null)
                {
                    // An exception without a message gives an empty prefix, so the text starts
                    // with the colon: a null message and id "x" produce ":x".
                    String errorMessage = TextUtils.isEmpty(ex.getMessage()) ? "" : ex.getMessage();
                    listener.onError((new StringBuilder(String.valueOf(errorMessage))).append(":").append(id).toString(), httpRequest.getUrl());
                }
            }

            public final void onStatusError(HttpRequest httpRequest, int stateCode, HttpURLConnection httpURLConnection)
            {
                if (listener != null)
                {
                    // The HTTP status becomes the error code as decimal text; for example, 404
                    // gives "404".
                    listener.onError((new StringBuilder()).append(stateCode).toString(), httpRequest.getUrl());
                }
            }

        };
    };

    /**
     * Queues a single download of url into targetPath; the callback set-up is the same as in the
     * no-argument constructor.
     */
    public DownloadManager2(String url, String targetPath)
    {
        completedCount = 0;
        callback = new DownloadCallback() {

            public final void onSuccess(HttpRequest httpRequest, JSONObject jsonObject)
            {
                completedCount = 1 + completedCount;
                if (completedCount == tasks.size() && listener != null)
                {
                	listener.onComplete();
                }
            }

            public final void onException(HttpRequest httpRequest, Exception ex, String id)
            {
                if (listener != null)
                {
                    String errorMessage = TextUtils.isEmpty(ex.getMessage()) ? "" : ex.getMessage();
                    listener.onError((new StringBuilder(String.valueOf(errorMessage))).append(":").append(id).toString(), httpRequest.getUrl());
                }
            }

            public final void onStatusError(HttpRequest httpRequest, int stateCode, HttpURLConnection httpURLConnection)
            {
                if (listener != null)
                {
                	listener.onError((new StringBuilder()).append(stateCode).toString(), httpRequest.getUrl());
                }
            }

        };
        tasks.add(new FileDownload(url, targetPath));
        return;
    };

    /**
     * Pairs urls and targetPaths by index, so urls.get(i) is saved to targetPaths.get(i).
     */
    public DownloadManager2(ArrayList<String> urls, ArrayList<String> targetPaths)
    {
        completedCount = 0;
        callback = new DownloadCallback() {

            public final void onSuccess(HttpRequest httpRequest, JSONObject jsonObject)
            {
                completedCount = 1 + completedCount;
                if (completedCount == tasks.size() && listener != null)
                {
                    listener.onComplete();
                }
            }

            public final void onException(HttpRequest httpRequest, Exception ex, String id)
            {
                if (listener != null)
                {
                    String errorMessage = TextUtils.isEmpty(ex.getMessage()) ? "" : ex.getMessage();
                    listener.onError((new StringBuilder(String.valueOf(errorMessage))).append(":").append(id).toString(), httpRequest.getUrl());
                }
            }

            public final void onStatusError(HttpRequest httpRequest, int stateCode, HttpURLConnection httpURLConnection)
            {
                if (listener != null)
                {
                    listener.onError((new StringBuilder()).append(stateCode).toString(), httpRequest.getUrl());
                }
            }

        };
        int sizeUrls = urls.size();
        int sizeTargetPaths = targetPaths.size();
        // Lists of different lengths queue nothing and report no error, so start() then does
        // nothing and the listener is never called.
        if (sizeUrls != sizeTargetPaths)
        {
        	return;
        }
        for (int i = 0; i < sizeUrls; i++)
        {
            tasks.add(new FileDownload(urls.get(i), targetPaths.get(i)));
        }
    };

    public final void setListener(DownloadListener downloadListener)
    {
        listener = downloadListener;
    }

    /**
     * Calling start() twice submits each task again while completedCount keeps counting from its
     * old value, so it can reach tasks.size() before the second round has finished.
     */
    public final void start()
    {
        for (int i = 0;i < tasks.size();i++)
        {
            tasks.get(i).setCallback(callback);
            tasks.get(i).submit();
        }
    }

    private ArrayList<FileDownload> tasks = new ArrayList<FileDownload>();
    /**
     * Successful tasks so far. It is compared with tasks.size() after each success and is never
     * reset after construction.
     */
    private int completedCount;
    private DownloadListener listener;
    private DownloadCallback callback;

    public static interface DownloadListener
    {

    	public abstract void onError(String errorCode, String url);

    	public abstract void onComplete();
    }

    /**
     * A single GET request whose body is streamed into targetFile by way of tempFile.
     */
    public final class FileDownload extends GetRequest
    {

        private FileDownload(String url, JSONObject body, String targetPath, int maxRetryCount, boolean readBody, int connectTimeout, int readTimeout, String expectedHash, String encode, boolean noCache, int expectedCrc)
        {
            super(url, null, 300, false, 5, encode);
            unzip = 0;
            resume = false;
            unzip = 0;
            targetFile = new File(targetPath);
            // The temp name appends ".tmp" to the target name in the same folder, e.g.
            // "/sdcard/a.zip" becomes "/sdcard/a.zip.tmp", so the finished file only moves within
            // one directory.
            tempFile = new File(targetFile.getParent(), (new StringBuilder(String.valueOf(targetFile.getName()))).append(".tmp").toString());
            this.expectedHash = expectedHash;
            this.expectedCrc = expectedCrc;
            this.noCache = noCache;
            // Creates the target's folder up front so the later write and rename have a place to
            // go.
            if (!targetFile.getParentFile().exists())
            {
                targetFile.getParentFile().mkdirs();
            }
        }

        public FileDownload(String url, String targetPath)
        {
        	// Defaults: no MD5 check, no signature check, and an existing target is reused.
        	this(url, null, targetPath, 300, false, 5, 0, null, "UTF-8", false, 0);
        };

        public FileDownload(String url, String targetPath, String expectedHash, boolean noCache, int expectedCrc)
        {
        	// expectedHash turns on MD5 verification. expectedCrc is checked only when a hash is
        	// also given and expectedCrc is non-zero.
        	this(url, null, targetPath, 300, false, 5, 0, expectedHash, "UTF-8", noCache, expectedCrc);
        };

        @Override
        public final HttpURLConnection openConnection()
            throws IOException
        {
            // Any leftover temp file is discarded and resume is cleared for each new connection,
            // so every attempt writes the body into a fresh file.
            HttpURLConnection connection = super.openConnection();
            if (tempFile.exists())
            {
                tempFile.delete();
            }
            resume = false;
            return connection;
        }

        @Override
        public final void run()
        {
            // When noCache is false and the target already exists, no network call is made. The
            // file's modification time is refreshed and a made-up 200 response is delivered,
            // holding the file's text when readBody is set.
            if (!noCache && targetFile.exists())
            {
                targetFile.setLastModified(System.currentTimeMillis());
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("stateCode", 200);
                    if (readBody)
                    {
                        jsonobj.put("response", FileUtils.readFile(targetFile));
                    }
                }
                catch (Exception ex)
                {
                }
                // Reached even if a put or readFile above threw; the object then lacks the field
                // that failed.
                onResponse(jsonobj);
            } else
            {
                // The target is missing or noCache is set, so GetRequest performs the real fetch.
                super.run();
            }
        }

        /**
         * Copies the body to tempFile, verifies it and moves it to targetFile. Any exception along
         * the way becomes a failure report, and the temp file is removed.
         */
        @Override
        public final void handleResponse(HttpURLConnection conn)
        {
            JSONObject resJson;
            FileOutputStream fout;
            InputStream in;
            boolean downloadSuccess;
            Exception err;

            downloadSuccess = true;
            err = null;
            resJson = new JSONObject();
            // A null connection goes straight to the failure path with no exception attached.
            if (conn == null)
                downloadSuccess = false;
            fout = null;
            in = null;

            if (downloadSuccess)
            {
                try
                {
                    int stateCode = conn.getResponseCode();
                    // Only 200 counts as success here. Any other code, including 206, goes to
                    // onHttpError and returns before anything is written.
                    if (stateCode != 200)
                    {
                        onHttpError(stateCode, conn);
                        return;
                    }
                    in = conn.getInputStream();
                    resJson.put("stateCode", stateCode);
                    if (!tempFile.getParentFile().exists())
                    {
                        tempFile.getParentFile().mkdirs();
                    }
                    if (!tempFile.exists())
                    {
                        tempFile.createNewFile();
                    }
                    if (resume && stateCode != 206)
                    {
                        tempFile.delete();
                        tempFile.createNewFile();
                    }
                    // FileOutputStream is opened without append, so it truncates and the temp file
                    // holds only this response's body.
                    fout = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[4 * 1024];
                    int count = 0;
                    StringBuilder sb = new StringBuilder();
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while ((count = in.read(buffer)) != -1)
                    {

                            fout.write(buffer, 0, count);
                    }

                    fout.flush();
                    boolean success = false;
                    // With a hash, the file's MD5 must match it ignoring case; if expectedCrc is
                    // also non-zero, the signature hash must match too. Without a hash, the
                    // downloaded file is accepted as is.
                    if (!TextUtils.isEmpty(expectedHash))
                    {
                        String realHash = Md5Util.getFileMd5(tempFile.getAbsolutePath());
                        if (expectedHash.equalsIgnoreCase(realHash))
                        {
                            if (expectedCrc == 0)
                            {
                                // The old target is deleted first so the rename replaces it
                                // instead of colliding with it.
                                targetFile.delete();
                                success = tempFile.renameTo(targetFile);
                            } else
                            {
                                int realCrc = Md5Util.getSignatureHash(tempFile.getAbsolutePath());
                                if (realCrc == expectedCrc)
                                {
                                    targetFile.delete();
                                    success = tempFile.renameTo(targetFile);
                                }
                            }
                        }
                    } else
                    {
                        targetFile.delete();
                        success = tempFile.renameTo(targetFile);
                    }
                    // A failed check or rename is thrown so that it falls into the shared catch
                    // below and is reported through onFailure.
                    if (!success)
                    {
                        resJson.put("stateCode", 400);
                        throw new RuntimeException("download file fail");
                    }
                    // Extraction into the target's own folder happens only when unzip is 1; the
                    // constructor sets it to 0.
                    if (unzip == 1)
                    {
                        FileUtils.unzip(targetFile, targetFile.getParentFile());
                    }
                    if (readBody && stateCode == 200)
                    {
                        resJson.put("response", sb);
                    }
                    // The response headers are copied into the JSON that onResponse receives.
                    Map headerFields = conn.getHeaderFields();
                    putResponseHeaders(resJson, headerFields);
                } catch (Exception ex)
                {
                    err = ex;
                    downloadSuccess = false;
                } finally
                {
                    // The output is closed whether or not the copy succeeded, before the temp file
                    // may be deleted below.
                    StreamUtils.closeQuietly(fout);
                }
            }
            // Any failure, including a failed hash check, leaves no partial temp file behind.
            if (!downloadSuccess)
            {
                tempFile.delete();
            }
            if (downloadSuccess)
            {
                onResponse(resJson);
            } else
            {
                Throwable ts = new Throwable();
                // The id is "resource:" followed by the source position read from a new
                // Throwable's top stack frame, which marks this failure path.
                onFailure(err, (new StringBuilder("resource:")).append(ts.getStackTrace()[0].getLineNumber()).toString());
            }
            return;
        };

        protected File targetFile;
        protected File tempFile;
        protected int unzip;
        protected boolean resume;
        protected boolean noCache;
        protected int expectedCrc;
        protected String expectedHash;

	};
}
