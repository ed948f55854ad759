/*
 * Looks up four WebSettings setters by reflection once, when the class loads, and the helpers call
 * a setter only when it was found. A missing setter leaves its field null, and the matching helper
 * then skips the call. All lookups share one try block, so the first missing method stops the
 * rest, which also stay null.
 */
package com.jallatix.base.toolbar;

import android.webkit.WebSettings;

import com.jallatix.base.log.ErrorLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebSettingsCompat {

    private static Method databaseEnabledMethod;
    private static Method databasePathMethod;
    private static Method domStorageMethod;
    private static Method geolocationMethod;

    static {
        try {
            databaseEnabledMethod = WebSettings.class.getMethod("setDatabaseEnabled", new Class[] {
                boolean.class
            });
            databasePathMethod = WebSettings.class.getMethod("setDatabasePath", new Class[] {
                String.class
            });
            domStorageMethod = WebSettings.class.getMethod("setDomStorageEnabled", new Class[] {
                boolean.class
            });
            geolocationMethod = WebSettings.class.getMethod("setGeolocationEnabled", new Class[] {
                boolean.class
            });
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * Failures while calling the setter are printed and not thrown. When the setter is missing,
     * only a log line is written.
     */
    public static void enableGeolocation(WebSettings webSettings, boolean enabled) {
        // This won't work if GeoLocation is not available
        if (geolocationMethod != null) {
            try {
                geolocationMethod.invoke(webSettings, enabled);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            ErrorLogger.log(WebSettingsCompat.class, "Native Geolocation not supported - we're ok");
        }
    }

    /**
     * Always turns DOM storage on. If the setter is missing, the call is skipped without a log.
     */
    public static void enableDomStorage(WebSettings webSettings) {
        // This won't work if DomStorage is not available
        if (domStorageMethod != null) {
            try {
                domStorageMethod.invoke(webSettings, true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
