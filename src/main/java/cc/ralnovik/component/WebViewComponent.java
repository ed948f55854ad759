/*
 * Shows web content in a full-size WebView that ignores touches by default, and gives page scripts
 * a bridge object for text-to-speech and audio playback. setURL picks a loading path from the
 * URL's shape. A `.zip` is downloaded and unzipped off the UI thread and its `index.html` is
 * loaded. A `.json` plugin manifest is fetched, its files are downloaded into a cache keyed by the
 * URL's MD5, and then the plugin's main page is loaded. Any other URL is loaded at once and loaded
 * again after a network wait. Each AsyncTask loads its result into mWebView only if cleanResources
 * has not nulled it, and the last downloaded audio path is kept in shared preferences under
 * PLAY_AUDIO. initView must run before setURL, because the plain-URL branch uses mWebView
 * directly.
 */
package cc.ralnovik.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnovik.AppTracker;
import cc.ralnovik.RalnovikDebug;
import cc.ralnovik.RalnovikTTS;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.OnlineModeActivity;
import cc.ralnovik.data.DataParser;
import cc.ralnovik.data.MediaManager;
import cc.ralnovik.data.WebPluginJson;
import cc.ralnovik.data.WebPluginManager;
import cc.ralnovik.net.InternetDecetor;
import cc.ralnovik.net.RestManager;

import com.ralnovik.FileManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewComponent extends BaseComponent {
    private final String TAG = getClass().getSimpleName();
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    private static final String PLAY_AUDIO="playAudio";
    private static final String HTML_PLUGIN_JSON="html_plugin_json";
    private static final String HTML_PLUGIN_URL="html_plugin_url";
    private final static String ANDROID_BRIDGE = "AndroidBridge";
    private static final String ZIP_FILE = ".zip";
    /**
     * sleep() polls the network up to this many times. Retries 1 to 9 each wait one second and
     * retry 10 breaks, so the wait is at most about 9 seconds plus the final 500 ms.
     */
    private static final int NETWORK_RETRY_TIME = 10;
    private WebView mWebView;
    private RalnovikTTS mTTS;
    /**
     * Local path built by playAudioFromJS on each request; it may be replaced by the path stored
     * in preferences before the existence check.
     */
    private String mAudioFilePath = "";
    private String mTTSString = "";
    /**
     * Stays -1 until SoundPool.load returns an id; the load listener plays only when it is
     * non-negative.
     */
    private int mSoundID = -1;
    private String mSoundPath = "";
    private WebViewJavaScriptInterface mWebViewJavaScriptInterface;
    /**
     * Static, so shared by every instance. Set true when a script asks for audio and cleared on
     * each failure path: empty name, offline, download failure, exception.
     */
    private static boolean sRingtonePlaying = false;
    /**
     * Static, so only the most recently created manifest task is tracked across instances;
     * cleanResources cancels it.
     */
    private static AsyncGetWebPluginData sAsyncGetWebPluginData;
    private MediaManager mMediaManager;


    public WebViewComponent(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Components inflated from layout attributes start untouchable, matching the touch-swallowing
     * listener installed in initView.
     */
    public WebViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTouchable = false;
    }

    public WebViewComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTouchable = false;
    }

    @Override
    public String play(Activity activity) {
        // Does not load anything new; it waits in the background for the network, then reloads the
        // current page on the UI thread. The null return carries no result.
        new AsyncReload().execute();
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initView(Context context) {
        // A touch listener that returns true consumes every event, so the page cannot be scrolled
        // or tapped until setTouchable(true) removes it.
        mWebView = new WebView(context);
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mWebViewJavaScriptInterface= new WebViewJavaScriptInterface(context);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17. Disabling it lets pages start
        // audio or video without a tap, which the blocked touches would otherwise make impossible.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // Scripts in file pages cannot read other files or origins, but file access itself stays
        // on, because the zip and plugin paths load pages from local storage.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }


        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                handler.cancel();// Android默认的处理方式
            }

            // Every navigation is loaded in this same WebView instead of being passed to another
            // app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Exposes the bridge to page scripts under the name in ANDROID_BRIDGE. Only methods
        // annotated with @JavascriptInterface are callable from script on API 17 and later.
        mWebView.addJavascriptInterface(mWebViewJavaScriptInterface, ANDROID_BRIDGE);
        sRingtonePlaying = false;
        // Progress label for plugin file downloads, hidden until the first download starts.
        mH5Status=new TextView(context);
        mH5Status.setVisibility(View.GONE);
        addView(mWebView);
        addView(mH5Status);
    }

    /**
     * Playback is skipped and logged as failed only when the remote and local keys differ and at
     * least one of them is empty. For example, key "" with local key "abc" stops here, but two
     * different non-empty keys still reach playback. The lang argument is not forwarded.
     */
    private void playTTS(String text, String lang) {
        String key=RalnovikTTS.getTTSKey();
        String localkey=RalnovikTTS.getSHAKey(mContext);

        if (!key.equals(localkey)&&(TextUtils.isEmpty(key)||TextUtils.isEmpty(localkey)))
        {
            AppTracker.logTTSKey(mContext,false,key,localkey);
            return;
        }
        // The TTS instance is created lazily and kept until cleanResources deinitialises it.
        if (mTTS == null) {
            mTTS = RalnovikTTS.getInstance(mContext);
        }
        AppTracker.logTTSKey(mContext,true,key,localkey);
        mTTS.play(text);
    }

    /**
     * Worked cases, with the stored PLAY_AUDIO value as "old". On the first request old is empty,
     * so mAudioFilePath becomes "" and the missing file triggers a download, which stores the new
     * path. A repeat of the same name matches old, so the stored file is played. A different name
     * differs from old, so the cached audio is deleted and, the new file being absent, it is
     * downloaded.
     */
    private void playAudioFromJS(String audioFileName) {
        if (!TextUtils.isEmpty(audioFileName)) {
            String fileName = audioFileName;
            if(audioFileName.indexOf('/')>0)
            {
                fileName = audioFileName.substring(audioFileName.lastIndexOf('/') + 1);
            }
            mAudioFilePath = "";
            SharedPreferences sp = mContext.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
            if (!TextUtils.isEmpty(fileName)) {
                mAudioFilePath = RalnovikUtils.getAudioPath() + fileName;
            }
            String oldAudioName = sp.getString(PLAY_AUDIO, "");
            if (TextUtils.isEmpty(oldAudioName) || TextUtils.isEmpty(mAudioFilePath) || oldAudioName.equals(mAudioFilePath)) {
                mAudioFilePath = oldAudioName;
            }else{
                deleteAudioFiles();
            }
            File audioFile=new File(mAudioFilePath);
            if(audioFile.exists())
            {
                playAudio(oldAudioName);
            }else
            {
                // Offline with no local file, nothing plays and the playing flag is cleared so the
                // next request is not treated as busy.
                if(InternetDecetor.isConnectingToInternet(mContext)) {
                    new AsyncDownloadAudio().execute(audioFileName, fileName);
                }else{
                    sRingtonePlaying=false;
                }
            }
        }else{
            sRingtonePlaying=false;
        }
    }

    public void playAudio(String audioFileName)
    {
        playSound(audioFileName);


    }

    /**
     * 播放音频
     *
     * @param path 音频文件路径
     */
    private void playSound(final String path) {
        // Each call releases the previous SoundPool, so only the most recent clip can play. The
        // clip plays once (loop 0) at normal rate when loading completes.
        try{
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            final int volume = mAudioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            mSoundPath = path;
            mSoundID = mSoundPool.load(path, 1);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // The pool is checked because cleanResources or a later playSound call may
                    // release it before loading finishes.
                    if (mSoundPool != null && mSoundID >= 0) {
                        mSoundPool.play(mSoundID, volume, volume, 1, 0, 1f);
                    }
                }
            });
        }
        catch (Exception e)
        {
            // On failure the cached audio is deleted as well, so the next request downloads the
            // file again instead of replaying a possibly bad file.
            AppTracker.logException(mContext, TAG, e);
            sRingtonePlaying=false;
            deleteAudioFiles();
            e.printStackTrace();
        }

    }



    /**
     * stop, reload, pause and resume do nothing; the WebView is neither paused nor reloaded
     * through them.
     */
    @Override
    public String stop(Activity activity) {
        return null;
    }

    @Override
    public void reload() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Loading a blank page first stops the running page and its media before the view is detached
     * and destroyed. Nulling mWebView makes pending tasks skip their loadUrl calls.
     */
    @Override
    public void cleanResources() {
        if (mWebView != null) {
            try {
                mWebView.loadUrl("about:blank");
                removeAllViews();
                mWebView.destroy();

                mWebView = null;
            }
            catch (Exception e)
            {
                AppTracker.logException(mContext, TAG, e);
                RalnovikDebug.LogD(TAG,e.getMessage());
                e.printStackTrace();
            }
        }
        if (mTTS != null) {
            mTTS.deinit();
            mTTS = null;
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // Cancelling with true interrupts the background thread, which stops the plugin loop's new
        // downloads through its isCancelled check.
        if(sAsyncGetWebPluginData!=null && !sAsyncGetWebPluginData.isCancelled())
        {
            sAsyncGetWebPluginData.cancel(true);
            sAsyncGetWebPluginData=null;
        }
        deleteAudioFiles();
    }

    /**
     * Does nothing when no audio path is recorded. Otherwise it clears the preference with a
     * synchronous commit before deleting, so an immediately following playAudioFromJS reads an
     * empty value.
     */
    private void deleteAudioFiles() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
            String oldAudioName = sp.getString(PLAY_AUDIO, "");
            if (!TextUtils.isEmpty(oldAudioName)) {
                if(mMediaManager==null)
                {
                    mMediaManager=MediaManager.getInstance();
                }
                sp.edit().putString(PLAY_AUDIO,"").commit();
                mMediaManager.deleteAudioFiles();

            }
        }catch (Exception e)
        {
            AppTracker.logException(mContext, TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceID(int[] resourceIDArray, int[] degreeArray) {

    }

    @Override
    public String getComponentName() {
        return null;
    }

    public void setURL(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // The query is dropped before the zip test. For "a/b.zip?x=1" the part "a/b.zip" has
            // ".zip" at index 3, equal to length 7 minus 4, so it takes the zip branch. The test
            // uses the first occurrence, so "a.zip/b.zip" does not match.
            String onlyUrl[]=url.split("\\?");
            if(onlyUrl.length>0&&(!TextUtils.isEmpty(onlyUrl[0]))&&onlyUrl[0].indexOf(ZIP_FILE)==onlyUrl[0].length()-ZIP_FILE.length()) {
                try{
                // The sync progress overlay is shown and locked here and unlocked in
                // AsyncDownloadAndUnzip.onPostExecute, whether or not the download worked.
                OnlineModeActivity.showSyncProgressLayout();
                OnlineModeActivity.lockSyncProgress(true);}
                catch (Exception e)
                {
                    AppTracker.logException(mContext, TAG, e);
                    e.printStackTrace();
                }
                // Characters in the allow list are kept, so the URL structure and existing
                // %-escapes survive while others, such as spaces, are percent-encoded.
                String encodeURL=Uri.encode(url,"@#&=*+-_.,:!?()/~'%");
                new AsyncDownloadAndUnzip().execute(encodeURL, "index.html");
            } else{
                // Tested on the full URL, so "x.json?v=2" does not match and falls through to a
                // plain page load.
                if(url.endsWith(".json"))
                {
                    // An AsyncTask can be executed only once. A still-pending instance is reused;
                    // otherwise a new one replaces the static reference.
                    if (sAsyncGetWebPluginData == null || sAsyncGetWebPluginData.getStatus() != AsyncTask.Status.PENDING) {
                        sAsyncGetWebPluginData = new AsyncGetWebPluginData();
                    }
                    sAsyncGetWebPluginData.execute(url);


                }else{
                    // Loaded immediately, then loaded again by AsyncLoadUrl once the network is
                    // detected or the wait runs out.
                    mWebView.loadUrl(url);
                    new AsyncLoadUrl().execute(url);
                }
            }
        }
    }

    class AsyncLoadUrl extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(final String result) {
            // Skips the second load when the URL ends in ".zip", using the same first-occurrence
            // index test as setURL.
            if (!TextUtils.isEmpty(result)&&result.indexOf(ZIP_FILE)!=result.length()-ZIP_FILE.length()
                    ) {
                if (WebViewComponent.this.mWebView != null) {
                    WebViewComponent.this.mWebView.loadUrl(result);

                }

            }
        }

        @Override
        protected String doInBackground(String... params) {
            sleep();
            if(params==null||params.length<=0) {
                return "";

            }
            return  params[0];

        }
    }
    class AsyncGetWebPluginData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String filePath) {
            // Loads the returned file URL if there is one and always hides the progress label,
            // including when the result is empty.
            Log.d("H5Debug","filePath:"+filePath);
            if(!TextUtils.isEmpty(filePath)) {
                if (WebViewComponent.this.mWebView != null) {
                        WebViewComponent.this.mWebView.loadUrl(filePath);
                }

            }
            hideH5DownloadStatus();
        }



        @Override
        protected String doInBackground(String... urls) {
            // The MD5 of the manifest URL names both the plugin directory and the cache entries,
            // so each manifest URL has its own cache.
            String jsonURL=urls[0];
            String jsonFileMD5= com.ralnovik.FileManager.md5(jsonURL);
            String jsonCache="";
            // Offline, jsonCache stays empty and the JSONObject constructor throws. The catch then
            // falls back to the cached manifest's main page, or to "" if nothing is cached.
            if(InternetDecetor.isConnectingToInternet(mContext))
            {
                jsonCache= RestManager.getInstance(mContext).get(jsonURL);
            }
            WebPluginJson cacheWeb= WebPluginManager.getWebPluginCache(mContext, jsonFileMD5);
            FileManager.clearExpiredJson(mContext,jsonFileMD5);
            boolean pluginIsComplete = FileManager.checkPluginIsComplete(mContext, jsonFileMD5);
            try {
                WebPluginJson jsonData;
                JSONObject jObject = new JSONObject(jsonCache);
                if (jObject != null) {
                    jsonData = DataParser.getWebPluginJson(jObject);
                    if(jsonData!=null) {
                        // When the cached version equals the fetched version and the plugin is
                        // marked complete, the cached files are used with no download.
                        if(jsonData.getFiles()!=null&&(cacheWeb!=null)&&cacheWeb.getVersion()==jsonData.getVersion()&&pluginIsComplete)
                        {
                            return "file:///sdcard/ralnovik/plugin/" + jsonFileMD5 + File.separator + (jsonData.getMain());
                        }
                        if (jsonData != null && jsonData.getFiles() != null && jsonData.getFiles().length > 0) {
                            // counts file checks over all passes; at least three are made before finishing
                            int currentIndex=0;
                            while (true) {
                                for (int i = 0; i < jsonData.getFiles().length; ++i) {
                                    currentIndex++;

                                    // A file is requested only when it is missing locally and its
                                    // download status is failed or never started. Files already
                                    // downloading are left alone while the loop keeps passing over
                                    // them.
                                    if (InternetDecetor.isConnectingToInternet(mContext)&&(!isCancelled()) && jsonData.getFiles()[i] != null && ( !jsonData.getFiles()[i].isFileExist())
                                            && ((FileManager.isFileDownloading(jsonData.getFiles()[i].getUrl()) == FileManager.DownloadStatus.DOWNLOAD_FAIL)
                                            || (FileManager.isFileDownloading(jsonData.getFiles()[i].getUrl()) == FileManager.DownloadStatus.NON_DOWNLOAD))) {
                                        FileManager.downloadPluginFiles(mContext, jsonFileMD5, jsonData.getFiles()[i]);
                                        final int total=jsonData.getFiles().length;
                                        final int current=i;
                                        RalnovikUtils.sOnlineModeActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Shows the zero-based index of the file just
                                                // requested, so the first of five files reads "0/5".
                                                setH5DownloadStatus(current, total);
                                            }
                                        });
                                    try {
                                        Thread.sleep(5);
                                    } catch (InterruptedException e) {
                                        AppTracker.logException(mContext, TAG, e);
                                        e.printStackTrace();
                                    }
                                }
                            }

                                // Finishes only when FileManager reports downloads done and at
                                // least three checks were counted. On success it stores the
                                // manifest and marks the plugin complete, so the next run can take
                                // the cached-version shortcut.
                                if (FileManager.isDownloadFinished()&&(currentIndex>=3)) {
                                    WebPluginManager.setWebPluginCache(mContext, jsonFileMD5, jsonCache);
                                    FileManager.setPluginComplete(mContext, jsonFileMD5, true);
                                    return "file:///sdcard/ralnovik/plugin/" + jsonFileMD5 + File.separator + jsonData.getMain();
                                }else{
                                    continue;
                                }
                            }


                        } else if (cacheWeb != null) {
                            return "file:///sdcard/ralnovik/plugin/" + jsonFileMD5 + File.separator + (cacheWeb.getMain());

                        }
                    }else {
                        if(cacheWeb!=null)
                        {
                            return "file:///sdcard/ralnovik/plugin/" + jsonFileMD5 + File.separator  + cacheWeb.getMain();
                        }
                    }
                }else if(cacheWeb!=null)
                {
                    return "file:///sdcard/ralnovik/plugin/" + jsonFileMD5 + File.separator  + cacheWeb.getMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppTracker.logException(mContext, TAG, e);


            }
            if(cacheWeb!=null)
            {
                return "file:///sdcard/ralnovik/plugin/" + jsonFileMD5 + File.separator  + cacheWeb.getMain();
            }
            return "";
        }
    }



    /**
     * Blocks the calling thread for up to about 9.5 seconds; it is called from the tasks'
     * doInBackground.
     */
    public void sleep()
    {
        int retry=0;
        while (!InternetDecetor.isConnectingToInternet(mContext)) {
            retry++;
            if (retry < NETWORK_RETRY_TIME) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    AppTracker.logException(mContext, TAG, e);
                    e.printStackTrace();
                }
            } else {
                break;
            }

        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            AppTracker.logException(mContext, TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * Waits for the network in the background, then reloads the page on the UI thread if the view
     * still exists.
     */
    class AsyncReload extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (WebViewComponent.this.mWebView != null) {
                WebViewComponent.this.mWebView.reload();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            sleep();
            return null;
        }
    }

    @Override
    public void setTouchable(boolean touchEnable)
    {
        // Clearing the listener restores the WebView's own touch handling; scrollbars follow the
        // same flag.
        mTouchable=touchEnable;
        if(mWebView!=null) {
            mWebView.setHorizontalScrollBarEnabled(mTouchable);
            mWebView.setVerticalScrollBarEnabled(mTouchable);
            if (!mTouchable) {
                mWebView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                mWebView.setOnTouchListener(null);
            }
        }
    }

    /**
     * Params are [url, fileName]. A non-empty result is recorded under PLAY_AUDIO so later
     * requests for the same name play the local file.
     */
    class AsyncDownloadAudio extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String audioPath) {
            if(!TextUtils.isEmpty(audioPath)) {
                playAudio(audioPath);
            } else
            {
                // An empty path means the download failed, so the playing flag is cleared.
                sRingtonePlaying=false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String filePath="";
            String fileName=params[1];
            String fileURL=params[0];
            if(mMediaManager==null)
            {
                mMediaManager=MediaManager.getInstance();
            }
            filePath=mMediaManager.downloadAudio(mContext, fileURL, fileName);
            if(!TextUtils.isEmpty(filePath)) {
                SharedPreferences sp = mContext.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
                sp.edit().putString(PLAY_AUDIO, filePath).commit();
            }
            return filePath;
        }
    }

    /**
     * Params are [encoded zip URL, entry name]; the result is whatever unzipMCD returns for that
     * entry and is loaded only when non-empty.
     */
    class AsyncDownloadAndUnzip extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String indexHTML) {
            if (!TextUtils.isEmpty(indexHTML)) {
                if (WebViewComponent.this.mWebView != null) {
                    WebViewComponent.this.mWebView.loadUrl(indexHTML);
                }
            }
            try {
                OnlineModeActivity.lockSyncProgress(false);
                OnlineModeActivity.hideSyncProgressLayout();
            }catch (Exception e)
            {
              AppTracker.logException(mContext, TAG, e);
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String zipIndexHTML = "";
            String filePath = FileManager.donwloadZip(mContext, params[0], false);
            zipIndexHTML = FileManager.unzipMCD(filePath, params[1]);
            return zipIndexHTML;
        }
    }

    /**
     * Created in initView and placed after the WebView, so it draws above it when visible.
     */
    private TextView mH5Status;



    private void setH5DownloadStatus(int current,int total)
    {
        if(mH5Status!=null)
        {
            if(mH5Status.getVisibility()!=View.VISIBLE)
            {
                mH5Status.setVisibility(View.VISIBLE);
            }
            mH5Status.setText(String.valueOf(current)+"/"+String.valueOf(total));
        }
    }
    private void hideH5DownloadStatus()
    {
        if(mH5Status!=null)
        {
            if(mH5Status.getVisibility()!=View.GONE)
            {
                mH5Status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bridge methods run on a WebView background thread, so callbacks that touch mWebView post a
     * Runnable to the view's UI thread.
     */
    public class WebViewJavaScriptInterface {

    private Context context;

    /** Instantiate the interface and set the context */
        public WebViewJavaScriptInterface(Context c) {
            context = c;

    }


    @JavascriptInterface
        public void callbackJSMCD(final String path) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // JSONObject.quote makes the path a valid JavaScript string literal, so
                        // quotes or backslashes in it cannot break the call to getvideopath.
                        mWebView.loadUrl("javascript:getvideopath(" + JSONObject.quote(path) + ");");
                    }
                }
            });
        }

    @JavascriptInterface
        public void callbackJSMCD(final Boolean result) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // The Boolean is concatenated as true, false or null into the script call.
                        mWebView.loadUrl("javascript:myjsinterface.myjsfunc(" + result + ");");
                    }
                }
            });
        }

    @JavascriptInterface
        public void download(String params) {
        }

    /**
     * Expects a JSON array of [text, language], e.g. ["Hello","en"]; arrays with fewer than two
     * elements are ignored, and parse errors are logged.
     */
    @JavascriptInterface
        public void playTts(String tts) {
            try
            {
                JSONArray jsonArray=new JSONArray(tts);
                if(jsonArray!=null&&jsonArray.length()>1)
                {
                    String ttsText=jsonArray.getString(0);
                    String ttslanguage = jsonArray.getString(1);
                    playTTS(ttsText, ttslanguage);

                }
            }
            catch (Exception e)
            {
                AppTracker.logException(mContext, TAG, e);
                e.printStackTrace();
            }finally {
                mTTSString="";
            }
        }

    /**
     * Not annotated, so only Java callers can use it; it goes through the same parsing as playTts.
     */
    public void rePlayTTS(String tts) {

        playTts(tts);
    }

    /**
     * Expects a JSON array whose first element is a file name or URL. An empty array yields an
     * empty name, which makes playAudioFromJS clear the playing flag.
     */
    @JavascriptInterface
        public void playAudio(String strURL) {
            sRingtonePlaying = true;
            try
            {
            JSONArray jsonArray=new JSONArray(strURL);
                String audioFileName="";
                if(jsonArray!=null&&jsonArray.length()>0)
                {
                    audioFileName=jsonArray.getString(0);
                }
                playAudioFromJS(audioFileName);
            }
        catch (Exception e)
        {
            AppTracker.logException(mContext, TAG, e);
            sRingtonePlaying=false;
            e.printStackTrace();

        }

    }
}
}
