package com.jallatix.manager.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jallatix.base.download.DownloadCallback;
import com.jallatix.base.download.HttpRequest;
import com.jallatix.base.log.ErrorLogger;
import com.jallatix.base.template.UrlTemplate;
import com.jallatix.base.toolbar.CommandListener;
import com.jallatix.base.toolbar.WebViewBuilder;
import com.jallatix.download.CacheKeyHelper;
import com.jallatix.manager.AdActionManager;
import com.jallatix.manager.DeviceInfoProvider;
import com.jallatix.manager.MacroUtil;
import com.jallatix.manager.cache.TemplateCache;
import com.jallatix.manager.config.AdInfoMap;
import com.jallatix.manager.config.SlotIntervals;
import com.jallatix.manager.device.DeviceParams;
import com.jallatix.manager.download.DownloadManager;
import com.jallatix.manager.store.LocalStore;
import com.jallatix.manager.tracking.EmptyHolder;
import com.jallatix.manager.tracking.EventReporter;
import com.jallatix.manager.tracking.ParamBuilder;
import com.jallatix.manager.tracking.Placeholder;
import com.jallatix.manager.track.TrackHelper;
import com.jallatix.manager.tracking.TrackingManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BaseAdView.
 */
public class BaseAdView extends FrameLayout implements Observer {

    /** Dev handler. */
    protected Handler mHandler = new AdHandler(this);

    /** Dev listener. */
    protected Object mDevListener;

    /** The Constant mDensity. */
    protected static float mDensity = 1.0f;

    /** The Constant mContext. */
    protected static Context mContext;

    /** The Constant mDevWidth. */
    protected static int mDevWidth;

    /** The Constant mDevHeight. */
    protected static int mDevHeight;

    /** Packege ad width. */
    protected int mAdWidth = 0;

    /** Packege ad height. */
    protected int mAdHeight = 0;

    /** Ad width. */
    protected int mWidth = 0;

    /** Ad height. */
    protected int mHeight = 0;

    /** Ad size. */
    protected int mAdSize;

    /** Whether the ad is a module. */
    protected boolean mIsModule;

    /** Ad animation type. */
    protected int mAnimeType = 1;

    /** Display time. */
    protected int mIntervalTime = 30;

    /** M0 event param,ad status. */
    protected int mAdStatus;

    /** M0 event param,ad id. */
    protected int mCid = 0;

    /** M0 event param,ad group id. */
    protected int mAgid = 0;

    /** M0 event param,campaign id. */
    protected int mCamid;

    /** M0 event param,dsp type. */
    protected int mDspid;

    /** M0 event param,hint info text. */
    protected String mTip = "tip";

    /** M0 event param,sms info text. */
    protected String mSmsContent = "";

    /** M0 event param,sms number. */
    protected String mSmsNumbers = "";

    /** M0 event param,app schema. */
    protected String mAppScheme = "";

    /** M0 event param,deep open type. */
    protected String mOpenType = "";

    /** M0 event param,deep open url. */
    protected String mOpenUrl = "";

    /** The image. */
    protected String mImage;

    /** M0 event param,content http address. */
    protected String mLandingPage;

    /** M0 event param,package name. */
    protected String mPackgeName;

    /** M0 event param,click action,see AdActionManager. */
    protected int mAdAction;

    /** M0 event param,ad token. */
    protected String mToken;

    /** Ad is loaded success. */
    protected boolean mIsReady = false;

    /** Ad show finished. */
    protected boolean mIsFinished = false;

    /** Ad data passed to the template. */
    protected JSONObject mAdData;

    /** Local template. */
    protected String mLocalTemp = "";

    /** The response format. */
    protected String mFormat = "json_compact7";

    /** Ad slot id. */
    protected String mSlotId;

    /** M1 param,is cached,1 means cached,loaded 0 means not cached. */
    protected int mCached = 0;

    /** The de info. */
    protected AdInfoMap mDeInfo = new AdInfoMap();

    //click X position
    /** The ClickPointX. */
    private String mClickPointX;

    //click Y position
    /** The ClickPointY. */
    private String mClickPointY;

    //M1_track
    /** The M1 tracking parameters. */
    protected HashMap<String, Object> M1_Track = new HashMap<String, Object>();

    /** The de call back lis. */
    protected DownloadCallback mDEListener;

    //ad data array
    /** The ad datas. */
    protected JSONArray mAdDatas;

    //display type
    /** The display type. */
    protected int mDisplayType;

    //ad slotToken
    /** The slot token. */
    protected String mSlotToken;

    //GDT
    /** The gdt imp url. */
    private String mGDTimp;

    /** The gdt cli url. */
    private String mGDTcli;

    /** The gdt clickid. */
    private String mGDTClickid;

    /** The GD ttdws. */
    private String mGDTdws;

    /** The GD ttdwe. */
    private String mGDTdwe;

    /** The GD ttinst. */
    private String mGDTinst;

    /** The gdt dstlink. */
    private String mGDTDstlink;

    //GDT click action
    /** The GD tt click action. */
    private int mGDTClickAction;

    /** is gdt ad. */
    private boolean mIsGDTAd = false;

    /** The iso. */
    private int mIso = 1;

    /** The M web view. */
    protected WebViewBuilder mWebView;

    /** The M imp. */
    protected JSONArray mImp;

    /** The M click. */
    protected JSONArray mClick;

    /** The Constant MSG_NOTICE_SUCCESS. */
    protected static final int MSG_NOTICE_SUCCESS = 0; //ad is success

    /** The Constant MSG_NOTICE_SHOW. */
    protected static final int MSG_NOTICE_SHOW = 1; //ad is show

    /** The Constant MSG_NOTICE_CLICK. */
    protected static final int MSG_NOTICE_CLICK = 2; //ad be clicked

    /** The Constant MSG_NOTICE_ERROR. */
    protected static final int MSG_NOTICE_ERROR = 3; //loaded ad failed

    /** The Constant MSG_NOTICE_CONTENT_SUCCESS. */
    protected static final int MSG_NOTICE_CONTENT_SUCCESS = 4; //ad is loaded success before show

    /** The Constant MSG_NOTICE_CONTENT_ERROR. */
    protected static final int MSG_NOTICE_CONTENT_ERROR = 5; //ad is loaded failed before show

    /** The Constant MSG_NOTICE_CLOSE. */
    protected static final int MSG_NOTICE_CLOSE = 6; //ad is close

    /** The Constant MSG_NOTICE_PRESHOW. */
    protected static final int MSG_NOTICE_PRESHOW = 7; //before show

    /** The Constant MSG_NOTICE_LOAD_SUCCESS. */
    protected static final int MSG_NOTICE_LOAD_SUCCESS = 8; //ad is loaded

    /** The Constant DOWNLOAD_EVENT. */
    protected static final int DOWNLOAD_EVENT = 100; //download event

    /** The Constant LANDPAGE. */
    protected static final int LANDPAGE = 1; //open a URI

    /** The Constant DOWNLOAD. */
    protected static final int DOWNLOAD = 2; //download

    /** The Constant CALL. */
    protected static final int CALL = 3;

    /** The Constant BROWSER. */
    protected static final int BROWSER = 4;

    /** The Constant SMS. */
    protected static final int SMS = 5;

    /** The Constant DEEPLINK. */
    protected static final int DEEPLINK = 64;

    /** The float window display type. */
    protected static final int DISPLAY_TYPE_FLOAT_WINDOW = 1;

    /** The display type banner. */
    protected static final int DISPLAY_TYPE_BANNER = 0;

    /** The dsp splash screen. */
    protected static final int DISPLAY_TYPE_SPLASH_SCREEN = 2;

    /** The native display type. */
    protected static final int DISPLAY_TYPE_NATIVE = 8;

    /** No orientation. */
    static final byte ORIENTATION_NONE = 0;

    /**
     * {handle the webview`s event}.
     */
    protected CommandListener onWebViewChangedListener = new CommandListener() {
        /**
         * complete callback
         */
        @Override
        public final void onLoadFinished() {
            onPageFinished();
        }

        /**
         * operation callback
         *
         * @param action include {impAd clickAd closeAd getWebViewFrame}
         * @param detail the parameter
         */
        @Override
        public final void onCommand(String action, String detail) {
            if (action.equals("impAd")) {
                try {
                    JSONObject load = new JSONObject(detail);
                    // impAd needs JSON with a "token" field. If parsing fails, adShow is skipped
                    // and no impression is sent.
                    String token = load.getString("token");
                    adShow(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals("clickAd")) {
                // The touch detail is optional. clickAd runs even when the detail is empty or
                // malformed, and the click point then keeps its previous value or stays null.
                if (!TextUtils.isEmpty(detail)) {
                    try {

                        JSONObject jallatixTouchDetial = new JSONObject(detail);
                        JSONObject touchDetailObject = jallatixTouchDetial
                                .getJSONObject("touchDetail");
                        mClickPointX = touchDetailObject.getString("touchClientX");
                        mClickPointY = touchDetailObject.getString("touchClientY");
                        String touchTime = touchDetailObject.getString("touchTime");
                        // Stored before clickAd so that click trackers sent with M1_Track carry
                        // it. For example, touchClientX "120" and touchClientY "48" give clipos
                        // "120 48".
                        M1_Track.put("sctime", touchTime);
                        M1_Track.put("clipos", mClickPointX + " " + mClickPointY);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                clickAd();

            } else if (action.equals("closeAd")) {
                // run() is called directly, so this executes on the calling thread. close() only
                // posts MSG_NOTICE_CLOSE, so noticeClose still runs on the main thread.
                new Runnable() {
                    @Override
                    public final void run() {

                        close();
                    }
                }.run();
            } else if (action.equals("getWebViewFrame")) {
                noticeWebViewSize();
            }
        }
    };

    /**
     * Handles the GDT click response: downloads the app and stores its tracking urls.
     */
    private DownloadCallback mGDTListener = new DownloadCallback() {

        @Override
        public final void onSuccess(HttpRequest request, JSONObject response) {
            try {
                // The "response" field holds JSON as a string, so it is parsed a second time
                // before "data" is read. A missing dstlink or clickid aborts the whole handler,
                // and nothing is stored.
                JSONObject data = new JSONObject(response.getString("response")).getJSONObject("data");
                mGDTDstlink = data.getString("dstlink");
                mGDTClickid = data.getString("clickid");
                // adClick has already set mAdAction to DOWNLOAD, and downloadApp relies on that.
                downloadApp(mGDTDstlink);
                HashMap<String, Object> templateReplace = new HashMap<String, Object>();
                templateReplace.put("clickid", mGDTClickid);
                // Fills the clickid macro in the download-start, download-end and install tracking
                // URLs that handleDe read for acttype 1.
                mGDTdws = MacroUtil.replaceMacros(mGDTdws, templateReplace,
                        DeviceParams.getInstance().getParams(), true);
                mGDTdwe = MacroUtil.replaceMacros(mGDTdwe, templateReplace,
                        DeviceParams.getInstance().getParams(), true);
                mGDTinst = MacroUtil.replaceMacros(mGDTinst, templateReplace,
                        DeviceParams.getInstance().getParams(), true);
                JSONObject gdtUrls = new JSONObject();
                gdtUrls.put("dws", mGDTdws);
                gdtUrls.put("dwe", mGDTdwe);
                gdtUrls.put("inst", mGDTinst);
                // Three entries share the key built from the download link: the GDT tracking URLs
                // under "_gdt", the ad ids under "_m9", and mIso under the bare key. This is the
                // same key scheme analyticalDE uses with the landing page.
                LocalStore.put(CacheKeyHelper.build(mGDTDstlink) + "_gdt", gdtUrls.toString());
                saveData(mGDTDstlink);
                LocalStore.put(CacheKeyHelper.build(mGDTDstlink), mIso);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onStatusError(HttpRequest http, int state,
                                        HttpURLConnection httpUrlCon) {
        }

        @Override
        public final void onException(HttpRequest http, Exception exception,
                                      String url) {
        }
    };

    /**
     * The Class AdHandler.
     */
    private static final class AdHandler extends Handler {

        /**
         * AdView
         */
        private final WeakReference<BaseAdView> adView;

        /**
         * Instantiates a new ad handler.
         *
         * @param adView the BaseAdView
         */
        private AdHandler(BaseAdView adView) {
            // Bound to the main looper, so every notice* callback and handleViewMessage runs on
            // the UI thread whichever thread sent the message. The view is held weakly, so queued
            // messages do not keep it alive.
            super(Looper.getMainLooper());
            this.adView = new WeakReference<BaseAdView>(adView);
        }

        /* (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTICE_SHOW:
                    adView.get().noticeShow();
                    break;
                case MSG_NOTICE_PRESHOW:
                    adView.get().preShow();
                    break;
                case MSG_NOTICE_CLOSE:
                    adView.get().noticeClose();
                    break;
                case MSG_NOTICE_CLICK:
                    adView.get().noticeClick();
                    break;
                case MSG_NOTICE_ERROR:
                    adView.get().noticeError((String) msg.obj);
                    break;
                case MSG_NOTICE_CONTENT_SUCCESS:
                    adView.get().noticeContentSuccess();
                    break;
                case MSG_NOTICE_CONTENT_ERROR:
                    adView.get().noticeContentError((String) msg.obj);
                    break;
                // Both codes lead to noticeSuccess.
                case MSG_NOTICE_LOAD_SUCCESS:
                case MSG_NOTICE_SUCCESS:
                    adView.get().noticeSuccess();
                    break;
                case DOWNLOAD_EVENT:
                    // msg.obj must be an Integer. The ad id is read when the message is handled,
                    // not when it was sent.
                    adView.get().downloadEvent(adView.get().mCid, (Integer) msg.obj);
                    break;
            }
            // Called for every message after the switch, including ones already dispatched above
            // and codes the switch does not know, so subclasses can add their own message types.
            adView.get().handleViewMessage(msg);
        }
    }

    /**
     * Send m1 error.
     *
     * @param eventId the event id
     * @param agid           ad group id
     * @param cid    ad id
     * @param err       error msg
     */
    protected void sendM1Error(String eventId, int agid, int cid,
                               String err) {
        new EmptyHolder();
        HashMap<String, Object> m1Data = new HashMap<String, Object>();
        m1Data.put("token", mToken);
        m1Data.put("agid", agid);
        m1Data.put("adid", cid);
        m1Data.put("sltkn", mSlotToken);
        m1Data.put("cdata", "");
        m1Data.put("dist", mDisplayType);
        m1Data.put("cache", mCached);
        m1Data.put("event", eventId);
        m1Data.put("err", err);
        String m1SendUrl = "https://track.adtracker.example/trc/sdk/x.gif?ver=M1_ERR_1&token={#data.token#}&agid={#data.agid#}&adid={#data.adid#}&sltkn={#data.sltkn#}&time={#dev.time#}&uid={#dev.uid#}&sdkv={#dev.sdkv#}&cdata={#data.cdata#}&mid={#dev.mid#}&midt={#dev.midt#}&loc={#dev.loc#}&oid={#dev.oid#}&cn={#dev.cn#}&uidt={#dev.uidt#}&oudid=&dist={#data.dist#}&cache={#data.cache#}&pid={#dev.pid#}&event={#data.event#}&aid={#dev.aid#}&err={#data.err#}&sd_avail={#dev.sd_avail#}&sys_avail={#dev.sys_avail#}&addm=1";
        // "dev" placeholders are filled from the device parameters first, then "data" placeholders
        // from the map. Map keys must match the names, so "adid" fills {#data.adid#}.
        String replacedString = UrlTemplate.fillTemplate(m1SendUrl, "dev",
                DeviceParams.getInstance().getParams(), true);
        replacedString = UrlTemplate.fillTemplate(replacedString, "data", m1Data,
                true);
        TrackingManager.getInstance().sendGet(replacedString, null, false);

    }

    /**
     * Send m0 error.
     *
     * @param eventId the event id
     * @param err       error msg
     */
    private void sendM0ErrorTrack(int eventId,
                                  String err) {
        new Placeholder();
        HashMap<String, Object> m0Data = new HashMap<String, Object>();
        m0Data.put("w", mAdWidth);
        m0Data.put("h", mAdHeight);
        m0Data.put("admc", 1);
        m0Data.put("dist", mDisplayType);
        m0Data.put("sltkn", mSlotToken);
        m0Data.put("fmt", mFormat);
        m0Data.put("event", eventId);
        m0Data.put("err", err);
        m0Data.put("pv", 18);
        String m0SrndUrl = "https://track.adtracker.example/trc/sdk/x.gif?ver=M0_ERR_1&pv={#data.pv#}&scr={#dev.scr#}&w={#data.w#}&h={#data.h#}&tzone={#dev.tzone#}&loc={#dev.loc#}&sl={#dev.language#}&mac={#dev.mac#}&devt={#dev.devt#}&density={#dev.density#}&ijb={#dev.ijb#}&mid={#dev.mid#}&midt={#dev.midt#}&oid={#dev.oid#}&uidt={#dev.uidt#}&uid={#dev.uid#}&osv={#dev.osv#}&nws={#dev.nws#}&appn={#dev.appn#}&opers={#dev.opers#}&locip={#dev.ip#}&sdkv={#dev.sdkv#}&pid={#dev.pid#}&pf={#dev.pf#}&bdid={#dev.appkey#}&cn={#dev.cn#}&cot=36&at=15&fmt={#data.fmt#}&dfmt=json&aid={#dev.aid#}&admc={#data.admc#}&clientt={#dev.clientt#}&dist={#data.dist#}&sltkn={#data.sltkn#}&event={#data.event#}&err={#data.err#}&addm=1";
        // Same two-pass fill as sendM1Error: "dev" placeholders first, then the map.
        String replacedString = UrlTemplate.fillTemplate(m0SrndUrl, "dev",
                DeviceParams.getInstance().getParams(), true);
        replacedString = UrlTemplate.fillTemplate(replacedString, "data", m0Data,
                true);
        TrackingManager.getInstance().sendGet(replacedString, null, false);

    }

    /**
     * {get webview size}.
     */
    protected void noticeWebViewSize() {
        if (mWebView != null && mWebView.getWebView() != null) {
            // The sizes are 0 until the WebView has been laid out. Nothing is stored before the
            // WebView exists.
            TemplateCache.getInstance().setWebViewFrame(mSlotId, mWebView.getWebView().getWidth(),
                    mWebView.getWebView().getHeight());
        }
    }

    /**
     * Constructor.
     *
     * @param context           Context
     * @param slotToken the slot token
     * @param displayType the display type
     */
    protected BaseAdView(Context context, String slotToken, int displayType) {
        super(context);
        init(context);
        // mContext is static, so every instance shares the context of the most recently built
        // view. init(context) runs one line earlier, while mContext may still be null or belong to
        // another view. Subclass fields are also not initialised yet at that point, so init must
        // work only from its parameter.
        mContext = context;
        // A fresh random id per view. It keys the template preload and the WebView frame, and it
        // filters TemplateCache notifications, so two views never act on each other's results.
        mSlotId = UUID.randomUUID().toString();
        mDisplayType = displayType;
        mCached = 0;
        mSlotToken = slotToken;
        // Runs after the slot token, display type and cache flag are set, because it copies them
        // into mDeInfo.
        initJallaTixAdView();
    }


    /**
     * {load ad content Layout}.
     *
     */
    protected void initJallaTixAdView() {
        //slot info
        mDeInfo.put("sltken", mSlotToken);
        mDeInfo.put("dist", mDisplayType);
        mDeInfo.put("cache", mCached);
        //reserve type
        mDeInfo.put("so", (byte) 0);
        mDeInfo.put("nst", "");
        mDEListener = new DownloadCallback() {

            @Override
            public final void onException(HttpRequest http, Exception exception,
                                          String url) {
                // A null exception reports nothing. JSON errors go to M1 as 5001; timeouts and
                // other failures go to M0 as 6003 and 6001. For example, a timeout on U gives
                // "6003:de time out" and the M0 error "de time out:U".
                if (exception != null) {
                    if (exception instanceof JSONException) {
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR,
                                    "5001:analytical de json failed"));
                        }
                        //M1 track
                        sendM1Error("5001", 0, 0, "JsonError:" + url);
                    } else if (exception instanceof SocketTimeoutException
                            || exception instanceof ConnectTimeoutException) {
                        int errorCode = 6003;
                        String desc = "de time out";
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, errorCode
                                    + ":" + desc));
                        }
                        //M0 track
                        sendM0ErrorTrack(errorCode, desc + ":" + url);
                    } else {
                        int errorCode = 6001;
                        String desc = "http.run.execute.Exception.nomessage";
                        // With no exception message, the fixed fallback text is used so the report
                        // is never "null".
                        if (exception.getMessage() != null) {
                            desc = exception.getMessage();
                        }
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, errorCode
                                    + ":" + desc));
                        }
                        //M0 track
                        sendM0ErrorTrack(errorCode, desc + ":" + url);
                    }
                }

            }

            @Override
            public final void onStatusError(HttpRequest http, int state,
                                            HttpURLConnection httpUrlCon) {
                String errMsg = null;
                if (TextUtils.isEmpty(errMsg)) {
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "6002:" + state));
                    }
                    //M0 track
                    sendM0ErrorTrack(6002, "state:" + state);
                } else {
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "6002:" + errMsg));
                    }
                    //M0 track
                    sendM0ErrorTrack(6002, errMsg);
                }
            }

            @Override
            public final void onSuccess(HttpRequest request, final JSONObject response) {
                if (response == null || TextUtils.isEmpty(response.toString())) {
                    //M1 track
                    sendM1Error("5001", 0, 0, "response no message");
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5001:response no message"));
                    return;
                }
                try {
                    JSONObject res = new JSONObject(response.toString());
                    final JSONArray jallatixTagData = res.getJSONArray("data");
                    // getJSONObject(0) throws on an empty "data" array. That lands in the catch
                    // below and reports error 5003.
                    final JSONObject firstAd = jallatixTagData.getJSONObject(0);
                    mAdDatas = jallatixTagData;
                    final String template = getJsonString(res, "template");
                    // The response is parsed on the callback's thread, but handleDe runs on the
                    // main looper. mAdDatas is assigned before the post, so adShow can find the
                    // tokens.
                    mHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // The && binds tighter than ||, so this reads as (native and not a
                            // module) or (template non-empty). A native ad that is not a module
                            // goes on without a template; every other kind needs one. A missing
                            // "template" key comes back as "" from getJsonString, so it takes the
                            // error branch.
                            if (mDisplayType == DISPLAY_TYPE_NATIVE && !mIsModule || !TextUtils.isEmpty(template)) {
                                handleDe(jallatixTagData, firstAd,
                                        template);
                            } else {
                                //M1 track
                                sendM1Error("5001", mAgid, mCid, "de no template");
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5001:de no template"));
                            }
                        }
                    });
                } catch (JSONException e) {
                    //M1 track
                    sendM1Error("5003", 0, 0,
                            ":json\u9519\u8bef:adView:" + new Throwable().getStackTrace()[0].getLineNumber());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5001analytical de json failed"));
                }
            }

        };
        // Registered last, once the callbacks exist. destroyAdView must be called to unregister,
        // or TemplateCache keeps a reference to this view.
        TemplateCache.getInstance().addObserver(this);
    }

    /**
     * {process ad data}.
     *
     * @param jallatixTagData the jallatix_tag_data
     * @param data            the data
     * @param temp            the temp
     */
    protected void handleDe(final JSONArray jallatixTagData, JSONObject data, String temp) {
        //GDT ad click action,has dspExt
        if (data.has("dspExt")) {
            try {
                JSONObject dspExt = data.getJSONObject("dspExt");
                if (dspExt.has("type")) {
                    // Only dspExt type 2 is handled. Other types leave the GDT fields and mIsGDTAd
                    // as they were.
                    switch (dspExt.getInt("type")) {
                        case 2:
                            mIsGDTAd = true;
                            JSONObject gdtDspExtData = dspExt.getJSONObject("data");
                            //click action
                            mGDTClickAction = gdtDspExtData.getInt("acttype");
                            // Only acttype 0, 1 and 18 read the impression and click URLs. For
                            // other acttypes those fields keep their earlier values, and adShow
                            // skips the GDT impression while the URL is empty.
                            if (mGDTClickAction == 0 || mGDTClickAction == 1 || mGDTClickAction == 18) {
                                mGDTimp = gdtDspExtData.getString("imp");
                                mGDTcli = gdtDspExtData.getString("cli");
                                //download
                                if (mGDTClickAction == 1) {
                                    mGDTdws = gdtDspExtData.getString("dws");
                                    mGDTdwe = gdtDspExtData.getString("dwe");
                                    mGDTinst = gdtDspExtData.getString("inst");
                                }
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                // A missing key stops parsing at that point. Fields already assigned, including
                // mIsGDTAd, keep their new values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the GDT download link.
     */
    protected void getDe() {

        // Clearing the link makes the next GDT download click resolve the click URL again.
        mGDTDstlink = "";

    }

    /**
     * {ad is show}.
     *
     * @param token the token
     */
    protected void adShow(String token) {
        TrackHelper trackHelper = new TrackHelper();
        //receive the  token message
        for (int i = 0; i < mAdDatas.length(); i++) {
            JSONObject adData = null;
            try {
                adData = mAdDatas.getJSONObject(i);
                if (adData.getString("token").equals(token)) {
                    mToken = adData.getString("token");
                    mAgid = getJsonInt(adData.getJSONObject("gp"), "gid");
                    mCid = getJsonInt(adData.getJSONObject("ad"), "cid");
                    M1_Track.put("token", mToken);
                    M1_Track.put("agid", mAgid);
                    M1_Track.put("adid", mCid);
                    M1_Track.put("sltkn", mSlotToken);
                    M1_Track.put("pid", SlotIntervals.getPid(mContext));
                    M1_Track.put("dist", mDisplayType);
                    M1_Track.put("cdata", "");
                    M1_Track.put("pos", 0);
                    M1_Track.put("cache", mCached);
                    M1_Track.put("tag", "");
                    //package the bdb data
                    LocalStore.put(CacheKeyHelper.build(mLandingPage) + "_bdbt", adData.getJSONObject("ad").getJSONObject("mon")
                            .toString());
                    //GDT ads save their data from the click response
                    if (!mIsGDTAd) {
                        saveData(mLandingPage);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sent after M1_Track is filled, so the impression trackers below use the matched ad's
        // ids. The impression URLs come from the last analyticalDE call.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_SHOW, null));
        if (mImp != null) {

            for (int i = 0; i < mImp.length(); i++) {
                try {

                    // Entries that are not strings are skipped silently, and the rest are still
                    // sent.
                    trackHelper.send(mImp.getString(i), M1_Track);
                } catch (JSONException e) {
                }
            }
        }
        //GDT ad show url
        if (mIsGDTAd && !TextUtils.isEmpty(mGDTimp)) {
            TrackingManager.getInstance().sendGet(mGDTimp, null, true);

        }
    }

    /**
     * Save data.
     *
     * @param landPageUrl the land page url
     */
    private void saveData(String landPageUrl) {
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("token", mToken);

            dataObject.put("sltkn", mSlotToken);
            dataObject.put("agid", mAgid);
            dataObject.put("adid", mCid);

            //package the m9 dataObject
            LocalStore.put(CacheKeyHelper.build(landPageUrl) + "_m9", dataObject.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {Report on the ad has been clicked}.
     */
    protected void adClick() {
        // The click notice is sent before the action runs. A non-GDT action outside the listed
        // constants only sends the notice.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_CLICK, null));
        //GDT ad
        if (mIsGDTAd) {

            JSONObject devJsonObject = new JSONObject();
            try {
                devJsonObject.put("down_x", mClickPointX);
                devJsonObject.put("up_x", mClickPointX);
                devJsonObject.put("down_y", mClickPointY);
                devJsonObject.put("up_y", mClickPointY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, Object> templateReplace = new HashMap<String, Object>();
            // The click position is sent as JSON. Down and up use the same coordinates because
            // only one touch point is recorded. If no touch detail arrived, the points are null
            // and org.json drops those keys, giving "{}".
            templateReplace.put("position", devJsonObject.toString());
            String cilURI = MacroUtil.replaceMacros(mGDTcli, templateReplace,
                    DeviceParams.getInstance().getParams(), true);
            switch (mGDTClickAction) {

                case 1:
                    mAdAction = DOWNLOAD;
                    // The first download click has no destination link yet, so it requests the
                    // click URL and mGDTListener downloads from the returned link. Later clicks
                    // download straight from the stored link until getDe clears it.
                    if (TextUtils.isEmpty(mGDTDstlink)) {
                        TrackingManager.getInstance().sendGetWithListener(cilURI, mGDTListener, false, true);
                    } else {
                        downloadApp(mGDTDstlink);
                    }
                    break;
                case 0:
                case 18:
                    // acttype 0 and 18 open the macro-filled click URL through the ad's own
                    // action. Only the browser action also passes the tip text.
                    if (mAdAction != BROWSER) {
                        AdActionManager.getInstance().activityName = "com.jallatix.android.JallaTixActivity";
                        AdActionManager.getInstance().handleAction(mAdAction, mContext, null, cilURI);
                    } else {
                        AdActionManager adActionManager = AdActionManager.getInstance();
                        adActionManager.handleAction(mAdAction, mContext, null, cilURI, mTip);
                    }
                    break;
            }
        } else {
            switch (mAdAction) {
                case LANDPAGE:
                    // activityName is a setting on the shared singleton, so it stays in effect for
                    // later actions that do not set it.
                    AdActionManager.getInstance().activityName = "com.jallatix.android.JallaTixActivity";
                    AdActionManager.getInstance().handleAction(mAdAction, mContext, null, mLandingPage);
                    break;
                case DOWNLOAD:
                    downloadApp(mLandingPage);
                    break;
                case CALL:
                    AdActionManager.getInstance().handleAction(mAdAction, mContext, null, mLandingPage, mTip);
                    break;
                case BROWSER:
                    AdActionManager.getInstance().handleAction(mAdAction, mContext, null, mLandingPage);
                    break;
                case SMS:
                    AdActionManager.getInstance().handleAction(mAdAction, mContext, null, mSmsNumbers, mSmsContent);
                    break;
                case DEEPLINK:
                    AdActionManager adActionManager = AdActionManager.getInstance();
                    adActionManager.handleAction(mAdAction, mContext, new AdActionManager.ActionCallback() {
                        @Override
                        public final Object onResult(Object arg) {
                            // The result is converted through toString, so a non-numeric result
                            // throws NumberFormatException.
                            sendDeepLinkTrack(Integer.valueOf(arg.toString()));
                            return null;
                        }
                    }, mOpenType, mLandingPage, mPackgeName, mAppScheme, mOpenUrl);
                    break;
            }
        }

    }

    /**
     * {a package-related action}.
     *
     * @param theURL the URL
     */
    private void downloadApp(String theURL) {
        // The status is read again at click time, because it may have changed since analyticalDE.
        // Status values other than 1 to 4 do nothing.
        mAdStatus = DeviceInfoProvider.getAppStatus(mPackgeName, theURL);

        switch (mAdStatus) {
            case 1:
                AdActionManager.getInstance().handleAction(mAdAction, mContext, null, theURL, mPackgeName, "");
                break;
            case 2:
                Toast.makeText(mContext, "应用正在下载中...", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // For status 3, DownloadManager must hold a task for this URL.
                String fileName = DownloadManager.getInstance().getTask(theURL).getPath();

                File packegeFile = new File(fileName);
                if (packegeFile.exists() && packegeFile.isFile()) {
                    // The file is checked before install. A file that fails the check is reported
                    // with code 71 and not installed.
                    if (DeviceInfoProvider.isValidPackage(fileName)) {
                        DownloadManager.getInstance().report(21, mPackgeName);
                        DeviceInfoProvider.installPackage(mPackgeName, fileName);
                    } else {
                        //notify remove
                        DownloadManager.getInstance().report(71, mPackgeName);
                    }
                } else {
                    // A missing or non-file path falls back to running the action again with the
                    // URL.
                    AdActionManager.getInstance().handleAction(mAdAction, mContext, null, theURL, mPackgeName, "");
                }
                break;
            case 4:
                DeviceInfoProvider.reset();
                DeviceInfoProvider.removePackage(mPackgeName);

                break;
        }
    }

    /**
     * {ad be clicked}.
     */
    protected void clickAd() {
    }

    /**
     * {send click mon}.
     */
    protected void sendClick() {
        TrackHelper trackHelper = new TrackHelper();
        if (mClick != null) {
            for (int i = 0; i < mClick.length(); i++) {
                try {
                    // Click trackers use the current M1_Track values, including the sctime and
                    // clipos of the last click.
                    trackHelper.send(mClick.getString(i), M1_Track);
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Gets the json string.
     *
     * @param jsonObject the json object
     * @param key        the key
     * @return the json string
     */
    protected String getJsonString(JSONObject jsonObject, String key) {
        // A missing key gives "". A null jsonObject is not caught and throws.
        String value = "";
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return value;

    }

    /**
     * Gets the json int.
     *
     * @param jsonObject the json object
     * @param key        the key
     * @return the json int
     */
    protected int getJsonInt(JSONObject jsonObject, String key) {
        // A missing or non-numeric key gives 0. A null jsonObject is not caught and throws.
        int value = 0;
        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return value;

    }

    /**
     * Gets the iso value and stores it.
     *
     * @param jsonObject the json object
     * @return the iso value
     */
    private int getIso(JSONObject jsonObject) {
        // Defaults to 1. mIso changes only when "iso" is present and numeric.
        int value = 1;
        try {
            value = jsonObject.getInt("iso");
            mIso = value;
        } catch (JSONException e) {
        }
        return value;

    }

    /**
     * Gets the json double.
     *
     * @param jsonObject the json object
     * @param key        the key
     * @return the json double
     */
    protected double getJsonDouble(JSONObject jsonObject, String key) {
        double value = 0;
        try {
            value = jsonObject.getDouble(key);
        } catch (JSONException e) {
        }
        return value;

    }

    /**
     * Close.
     */
    protected void close() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_CLOSE));
    }

    /**
     * {notice ad is clicked}.
     */
    protected void noticeClick() {
    }

    /**
     * {notice ad is close}.
     */
    protected void noticeClose() {
    }

    /**
     * {notice ad is show}.
     */
    protected void noticeShow() {
    }

    /**
     * {notice ad is finished}.
     */
    protected void noticeSuccess() {
    }

    /**
     * {notice ad content loaded success}.
     */
    protected void noticeContentSuccess() {
    }

    /**
     * {notice ad content loaded failed}.
     *
     * @param info the info
     */

    protected void noticeContentError(String info) {
    }

    /**
     * {notice ad loaded failed}.
     *
     * @param message the message
     */
    protected void noticeError(String message) {
    }


    /**
     * Init.
     *
     * @param context the Context
     */
    protected void init(Context context) {
    }

    /**
     * Handle view message.
     *
     * @param message the message
     */
    protected void handleViewMessage(Message message) {
    }

    /**
     * Send first click.
     */
    protected void sendFirstClick() {
        HashMap<String, Object> m0TrackData = new HashMap<String, Object>();
        m0TrackData.put("event", 2);
        m0TrackData.put("token", mToken);
        m0TrackData.put("agid", mAgid);
        m0TrackData.put("adid", mCid);
        m0TrackData.put("sltkn", mSlotToken);
        m0TrackData.put("dist", mDisplayType);
        m0TrackData.put("cache", mCached);
        m0TrackData.put("w", mWidth);
        m0TrackData.put("h", mHeight);
        m0TrackData.put("post", 1);
        String templateUrl = "http://track.adtracker.example/trc/sdk/x.gif?ver=MFC&event={#data.event#}&token={#data.token#}&&agid={#data.agid#}&adid={#data.adid#}&sltkn={#data.sltkn#}&time={#dev.time#}&uid={#dev.uid#}&tag={#data.tag#}&sdkv={#dev.sdkv#}&cdata={#dev.cdata#}&mid={#dev.mid#}&loc={#dev.loc#}&oid={#dev.oid#}&cn={#dev.cn#}&uidt={#dev.uidt#}&oudid=&dist={#data.dist#}&cache={#data.cache#}&pid={#dev.pid#}&pos={#data.pos#}&midt={#dev.midt#}&pf={#dev.pf#}&w={#data.w#}&h={#data.h#}&nws={#dev.nws#}&devt={#dev.devt#}&appn={#dev.appn#}&addm=1";
        // Device macros are filled first, then ad data. The last flag differs between the two
        // passes.
        templateUrl = MacroUtil.replaceScopedMacros(templateUrl, "dev", DeviceParams
                .getInstance().getParams(), true);
        templateUrl = MacroUtil.replaceScopedMacros(templateUrl, "data", m0TrackData,
                false);
        TrackingManager.getInstance().sendGet(templateUrl, null, true);
    }

    /**
     * Send deep link track.
     *
     * @param event the event
     */
    protected void sendDeepLinkTrack(int event) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("event", event);
        data.put("token", mToken);
        data.put("agid", mAgid);
        data.put("adid", mCid);
        data.put("sltkn", mSlotToken);
        EventReporter reporter = new EventReporter();
        reporter.sendEvent(data);
    }

    /**
     * Send m0 track.
     */
    protected void sendM0Track() {
        //<--M0
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.put("i", "7.2.8");
        paramBuilder.put("a", mToken);
        paramBuilder.put("c", mSlotToken);
        paramBuilder.put("e", mDisplayType);
        paramBuilder.put("f", mDspid);
        paramBuilder.put("g", mCid);
        paramBuilder.put("h", mAgid);
        paramBuilder.put("p", mCamid);
        paramBuilder.send();
        //-->
    }

    //analytical community data
    /**
     * Analytical de.
     *
     * @param de  the de
     * @param url the url
     */
    protected void analyticalDE(JSONObject de, String url) {
        try {
            mToken = de.getString("token");
            JSONObject dataObject = de.getJSONObject("ad");
            JSONObject exeObject = dataObject.getJSONObject("ext");
            mImage = getJsonString(exeObject, "banner");
            mLandingPage = getJsonString(dataObject, "lpg");
            mPackgeName = getJsonString(exeObject, "pack");
            mAdAction = getJsonInt(de.getJSONObject("gp"), "act");
            mCamid = getJsonInt(de.getJSONObject("cam"), "camid");
            // getInt throws when dsp_type is missing, which aborts the parse with error 5001,
            // while the getJson* fields default to 0 or "". Fields set before the throw keep their
            // new values.
            mDspid = de.getInt("dsp_type");
            //save iso
            LocalStore.put(CacheKeyHelper.build(mLandingPage), getJsonInt(exeObject, "iso"));
            // The SMS and deep-link fields are read only for their own action. Otherwise they keep
            // the values from an earlier ad.
            if (mAdAction == SMS) {
                mSmsContent = getJsonString(exeObject, "smscontent");
                mSmsNumbers = getJsonString(exeObject, "smsnumbers");
            } else if (mAdAction == DEEPLINK) {

                mAppScheme = getJsonString(de, "AppScheme");
                mOpenType = getJsonString(de, "OpenType");
                mOpenUrl = getJsonString(de, "OpenUrl");
            }
            JSONObject mon = dataObject.getJSONObject("mon");
            mImp = mon.getJSONArray("imp");
            mClick = mon.getJSONArray("cli");
            //add buttondownload
            if (SlotIntervals.isDownloadButtonEnabled(mContext)) {
                // Writes into the caller's JSON objects, so anything built from de or its ext
                // afterwards sees downbtn.
                exeObject.put("downbtn", 1);
                de.put("downbtn", 1);
            }
            if (getJsonString(exeObject, "tip").equals("")) {
                mTip = "";
            } else {
                mTip = getJsonString(exeObject, "tip");
            }

            mAdStatus = DeviceInfoProvider.getAppStatus(mPackgeName, mLandingPage);
            mCid = getJsonInt(dataObject, "cid");
            mAgid = getJsonInt(de.getJSONObject("gp"), "gid");
            M1_Track.put("token", mToken);
            M1_Track.put("agid", mAgid);
            M1_Track.put("adid", mCid);
            M1_Track.put("sltkn", mSlotToken);
            M1_Track.put("pid", SlotIntervals.getPid(mContext));
            M1_Track.put("dist", mDisplayType);
            M1_Track.put("cdata", "");
            M1_Track.put("pos", 0);
            M1_Track.put("cache", mCached);
            M1_Track.put("tag", "");
            //customize parsing json
            analyticalDECustomize(de, url);
        } catch (JSONException e) {
            // This notice carries only the code "5001", with no description.
            mHandler.sendMessage(mHandler
                    .obtainMessage(MSG_NOTICE_ERROR, "5001"));
        }
    }

    /**
     * {customize parsing json}.
     *
     * @param dev the dev
     * @param url the url
     */
    protected void analyticalDECustomize(JSONObject dev, String url) {
    }

    /**
     * {after template download success}.
     *
     * @param localTempUrl the local temp url
     */
    protected void onPackageingSuccess(String localTempUrl) {
        mLocalTemp = localTempUrl;
        // The M0 track is sent only after the template has loaded.
        sendM0Track();
    }

    /**
     * {after template download failed}.
     *
     * @param error the error
     * @param url   the url
     */
    protected void DownloadFail(String error, String url) {
        mHandler.sendMessage(mHandler
                .obtainMessage(MSG_NOTICE_ERROR, "5002:" + error));
        //M1 track
        sendM1Error("5002", mAgid,
                mCid, error + (TextUtils.isEmpty(url) ? "" : ",url:" + url));
    }

    /**
     * download template.
     *
     * @param imei the imei
     * @param data the data
     */
    protected void downloadTemplate(String imei, JSONObject data) {
        mAdData = data;
        // The result comes back through update() as downloadSuccess or downloadFail, matched by
        // mSlotId.
        TemplateCache.getInstance().preloadItem(mSlotId, imei, data.toString());
    }

    /**
     * Downloading event.
     *
     * @param cid    the ad id
     * @param status the download event value
     */
    protected void downloadEvent(int cid, int status) {
    }

    /**
     * Destroy Ad.
     */
    protected void destroyAdView() {
        if (mWebView != null) {
            mWebView.close();
        }
        removeAllViews();
        //customized observer notice
        TemplateCache.getInstance().deleteObserver(this);
        if (mHandler != null) {
            // Drops queued notices and posted runnables so no callback reaches a destroyed view.
            // Together with deleteObserver, this balances the registration made in
            // initJallaTixAdView.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Invokes a declared method by name.
     *
     * @param theObject the Object
     * @param methodName          the Method name
     * @param param     the parameter
     */
    protected void invodMethod(Object theObject, String methodName, String param) {
        try {
            // getDeclaredMethod finds only methods declared on the exact runtime class, not
            // inherited ones, and setAccessible is not called, so non-public targets fail. Every
            // failure, including one thrown by the target, is logged and swallowed.
            theObject.getClass().getDeclaredMethod(methodName, String.class).invoke(theObject, param);
        } catch (Exception e) {
            ErrorLogger.log(this.getClass(), e);
            return;
        }

    }


    /**
     * Invod method.
     *
     * @param theObject the the Object
     * @param methodName                the Method name
     * @param width             param
     * @param height            param
     */
    protected void invodMethod(Object theObject, String methodName, int width, int height) {
        try {
            theObject.getClass().getDeclaredMethod(methodName, int.class, int.class).invoke(theObject, width,
                    height);
        } catch (Exception e) {
            ErrorLogger.log(this.getClass(), e);
            return;
        }
    }


    /**
     * Invod method.
     *
     * @param theObject the the Object
     * @param methodName                the Method name
     */
    protected void invodMethod(Object theObject, String methodName) {
        try {
            theObject.getClass().getDeclaredMethod(methodName).invoke(theObject);
        } catch (Exception e) {
            ErrorLogger.log(this.getClass(), e);
            return;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        JSONObject info = (JSONObject) data;
        // TemplateCache notifies every registered view. Only notices whose token equals this
        // view's mSlotId are handled, because preloadItem and setWebViewFrame are keyed by that
        // id. The data must be a JSONObject, or the cast throws.
        if (info.optString("token", "").equals(mSlotId)) {
            try {
                if (info.optString("action", "").equals("downloadSuccess")) {
                    String url = info.getString("msg");
                    onPackageingSuccess(url);
                } else if (info.optString("action", "").equals("downloadFail")) {
                    String error = info.getString("msg");
                    String url = info.getString("url");
                    DownloadFail(error, url);
                }
            } catch (JSONException e) {
            }
        } else {
            return;
        }
    }

    /**
     * web page loading is finished.
     */
    protected void onPageFinished() {

    }

    /**
     * before show ad.
     */
    protected void preShow() {

    }
}
