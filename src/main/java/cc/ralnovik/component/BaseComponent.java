/*
 * Abstract base for a layout block that subclasses fill in through initView and drive through
 * play, stop, reload, pause and resume, and that can open a target when tapped. Each constructor
 * hands off to initView. The block also carries an id, an update-second value and a width and
 * height. setTouchable installs a click listener that reads the redirect type and target fields
 * only when a click happens, so those setters work whether they are called before or after it.
 */
package cc.ralnovik.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cc.ralnovik.AppTracker;
import cc.ralnovik.WebViewActivity;

public abstract class BaseComponent extends RelativeLayout {
    public final String TAG = getClass().getSimpleName();

    /**
     * APP opens the target package or one of its activities, WEB opens WebViewActivity with
     * mTargetUrl, and NONE makes a click do nothing.
     */
    public enum REDIRET_TYPE {NONE, APP, WEB}

    protected int mID;
    protected int mUpdateSecond;
    protected String mTargetPackageName = "";
    protected String mTargetActivityName = "";
    protected String mTargetUrl = "";
    protected int mWidth = 0;
    protected int mHeight = 0;
    protected Context mContext;
    protected boolean isCompleted;
    protected boolean mTouchable = false;
    /**
     * Defaults to APP, so a touchable component whose type was never set tries to launch
     * mTargetPackageName.
     */
    private REDIRET_TYPE mRedirectType = REDIRET_TYPE.APP;

    public abstract void initView(Context context);
    public abstract void setResourceID(int[] resourceIDArray, int[] degreeArray);
    public abstract String getComponentName();
    public abstract String play(Activity activity);
    public abstract String stop(Activity activity);
    public abstract void reload();
    public abstract void cleanResources();
    public abstract void pause();
    public abstract void resume();

    /**
     * With a null context, initView is skipped, so the subclass builds no views here.
     */
    public BaseComponent(Context context) {
        super(context);
        if(context != null){
            // Runs from the superclass constructor, so subclass field initializers have not run
            // yet when initView executes.
            initView(context);
        }
    }

    public BaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    public void setComponentId(int mID) {
        this.mID = mID;
    }

    public int getComponentId() {
        return mID;
    }

    public void setUpdateSecond(int updateSecond) {
        this.mUpdateSecond = updateSecond;
    }

    public int getUpdateSecond() {
        return mUpdateSecond;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When not touchable, every touch is intercepted, so child views never receive one. When
        // touchable, events pass down to children as usual.
        return !mTouchable;
    }

    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getMaxSize() {
        // Area in the same units as setSize. For example, width 2 and height 3 give 6.
        return mWidth * mHeight;
    }

    public int getBlockWidth() {
        return mWidth;
    }

    public int getBlockHeight() {
        return mHeight;
    }

    public void setTouchable(boolean isTouchable) {
        mTouchable = isTouchable;
        // The listener is created anew on each call with true, and it replaces any listener set
        // before.
        if (isTouchable) {
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (mRedirectType == REDIRET_TYPE.APP) {
                        // With no activity name, the package's default launch intent is used. For
                        // a package that is not installed it can be null, and then nothing starts.
                        if (TextUtils.isEmpty(mTargetActivityName)) {
                            intent = mContext.getPackageManager().getLaunchIntentForPackage(mTargetPackageName);
                            if (intent != null)
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        } else {
                            intent = new Intent();
                            // The activity name is joined to the package with a dot. For example,
                            // package "com.example.app" with activity "MainActivity" gives
                            // "com.example.app.MainActivity".
                            intent.setComponent(new ComponentName(mTargetPackageName, mTargetPackageName + "." + mTargetActivityName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        }
                    } else if (mRedirectType == REDIRET_TYPE.WEB) {
                        intent = new Intent();
                        intent.setClass(mContext, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mTargetUrl);
                        bundle.putBoolean("about_us", false);
                        intent.putExtras(bundle);
                    }
                    // The intent is null for NONE and when no launch intent was found. Failures
                    // from startActivity are logged under TAG and do not propagate.
                    if (intent != null) {
                        try{
                            mContext.startActivity(intent);
                        }catch (Exception e){
                            AppTracker.logException(mContext, TAG, e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // The listener stays attached, but a non-clickable view no longer dispatches clicks to
            // it.
            setClickable(false);
        }
    }

    public void setTargetPackageName(String packageName) {
        // Null or empty input is ignored and the previous value is kept. The same rule applies to
        // the activity name and the URL.
        if (!TextUtils.isEmpty(packageName)) {
            mTargetPackageName = packageName;
        }
    }

    public void setTargetActivityName(String activityName) {
        if (!TextUtils.isEmpty(activityName)) {
            mTargetActivityName = activityName;
        }
    }

    public void setTargetUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mTargetUrl = url;
        }
    }

    public void setRedirectType(REDIRET_TYPE redirectType) {
        mRedirectType = redirectType;
    }


}
