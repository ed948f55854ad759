/*
 * Decides how clicked links are handled. http and https links ending in a media extension open in
 * an outside viewer. apk links are taken without loading, with at most a toast. tel opens the
 * dialer, and mailto opens an email send intent. Every other link falls through to the default
 * WebViewClient handling, which lets the WebView load it. The class also passes page-finished
 * events to CustomWebView and cancels the load on every SSL error.
 */
package com.jallatix.base.toolbar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public final class IntentWebViewClient extends WebViewClient {

    public IntentWebViewClient() {

    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The type check lets this client also serve a plain WebView.
        if (view instanceof CustomWebView) {
            ((CustomWebView) view).notifyPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        Context context = view.getContext();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // The extension is everything after the last '.' in the whole URL. So ".../a.mp4"
            // gives "mp4", but ".../a.mp4?x=1" gives "mp4?x=1" and does not match.
            int index = url.lastIndexOf(".");
            if (index > 0) {
                String extension = url.substring(index + 1);
                if ("3gp".equalsIgnoreCase(extension) || "mp3".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension) || "mpeg".equalsIgnoreCase(extension) || "wav".equalsIgnoreCase(extension)) {
                    // The MIME type comes from MimeTypeMap's own parse of the URL. A null lookup
                    // leaves the intent with no type.
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, mimetype);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The link is taken even when no app could open it, so the WebView does not
                    // load it either.
                    handled = true;
                } else if ("apk".equalsIgnoreCase(extension)) {
                    // An apk link is taken without loading it. The only feedback is a toast with a
                    // fixed message, shown when the external storage directory does not exist.
                    if (!Environment.getExternalStorageDirectory().exists()) {
                        Toast.makeText(view.getContext(), "\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684SD\u5361\uff01", Toast.LENGTH_LONG).show();
                    }
                    handled = true;
                }
            }
        } else if ("tel".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            handled = true;
        } else if ("mailto".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(Intent.ACTION_SEND, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("message/rfc822");
            // The scheme is rebuilt around the encoded scheme-specific part so MailTo can parse
            // it. getTo then gives the recipient, so "mailto:NAME?subject=x" gives "NAME".
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { MailTo.parse("mailto:" + uri.getEncodedSchemeSpecificPart()).getTo() });
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            handled = true;
        }

        if (handled == true) {
            return handled;
        }
        // Links that no branch takes fall through to the default, which returns false, so the
        // WebView loads them itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load, and nothing allows the page to continue.
        handler.cancel();
    }
}
