/*
 * Stand-in for the Android system that hosts the app, under Robolectric: the host's part only, no
 * logic of the app. It creates the services and activities that the app starts (with their
 * intents), grants a permission when the app asks (as a user tapping Allow), keeps the back stack,
 * finishes what the app finishes, recreates an activity whose requested orientation changes, reports
 * the app's process as the top one while it shows an activity (as a device does), keeps
 * the main looper running beside real time (so AsyncTasks, timers and Faye messages reach the
 * screens), takes user input (click, menu, type, back) and draws the screen into a PNG.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class AndroidHost {
    private static final long STEP_MS = 50;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowApplication mShadowApp = shadowOf(mApp);
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final List<String> mOutside = new ArrayList<>();
    private final List<String> mToasts = new ArrayList<>();
    private boolean mTopResumed;
    private boolean mAllowPermissions = true;
    private String mLastScreen = "";
    private boolean mQuiet;

    public AndroidHost() {
        // frames come with the clock, as on a screen, so endless animations don't hold the looper
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Points the app at the CMS on this machine and starts it as the launcher would. */
    public AndroidHost launch() {
        mApp.getSharedPreferences("go.ralnovik.cc", 0).edit().putString("HOST", "http://127.0.0.1").commit();
        start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        return this;
    }

    /** Starts an activity of the app as another app or the system would. */
    public void start(Intent intent) {
        startActivity(intent);
        report();
    }

    public AndroidHost quiet() {
        mQuiet = true;
        return this;
    }

    /** What a user answers when the app asks for a permission. */
    public void allowPermissions(boolean allow) {
        mAllowPermissions = allow;
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : mStack) {
            list.add(c.get());
        }
        return list;
    }

    /** Intents the app started that no activity of its own answers (browser, installer, settings). */
    public List<String> outside() {
        return mOutside;
    }

    /** The texts of the toasts the app showed, oldest first. */
    public List<String> toasts() {
        return mToasts;
    }

    public Service service(Class<?> cls) {
        ServiceController<? extends Service> c = mServices.get(cls);
        return c == null ? null : c.get();
    }

    /** Runs the main looper beside real time for the given milliseconds. */
    public void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds, or fails after the given milliseconds. */
    public void pumpUntil(String what, long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + describe());
            }
            step();
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent intent;
        while ((intent = mShadowApp.getNextStartedService()) != null) {
            startService(intent);
        }
        answerPermissions();
        while ((intent = mShadowApp.getNextStartedActivity()) != null) {
            startActivity(intent);
        }
        closeFinished();
        rotateIfAsked();
        report();
    }

    private void startService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> c = mServices.get(cls);
            if (c == null) {
                c = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
                mServices.put(cls, c);
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startActivity(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: answered by answerPermissions()
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(mApp.getPackageName())) {
            mOutside.add(String.valueOf(intent));
            say("(outside the app) " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            setInFront(true);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = 0; i < mStack.size(); i++) {
                    if (mStack.get(i).get().getClass() == cls && !mStack.get(i).get().isFinishing()) {
                        while (mStack.size() > i + 1) {
                            close(mStack.remove(mStack.size() - 1));
                        }
                        ActivityController<? extends Activity> c = mStack.get(i);
                        if (!mTopResumed) {
                            c.restart();
                        }
                        c.newIntent(intent).resume();
                        mTopResumed = true;
                        return;
                    }
                }
            }
            if (!mStack.isEmpty() && mTopResumed) {
                mStack.get(mStack.size() - 1).pause().stop();
            }
            mStack.add(Robolectric.buildActivity(cls, intent).setup());
            mTopResumed = true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(ActivityController<? extends Activity> c) {
        if (c == mStack.get(mStack.size() - 1) && mTopResumed) {
            c.pause().stop();
        }
        c.destroy();
    }

    private void closeFinished() {
        boolean topGone = false;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (c.get().isFinishing()) {
                boolean isTop = i == mStack.size() - 1;
                if (isTop && mTopResumed) {
                    c.pause().stop();
                    mTopResumed = false;
                }
                mStack.remove(i);
                c.destroy();
                topGone |= isTop;
            }
        }
        if (topGone && !mStack.isEmpty() && !mTopResumed) {
            mStack.get(mStack.size() - 1).restart().resume();
            mTopResumed = true;
        }
        if (mStack.isEmpty()) {
            setInFront(false);
        }
    }

    /**
     * What a device answers to getRunningAppProcesses(): the app's process is the top one from the
     * moment one of its activities is started until none is left, a service process otherwise.
     */
    private void setInFront(boolean front) {
        ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            process.processState = front ? ActivityManager.PROCESS_STATE_TOP : ActivityManager.PROCESS_STATE_SERVICE;
        }
    }

    private final java.util.Set<Object> mAnswered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private void answerPermissions() {
        for (ActivityController<? extends Activity> c : mStack) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && mAnswered.add(request)) {
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = mAllowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (mAllowPermissions) {
                    mShadowApp.grantPermissions(request.requestedPermissions);
                }
                say("(permission " + (mAllowPermissions ? "allowed" : "denied") + ") "
                        + String.join(", ", request.requestedPermissions));
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private final Map<Activity, Integer> mOrientations = new HashMap<>();

    private void rotateIfAsked() {
        if (mStack.isEmpty() || !mTopResumed) {
            return;
        }
        ActivityController<? extends Activity> c = mStack.get(mStack.size() - 1);
        int asked = c.get().getRequestedOrientation();
        Integer before = mOrientations.put(c.get(), asked);
        if (before != null && before != asked) {
            // as ActivityController.recreate(), which fails while the choreographer is paused
            Activity old = c.get();
            Bundle state = new Bundle();
            c.pause().saveInstanceState(state).stop().destroy();
            c = Robolectric.buildActivity(old.getClass(), old.getIntent()).setup(state);
            mStack.set(mStack.size() - 1, c);
            mOrientations.remove(old);
            mOrientations.put(c.get(), asked);
            say("(rotated) orientation " + asked);
        }
    }

    // ---- input ----

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Finds a view by its id name or, failing that, by the text it shows. */
    public View find(String name) {
        int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) {
            view = findByText(root(), name);
        }
        if (view == null) {
            throw new AssertionError("no view '" + name + "' on " + describe());
        }
        return view;
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(String name) {
        say("> click " + name);
        find(name).performClick();
        pump(STEP_MS);
    }

    public void type(String name, String text) {
        say("> type " + name);
        ((EditText) find(name)).setText(text);
    }

    /** Chooses an item of the popup menu the app opened, by id name or title. */
    public void menu(String name) {
        say("> menu " + name);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup == null) {
            throw new AssertionError("no popup menu on " + describe());
        }
        int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        MenuItem item = null;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem candidate = popup.getMenu().getItem(i);
            if (candidate.getItemId() == id || name.equalsIgnoreCase(String.valueOf(candidate.getTitle()))) {
                item = candidate;
            }
        }
        if (item == null) {
            throw new AssertionError("no menu item " + name);
        }
        popup.dismiss();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        pump(STEP_MS);
    }

    public void back() {
        say("> back");
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (!(top().getWindow().superDispatchKeyEvent(down) | top().getWindow().superDispatchKeyEvent(up))) {
            // as the system: a view that takes Back keeps it, otherwise the activity goes back
            top().onBackPressed();
        }
        pump(STEP_MS);
    }

    // ---- output ----

    /** The top activity (and dialog) with the texts it shows. */
    public String describe() {
        StringBuilder sb = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
        if (top() != null) {
            texts(top().getWindow().getDecorView(), sb);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append(" / dialog ").append(dialog.getClass().getSimpleName());
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    private void report() {
        String screen = describe();
        if (!screen.equals(mLastScreen)) {
            mLastScreen = screen;
            say("[screen] " + screen);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            mToasts.add(toast.toString());
            say("[toast] " + toast);
            ShadowToast.reset();
        }
    }

    private void say(String line) {
        if (!mQuiet) {
            System.out.println(line);
        }
    }

    /** Draws the top activity, and the dialog over it, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("[screenshot] " + file.getAbsolutePath());
    }

    /** Stops the services and pauses the top activity, so nothing of this run keeps working. */
    public void shutdown() {
        if (!mStack.isEmpty() && mTopResumed) {
            mStack.get(mStack.size() - 1).pause().stop();
            mTopResumed = false;
        }
        for (ServiceController<? extends Service> c : mServices.values()) {
            c.destroy();
        }
        mServices.clear();
    }
}
