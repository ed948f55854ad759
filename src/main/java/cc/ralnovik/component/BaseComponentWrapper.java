/*
 * Abstract base for a layout that groups BaseComponent children. It declares play, onStop, pause,
 * resume, layout-sync, marquee and background-colour hooks for subclasses, and holds an id, an
 * update-second value and the child list. Every constructor calls init.
 */
package cc.ralnovik.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public abstract class BaseComponentWrapper extends RelativeLayout {
    protected ArrayList<BaseComponent> mChildLists;
    protected Context mContext;
    protected int mUpdateSecond;
    protected int mID;

    public abstract void init(Context context);
    public abstract void syncLayout();
    public abstract void setMarqueeText(Activity activity);
    public abstract void play(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void pause();
    public abstract void resume();
    public abstract void setBGColor(int color);
    public abstract String getComponentName();

    public BaseComponentWrapper(Context context, AttributeSet attrs, int defStyle) {
        // init runs from the superclass constructor, before any subclass field initializers.
        super(context, attrs, defStyle);
        init(context);
    }

    public BaseComponentWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseComponentWrapper(Context context) {
        super(context);
        init(context);
    }

    public void setWrapperId(int id) {
        this.mID = id;
    }

    public int getWrapperId() {
        return mID;
    }

    public void setUpdateSecond(int updateSecond) {
        this.mUpdateSecond = updateSecond;
    }

    public int getUpdateSecond() {
        return mUpdateSecond;
    }

    public void addView(ArrayList<BaseComponent> childViews) {
        // Stores the list by reference without attaching its items to this layout, so later
        // changes the caller makes to the list show up here.
        mChildLists = childViews;
    }
}
