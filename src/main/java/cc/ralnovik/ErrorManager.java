/*
 * Maps integer error codes to user-facing text from string resources; in debug builds it returns
 * the raw code instead.
 */
package cc.ralnovik;

import android.content.Context;

public class ErrorManager {
    // error code
    public static final int NO_ERROR = 0;
    public static final int UNKNOWN_ERROR = 1;
    public static final int VALIDATION_FAILED = 2;
    public static final int RESOURCE_NOT_FOUND = 4;
    public static final int ACCESS_DENIED = 5;
    public static final int INVALID_OPERATION = 6;
    public static final int WECHAT_ERROR = 7;

    public static final int LOGIN_FAILED = 401;

    /**
     * Only NO_ERROR, LOGIN_FAILED and WECHAT_ERROR are handled explicitly, and WECHAT_ERROR shares
     * the login-failed text; any other code, such as 5, falls through to the unknown-error string.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // In debug builds a code of 4 yields "Error code4", and no resource is read.
        if (RalnovikUtils.DEBUG) {
            return "Error code" + String.valueOf(errorCode);
        }

        if (errorCode == NO_ERROR) {
            return "";
        } else if (errorCode == LOGIN_FAILED) {
            return context.getResources().getString(R.string.errormsg_login_failed);
        } else if (errorCode == WECHAT_ERROR) {
            return context.getResources().getString(R.string.errormsg_login_failed);
        }

        return context.getResources().getString(R.string.errormsg_unknown_error);
    }
}
