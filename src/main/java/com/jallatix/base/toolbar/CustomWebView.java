/*
 * Builds a WebView with JavaScript, WebSQL storage, DOM storage and geolocation turned on, and
 * adds overlay children (a horizontal progress bar and a toolbar) that stay at the visible
 * top-left while the page scrolls. The nested WebViewBuilder records bounds, content size,
 * listeners, toolbar items and a URL before any view exists. Its create(Context) builds the view
 * and replays those values onto it, and after that each builder setter also pushes its value to
 * the live view. Page events come back through the installed IntentWebViewClient and
 * DialogWebChromeClient, which call notifyPageFinished and notifyCommand, and these reach the
 * CommandListener. Toolbar actions navigate, share, open the page in a browser, or call the
 * CloseListener with this view's key.
 */
package com.jallatix.base.toolbar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jallatix.base.log.ErrorLogger;

public final class CustomWebView extends WebView {
    /**
     * Set to the builder's URL, and passed back to the CloseListener when the toolbar's close
     * action fires.
     */
    protected String key;
    /**
     * Written by WebViewBuilder.loadUrl before every load. DialogWebChromeClient compares a
     * prompt's origin with it, so while it is null no command is accepted.
     */
    protected String pageUrl;
    protected WebChromeClient chromeClient;
    protected WebViewClient viewClient;
    private CommandListener commandListener;
    private CloseListener closeListener;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected Button button;
    /**
     * The default 3 falls into the branch of setScrollBarMode that enables both bars.
     */
    protected int scrollBarMode = 3;
    /**
     * WebViewBuilder.close casts this to the Activity that hosts the view when the type is 1 or 3.
     */
    protected Object tag;
    protected Rect tempRect = new Rect();
    /**
     * Chooses how WebViewBuilder.close tears the view down: 0 destroys only the view, while 1 and
     * 3 also finish the Activity held in the tag.
     */
    protected int type = 0;
    protected int edgeEffect = 0;
    protected Rect contentBounds = new Rect();
    /**
     * The last position and size passed to setBounds, kept so that repeated calls with the same
     * values do nothing.
     */
    protected Rect bounds = new Rect();

    /**
     * The key and type are fixed for the life of the view, and the builder passes its URL as the
     * key.
     */
    public CustomWebView(Context context, String key, int type) {
        super(context);
        this.key = key;
        this.type = type;
        // This is a static setting, so it turns debugging on or off for every WebView in the
        // process and follows the app's debug flag; the call only exists from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CustomWebView.setWebContentsDebuggingEnabled(ErrorLogger.debug);
        }
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // getDir creates the private directory if it is missing, and the same path serves both the
        // WebSQL data and the geolocation permission store.
        String dbPath = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);

        /*********************** LBS begin ********************/
        // enable navigator.geolocation 
        WebSettingsCompat.enableGeolocation(webSettings, true);
        // enable Web Storage: localStorage, sessionStorage 
        WebSettingsCompat.enableDomStorage(webSettings);
        // enable geolocation
        webSettings.setGeolocationDatabasePath(dbPath);
        /*********************** LBS end **********************/

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.setAnimationCacheEnabled(true);
        this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(true);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Starts at 100 percent zoom instead of letting the view pick a scale that fits the page.
        this.setInitialScale(100);
        // These calls go through the overrides below, so the client fields are filled. These two
        // clients are what route prompts and page-finished events back into this view.
        this.setWebChromeClient(new DialogWebChromeClient());
        this.setWebViewClient(new IntentWebViewClient());
        // An alpha of zero makes the view transparent until the builder sets a color.
        this.setBackgroundColor(Color.parseColor("#00000000"));

        // The whole view is drawn in software rather than on a hardware layer. The layer call
        // exists only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // These three names are JavaScript bridge objects that some platform versions register on
        // every WebView, and removing them keeps pages from calling into them.
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");

        // Turns off the overscroll glow and bounce at the content edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    public final void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Keeps the client in a field so getChromeClient can return it.
     */
    @Override
    public final void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        super.setWebChromeClient(this.chromeClient);
    }

    /**
     * Keeps the client in a field as well, so the current WebViewClient stays reachable from this
     * class.
     */
    @Override
    public final void setWebViewClient(WebViewClient client) {
        this.viewClient = client;
        super.setWebViewClient(this.viewClient);
    }

    public final WebChromeClient getChromeClient() {
        return this.chromeClient;
    }

    public final int getType() {
        return this.type;
    }

    public final void setCustomTag(Object object) {
        this.tag = object;
    }

    public final Object getCustomTag() {
        return this.tag;
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * 0: no scroll bars, 1: horizontal only, 2: vertical only, anything else: both.
     */
    public final void setScrollBarMode(int mode) {
        this.scrollBarMode = mode;
        switch (this.scrollBarMode) {
            case 0:
                this.setHorizontalScrollBarEnabled(false);
                this.setVerticalScrollBarEnabled(false);
                break;
            case 1:
                this.setVerticalScrollBarEnabled(false);
                this.setHorizontalScrollBarEnabled(true);
                break;
            case 2:
                this.setVerticalScrollBarEnabled(true);
                this.setHorizontalScrollBarEnabled(false);
                break;
            default:
                this.setHorizontalScrollBarEnabled(true);
                this.setVerticalScrollBarEnabled(true);
                break;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * The web view and URL arguments are ignored; the method only tells the listener that a load
     * has finished, and without a listener nothing happens.
     */
    public final void notifyPageFinished(WebView webView, String url) {
        if (this.commandListener != null) {
            this.commandListener.onPageFinished();
        }
    }

    /**
     * Called by DialogWebChromeClient for each accepted command prompt, and if no listener is set
     * the command is dropped.
     */
    public final void notifyCommand(String command, String data) {
        if (this.commandListener != null) {
            this.commandListener.onCommand(command, data);
        }
    }

    /**
     * The mode is only stored, and the view is not otherwise changed.
     */
    public final void setEdgeEffect(int mode) {
        if (this.edgeEffect != mode) {
            this.edgeEffect = mode;
        }
    }

    public final int getEdgeEffect() {
        return this.edgeEffect;
    }

    /**
     * The size is stored as a rect anchored at 0,0, so (320, 480) gives right 320 and bottom 480;
     * the view's layout is not changed.
     */
    public final void setContentSize(int width, int height) {
        this.contentBounds.left = this.contentBounds.top = 0;
        this.contentBounds.right = width;
        this.contentBounds.bottom = height;
    }

    /**
     * The arguments come as top first, then left. For example, (10, 20, 300, 400) gives left 20,
     * top 10, right 320 and bottom 410. Inside an AbsoluteLayout the position goes into the layout
     * params as x and y. Under any other parent only the width and height are applied. With no
     * layout params yet, meaning the view is not yet added, only the rect is recorded.
     */
    public final void setBounds(int top, int left, int width, int height) {
        if (this.bounds.left != left || this.bounds.top != top || this.bounds.width() != width || this.bounds.height() != height) {
            this.bounds.left = left;
            this.bounds.top = top;
            this.bounds.right = left + width;
            this.bounds.bottom = top + height;
            if (this.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
                if (param != null) {
                    param.width = width;
                    param.height = height;
                    param.x = left;
                    param.y = top;
                }
            } else {
                ViewGroup.LayoutParams param = this.getLayoutParams();
                if (param != null) {
                    param.width = width;
                    param.height = height;
                }
            }
        }
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes it also changes what
     * the next setBounds call compares against.
     */
    public final Rect getBounds() {
        return this.bounds;
    }

    /**
     * The bar is created on the first show and removed and dropped on hide, and repeated calls
     * with the same flag do nothing. Its id is what drawChild matches to keep it pinned.
     */
    public final void setProgressVisible(boolean visible) {
        if (visible && this.progressBar == null) {
            this.progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            float density = this.getContext().getResources().getDisplayMetrics().density;
            // Sizes are in dp and converted to pixels. At density 2 the padding is -4 px on each
            // side and the height is 16 px.
            int padding = Math.round(-2f * density), height = Math.round(8f * density);
            this.progressBar.setId(888887);
            this.progressBar.setPadding(padding, 0, padding, 0);
            this.addView(this.progressBar, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, height));
        } else if (!visible && this.progressBar != null) {
            this.removeView(this.progressBar);
            this.progressBar = null;
        }
    }

    /**
     * The toolbar and its listener are built once, on the first non-empty call. A null or empty
     * array removes the toolbar from the view but keeps the object, which is reused when items
     * come back.
     */
    public final void setToolbarItems(String[] items) {
        if (items != null && items.length > 0) {
            if (this.toolbar == null) {
                this.toolbar = new Toolbar(getContext());
                this.toolbar.setId(888889);
                this.toolbar.setListener(new Toolbar.ToolbarListener() {

                    @Override
                    public final void onAction(String key) {
                        if ("browser".equals(key)) {
                            String url = CustomWebView.this.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                if (!url.contains("http://") && !url.contains("https://")) {
                                    url = "http://" + url;
                                }
                                Uri uri = Uri.parse(url);
                                Intent browser = new Intent(Intent.ACTION_VIEW);
                                // This flag is required because the context may not be an
                                // Activity.
                                browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                browser.setData(uri);
                                // prefer the stock browser, fall back to any handler
                                browser.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
                                try {
                                    CustomWebView.this.getContext().startActivity(browser);
                                } catch (ActivityNotFoundException e1) {
                                    try {
                                        // Clearing the component lets the system pick any app that
                                        // handles ACTION_VIEW for this URI. If there is none, the
                                        // action does nothing.
                                        browser.setComponent(null);
                                        CustomWebView.this.getContext().startActivity(browser);
                                    } catch (ActivityNotFoundException e2) {

                                    }
                                }
                            }
                        } else if ("close".equals(key)) {
                            if (CustomWebView.this.closeListener != null) {
                                // Passing the key lets the owner tell which view asked to close.
                                CustomWebView.this.closeListener.onClose(CustomWebView.this.key);
                            }
                        } else if ("next".equals(key)) {
                            // At either end of the history, next and previous do nothing.
                            if (CustomWebView.this.canGoForward()) {
                                CustomWebView.this.goForward();
                            }
                        } else if ("previous".equals(key)) {
                            if (CustomWebView.this.canGoBack()) {
                                CustomWebView.this.goBack();
                            }
                        } else if ("refresh".equals(key)) {
                            CustomWebView.this.reload();
                        } else if ("share".equals(key)) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // The current URL is shared as plain text through the system chooser.
                            // If no app can receive it, nothing happens.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, CustomWebView.this.getUrl());
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                CustomWebView.this.getContext().startActivity(Intent.createChooser(shareIntent, "\u9352\u55d5\u97e9"));
                            } catch (ActivityNotFoundException e) {

                            }
                        } else if ("switch".equals(key)) {

                        }
                    }

                });
                // 10 dp of padding, cut down to whole pixels, so density 1.5 gives 15 px.
                int padding = (int) (this.getResources().getDisplayMetrics().density * 10);
                this.toolbar.setPadding(padding, padding, padding, padding);
            }
            // Layout params from an earlier call are reused and reset to full width at 0,0.
            // Otherwise new ones are made.
            AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) this.toolbar.getLayoutParams();
            if (param != null) {
                param.width = LayoutParams.FILL_PARENT;
                param.height = LayoutParams.WRAP_CONTENT;
                param.x = 0;
                param.y = 0;
            } else {
                param = new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
            }

            // Updates in place when the toolbar is already attached, because adding a child that
            // already has a parent throws IllegalStateException.
            if (this.toolbar.getParent() != null) {
                this.updateViewLayout(this.toolbar, param);
            } else {
                this.addView(this.toolbar, param);
            }
        } else {
            this.removeView(this.toolbar);
        }
        // This runs on both branches, so after a removal the toolbar also receives the null or
        // empty array.
        if (this.toolbar != null) {
            this.toolbar.setButtons(items);
        }
    }

    /**
     * Before an overlay child is drawn, it is moved by the gap between the scroll offset and its
     * current left and top, so it always draws at the visible top-left. For example, scrolled to y
     * 500 with the bar at top 480, it moves down by 20. Children with other ids are drawn
     * unchanged.
     */
    @Override
    protected final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        switch (child.getId()) {
            case 888_887:
                this.progressBar.offsetLeftAndRight(this.getScrollX() - this.progressBar.getLeft());
                this.progressBar.offsetTopAndBottom(this.getScrollY() - this.progressBar.getTop());
                break;
            case 888_888:
                this.button.offsetLeftAndRight(this.getScrollX() - this.button.getLeft());
                this.button.offsetTopAndBottom(this.getScrollY() - this.button.getTop());
                break;
            case 888_889:
                this.toolbar.offsetLeftAndRight(this.getScrollX() - this.toolbar.getLeft());
                this.toolbar.offsetTopAndBottom(this.getScrollY() - this.toolbar.getTop());
                break;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass also schedules a redraw, in which drawChild pins the overlays again.
        this.invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds settings until create builds the view. After that, each setter updates its field and
     * also applies the value to the live view. After close sets the view to null, setters only
     * record their values again.
     */
    public final static class WebViewBuilder {
        private CloseListener closeListener;
        private CommandListener commandListener;
        private CustomWebView webView;
        private Rect bounds = new Rect(), contentBounds = new Rect(), spareRect = new Rect();
        private String url;
        private int edgeEffect, backgroundColor, scrollBarMode;
        private boolean progressVisible;
        private String[] toolbarItems;
        private int type;

        /**
         * The last URL given to loadUrl, after its scheme is added. create replays it, so the URL
         * passed to the constructor is used only as the key and is never loaded.
         */
        private String pendingUrl;

        public WebViewBuilder(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public final void setCloseListener(CloseListener listener) {
            this.closeListener = listener;
        }

        public final String getUrl() {
            return this.url;
        }

        public final CustomWebView getWebView() {
            return this.webView;
        }

        /**
         * Type 0 stops and destroys the view at once. Types 1 and 3 do so only when the tag holds
         * an Activity that is not already finishing, and then they finish it. The tag must be that
         * Activity or null. Any other type leaves the view in place.
         */
        public final void close() {
            if (this.webView != null) {
                int type = this.webView.getType();
                switch (type) {
                    case 0:
                        this.webView.stopLoading();
                        this.webView.destroy();
                        this.webView = null;
                        break;
                    case 1:
                    case 3:
                        Activity activity = (Activity) this.webView.getCustomTag();
                        if (activity != null && !activity.isFinishing()) {
                            this.webView.stopLoading();
                            this.webView.destroy();
                            this.webView = null;
                            activity.finish();
                        }
                        break;
                }
            }
        }

        // the position arguments are ignored; the bounds always start at 0,0
        public final WebViewBuilder setBounds(int top, int left, int width, int height) {
            // The stored rect always starts at 0,0, so a call with the same size does nothing. The
            // new values go to the view in its top-first argument order.
            if (this.bounds.left != 0 || this.bounds.top != 0 || this.bounds.width() != width || this.bounds.height() != height) {
                this.bounds.left = 0;
                this.bounds.top = 0;
                this.bounds.right = width;
                this.bounds.bottom = height;
                if (this.webView != null) {
                    this.webView.setBounds(this.bounds.top, this.bounds.left, this.bounds.width(), this.bounds.height());
                }
            }
            return this;
        }

        public final void setContentSize(int width, int height) {
            // Only a real change in size is recorded and forwarded to the view.
            if (width != this.contentBounds.width() || height != this.contentBounds.height()) {
                this.contentBounds.left = this.contentBounds.top = 0;
                this.contentBounds.right = width;
                this.contentBounds.bottom = height;
                if (this.webView != null) {
                    this.webView.setContentSize(this.contentBounds.width(), this.contentBounds.height());
                }
            }
        }

        // the argument is ignored; the edge effect is always 0
        public final void setEdgeEffect(int mode) {
            this.edgeEffect = 0;
            if (this.webView != null) {
                this.webView.setEdgeEffect(this.edgeEffect);
            }
        }

        // the argument is ignored; the background is always white
        public final void setBackground(int color) {
            this.backgroundColor = Color.WHITE;
            if (this.webView != null) {
                this.webView.setBackgroundColor(this.backgroundColor);
            }
        }

        // the argument is ignored; scroll bars are always hidden
        public final void setScrollBarMode(int mode) {
            this.scrollBarMode = 0;
            if (this.webView != null) {
                this.webView.setScrollBarMode(this.scrollBarMode);
            }
        }

        public final WebViewBuilder setCommandListener(CommandListener commandListener) {
            this.commandListener = commandListener;
            return this;
        }

        public final void loadUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!url.contains("http://") && !url.contains("https://") && !url.contains("file://")) {
                url = "file://" + url;
            }
            this.pendingUrl = url;
            if (this.webView != null) {
                this.webView.pageUrl = this.pendingUrl;
                this.webView.loadUrl(this.pendingUrl);
            }
        }

        // the argument is ignored; the progress bar is always shown
        public final void setProgressVisible(boolean visible) {
            this.progressVisible = true;
            if (this.webView != null) {
                this.webView.setProgressVisible(this.progressVisible);
            }
        }

        public final void setToolbarItems(String[] items) {
            this.toolbarItems = items;
            if (this.webView != null) {
                this.webView.setToolbarItems(this.toolbarItems);
            }
        }

        /**
         * Each call builds a new view and replaces the reference to the old one. Layout and
         * overlays are applied first, then the listeners, and the load comes last so the listeners
         * are in place when page events begin.
         */
        public final void create(Context context) {
            this.webView = new CustomWebView(context, this.url, this.type);

            this.webView.setBounds(this.bounds.top, this.bounds.left, this.bounds.width(), this.bounds.height());
            this.webView.setContentSize(this.contentBounds.width(), this.contentBounds.height());
            this.webView.setEdgeEffect(this.edgeEffect);
            // backgroundColor stays 0, which is transparent, unless setBackground was called, in
            // which case it is white.
            this.webView.setBackgroundColor(this.backgroundColor);
            // The default of 0 hides both scroll bars even if setScrollBarMode was never called,
            // which overrides the constructor's settings.
            this.webView.setScrollBarMode(this.scrollBarMode);
            // The bar is shown only if setProgressVisible was called, since the field is otherwise
            // false.
            this.webView.setProgressVisible(this.progressVisible);
            this.webView.setToolbarItems(this.toolbarItems);
            this.webView.setCommandListener(this.commandListener);
            this.webView.setCloseListener(closeListener);
            // If loadUrl was never called, pendingUrl is null and nothing is loaded.
            this.loadUrl(pendingUrl);
        }
    }
}
