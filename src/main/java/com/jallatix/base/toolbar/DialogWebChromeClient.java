/*
 * Replaces the WebView's JavaScript alert, confirm and prompt with AlertDialogs whose buttons,
 * cancel and back key settle the pending JsResult. A prompt whose message is "commands" and that
 * comes from the loaded page's origin is not shown at all. Its value is split into a command and
 * data and sent to the CustomWebView. Every handler returns true, so the WebView waits for this
 * client's result instead of showing its own dialog. The "commands" path casts the view to
 * CustomWebView, so this client must only be attached to one.
 */
package com.jallatix.base.toolbar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.jallatix.base.log.ErrorLogger;

public class DialogWebChromeClient extends WebChromeClient {

    public DialogWebChromeClient() {

    }

    @Override
    public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(message);
        b.setCancelable(true);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }

        });
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public final void onCancel(DialogInterface dialog) {
                result.cancel();
            }

        });
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false still lets the dialog handle the back key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    result.cancel();
                    return false;
                }
                return false;
            }
        });
        b.create();
        b.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(message);
        b.setCancelable(true);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                result.confirm();

            }
        });
        b.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public final void onCancel(DialogInterface dialog) {
                result.cancel();
            }

        });
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    result.cancel();
                    return false;
                }
                return false;
            }
        });
        b.create();
        b.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if ("commands".equals(message) && isPageOrigin(view, url)) {
            ErrorLogger.log(DialogWebChromeClient.class, url + "   " + message + "   " + defaultValue);
            // The value is split at the first '=' only, so "close=a=1" gives the command "close"
            // and the data "a=1". A value with no '=' becomes the whole command with empty data.
            // The page must pass the second argument to prompt().
            String command = defaultValue, data = "";
            if (defaultValue.contains("=")) {
                command = defaultValue.substring(0, defaultValue.indexOf("="));
                data = defaultValue.substring(defaultValue.indexOf("=") + 1, defaultValue.length());
            }
            ((CustomWebView) view).notifyCommand(command, data);
            // trigger finished
            result.confirm("");
        } else {
            Context context = view.getContext();
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setCancelable(true);
            b.setMessage(message);
            final EditText input = new EditText(view.getContext());
            if (defaultValue != null) {
                input.setText(defaultValue);
            }
            b.setView(input);
            // This later call overrides the earlier true, so touching outside or pressing back
            // does not close the dialog; OK and Cancel do.
            b.setCancelable(false);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public final void onClick(DialogInterface dialog, int which) {
                    // OK returns the edited text, which starts as the default value, to the page's
                    // prompt() call.
                    String usertext = input.getText().toString();
                    result.confirm(usertext);
                }
            });
            b.setNegativeButton(android.R.string.cancel, new android.app.AlertDialog.OnClickListener() {

                public final void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public final void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            b.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result.cancel();
                        return false;
                    }
                    return false;
                }

            });
            b.create();
            b.show();
        }
        return true;
    }

    // commands are taken only from the origin of the page the web view was given, not from other pages or frames
    private static boolean isPageOrigin(WebView view, String url) {
        String pageUrl = ((CustomWebView) view).pageUrl;
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl), caller = Uri.parse(url);
        return (page.getScheme() + "://" + page.getAuthority()).equalsIgnoreCase(caller.getScheme() + "://" + caller.getAuthority());
    }
}
