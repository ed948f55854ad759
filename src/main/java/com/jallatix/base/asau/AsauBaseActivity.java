/*
 * Turns an Activity into a thin shell around a content object. Each Activity method overridden
 * here finds its own name on the call stack. It then uses reflection to call the method of the
 * same name and signature on that content object, passing its arguments through unchanged. The
 * content object is built once, lazily, by the subclass's initContent from a Bundle that carries
 * this activity under the key "component". None of the overrides call super. Activity's own
 * behaviour runs only when invokeSuperMethod is given an action code from AsauBaseContent. Results
 * come back as plain Objects and are turned into booleans, ints or casts by each forwarder; the
 * converter helpers do the same for arguments inside invokeSuperMethod.
 */
package com.jallatix.base.asau;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import static com.jallatix.base.asau.AsauBaseContent.*;

public abstract class AsauBaseActivity extends Activity implements IAsauComponent, Serializable {

	/**
	 * Stays null until setContent gets a non-null result from initContent. Every forwarder passes
	 * it to invokeContentMethod, which calls getClass on it at once. So any forwarder that runs
	 * before the content exists throws NullPointerException, except onCreate and getSystemService,
	 * which create the content first.
	 */
	private Object mContent = null;
	/**
	 * Built with the instance and handed to initContent. The only entry put into it here is
	 * "component".
	 */
	private Bundle mBundle = new Bundle();

	/**
	 * Creates the content only while mContent is null, so calls after the first success change
	 * nothing. If initContent returns null, the next call runs it again, and putSerializable
	 * simply replaces the "component" entry.
	 */
	private void setContent() {
		if (mContent == null) {
			// Put before initContent runs, so the content can already find its component in the
			// Bundle it is given.
			mBundle.putSerializable("component", this);
			mContent = initContent(mBundle);
		}
	}

	/**
	 * Lint is silenced because this lifecycle override never calls super.onCreate itself. In this
	 * class Activity.onCreate runs only through invokeSuperMethod with ACTIVITY_ON_CREATE, which
	 * the framework needs to happen during this call.
	 */
	@SuppressLint("MissingSuperCall")
	@Override protected void onCreate(Bundle bundle) {
		// The content has to exist before the first forward, and onCreate is the first lifecycle
		// entry to need it.
		setContent();
		// The code takes element 2 of the current thread's stack trace to be the enclosing method,
		// so the name sent is "onCreate". The Class array has to match the target's declared
		// parameter types exactly, because getDeclaredMethod does not widen or box. Every
		// forwarder below uses this same pattern.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, bundle);
	}

	@Override protected void onNewIntent(Intent intent) {
		// Forwards onNewIntent(Intent). Unlike onCreate, it does not create the content, so
		// mContent must already be set.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, intent);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onStart() {
		// A null parameter-type array makes getDeclaredMethod look for a method with no
		// parameters. The missing varargs become an empty argument array for Method.invoke.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onRestart() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onResume() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onPause() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onStop() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onDestroy() {
		// As with the other lifecycle forwarders, Activity.onDestroy runs here only if the content
		// reaches invokeSuperMethod with ACTIVITY_ON_DESTORY.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The content's result is joined to an empty string and parsed. Boolean.TRUE becomes
		// "true" and gives true, while a null result becomes "null" and gives false. Every boolean
		// forwarder below converts the same way.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
	}

	@Override public void finish() {
		// Forwards finish. Activity.finish itself runs only through invokeSuperMethod with
		// ACTIVITY_FINISH.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The three parameter types are sent so that the matching three-argument method is found
		// on the content class.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class }, menu,v,menuInfo);
	}

	@Override public void unregisterForContextMenu(View view) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class }, view);
	}

	@Override public void triggerSearch(String query, Bundle appSearchData) {
		// Forwards triggerSearch. The query may be null here; the super branch later turns it into
		// text with String.valueOf.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { String.class, Bundle.class }, query,appSearchData);
	}

	@Override public void takeKeyEvents(boolean get) {
		// The boolean argument is autoboxed into the varargs array. Method.invoke unboxes it again
		// for the boolean parameter.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, get);
	}

	@Override public boolean startNextMatchingActivity(Intent intent, Bundle options) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, Bundle.class }, intent,options));
	}

	@Deprecated
	@Override public void stopManagingCursor(Cursor c) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Cursor.class }, c);
	}

	@Override public void startSearch(String initialQuery,boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
		// A Class array of four entries is needed because the two boolean parameters must be
		// stated as boolean.class and not Boolean.class.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { String.class, boolean.class, Bundle.class, boolean.class }, initialQuery,selectInitialQuery,appSearchData,globalSearch);
	}

	@Override public boolean startNextMatchingActivity(Intent intent) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, intent));
	}

	@Override public void startActivities(Intent[] intents) {
		// The array is wrapped in an Object array on purpose. Intent[] is itself an Object[], so
		// passing it bare would spread its elements as separate arguments instead of one Intent[]
		// argument.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent[].class }, new Object[]{intents});
	}

	@Override public void startActivity(Intent intent, Bundle options) {
		// The two startActivity overloads share the name "startActivity". Only the parameter-type
		// array decides which one is looked up on the content class.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, Bundle.class }, intent,options);
	}

	@Deprecated
	@Override public void startManagingCursor(Cursor c) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Cursor.class }, c);
	}

	@Override public void startActivity(Intent intent) {
		// The single-argument startActivity overload is looked up with just Intent.class.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, intent);
	}

	@Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// requestCode is autoboxed to Integer in the argument array. The lookup still uses
		// int.class, and Method.invoke unboxes the value.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class, Bundle.class }, intent,requestCode,options);
	}

	@Override public void startActivityForResult(Intent intent, int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class }, intent,requestCode);
	}
	@Override public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		// The child activity is passed through as given. The four-argument variant with Bundle is
		// the one guarded for JELLY_BEAN in invokeSuperMethod.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class, Intent.class, int.class, Bundle.class }, child,intent,requestCode,options);
	}

	@Override public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class, Intent.class, int.class }, child,intent,requestCode);
	}

	@Override public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		// Same boolean conversion as onKeyDown. When the content's answer is null, for example
		// after a gated super branch returned null, the caller gets false.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class, Bundle.class }, intent,requestCode,options));
	}

	@Override public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class }, intent,requestCode));
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,	int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
		// invokeContentMethod throws no checked exception. A SendIntentException thrown by the
		// content method is not a RuntimeException, so it arrives wrapped in a RuntimeException
		// and not as the declared checked exception.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { IntentSender.class, Intent.class, int.class, int.class, int.class, Bundle.class }, intent,fillInIntent,flagsMask,flagsValues,extraFlags,options);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { IntentSender.class, Intent.class, int.class, int.class, int.class }, intent,fillInIntent,flagsMask,flagsValues,extraFlags);
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent, int requestCode,Intent fillInIntent, int flagsMask, int flagsValues,int extraFlags, Bundle options) throws IntentSender.SendIntentException {
		// This is the same as the other startIntentSender forwarders except that requestCode sits
		// second, so the Class array order has to follow the parameter order exactly.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { IntentSender.class, int.class, Intent.class, int.class, int.class, int.class, Bundle.class }, intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags,options);
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { IntentSender.class, int.class, Intent.class, int.class, int.class, int.class }, intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags);
	}

	@Override
	public void startIntentSenderFromChild(Activity child, IntentSender intent,int requestCode, Intent fillInIntent, int flagsMask,int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class, IntentSender.class, int.class, Intent.class, int.class, int.class, int.class, Bundle.class }, child,intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags,options);
	}

	@Override
	public void startIntentSenderFromChild(Activity child, IntentSender intent,int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class, IntentSender.class, int.class, Intent.class, int.class, int.class, int.class }, child,intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags);
	}

	@Override public void setIntent(Intent newIntent) {
		// Forwards setIntent. Activity's stored intent changes only if the content reaches
		// ACTIVITY_SET_INTENT.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, newIntent);
	}

	@Override public void setVisible(boolean visible) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, visible);
	}

	@Override public void setRequestedOrientation(int requestedOrientation) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, requestedOrientation);
	}

	@Override public void setTitle(CharSequence title) {
		// The two setTitle overloads send the same name; CharSequence.class versus int.class picks
		// the one the content declares.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { CharSequence.class }, title);
	}

	@Override public void setTitle(int titleId) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, titleId);
	}

	@Override public void setTitleColor(int textColor) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, textColor);
	}

	@Override public void setImmersive(boolean immersive) {
		// Tests SDK_INT directly, which is the same test checkVersion makes. Below JELLY_BEAN_MR2
		// the call is dropped and the content never sees it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, immersive);
		}
	}

	@Override public boolean shouldUpRecreateTask(Intent targetIntent) {
		if (checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			// Below JELLY_BEAN the content is not asked and the method answers false.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, targetIntent));
		}
		return false;
	}

	@Override public void startActivities(Intent[] intents, Bundle options) {
		// Below JELLY_BEAN the call does nothing. The one-argument startActivities forwarder above
		// has no such guard.
		if (checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent[].class, Bundle.class }, intents,options);
		}
	}

	@Override protected void onUserLeaveHint() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onTrimMemory(int level) {
		// Below ICE_CREAM_SANDWICH the trim level is not passed on at all.
		if (checkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, level);
		}
	}

	@Override public void setContentView(int layoutResID) {
		// Each setContentView overload is told apart only by its parameter-type array: int, View,
		// or View with LayoutParams.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, layoutResID);
	}

	@Override public void setContentView(View view) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class }, view);
	}

	@Override public void setContentView(View view, ViewGroup.LayoutParams params) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class, ViewGroup.LayoutParams.class }, view,params);
	}

	@Override public void setFinishOnTouchOutside(boolean finish) {
		// Below HONEYCOMB the request is dropped without reaching the content.
		if(checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, finish);
		}
	}

	@Override public void onUserInteraction() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		// Window attribute changes go to the content with their LayoutParams unchanged.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { WindowManager.LayoutParams.class }, params);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, hasFocus);
	}

	@Override public void openOptionsMenu() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void registerForContextMenu(View view) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class }, view);
	}

	@Override public void openContextMenu(View view) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class }, view);
	}

	@Override public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Both animation resource ids are autoboxed and then unboxed for the int, int lookup.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, int.class }, enterAnim,exitAnim);
	}

	@Override public void recreate() {
		// Forwards recreate with no version check. In invokeSuperMethod the super call is guarded
		// for HONEYCOMB.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, savedInstanceState);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		// The content receives the outState Bundle the framework passed in, so anything it writes
		// there is saved.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, outState);
	}

	@Override public Object onRetainNonConfigurationInstance() {
		// The content's object is returned as it is, with no conversion. null stays null.
		return invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// A null or non-boolean reply from the content becomes false, so the touch counts as not
		// consumed.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MotionEvent.class }, event));
	}

	@Override public boolean onTrackballEvent(MotionEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MotionEvent.class }, event));
	}

	@Override public boolean onPreparePanel(int featureId, View view, Menu menu) {
		// Three parameter types identify the onPreparePanel(int, View, Menu) signature on the
		// content class.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, View.class, Menu.class }, featureId,view,menu));
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Menu.class }, menu));
	}

	@Override public void onProvideAssistData(Bundle data) {
		// Below JELLY_BEAN_MR2 the assist Bundle is left untouched.
		if(checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, data);
		}
	}

	@Override public boolean onSearchRequested() {
		// A no-argument lookup whose reply is parsed into a boolean. null gives false.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}

	@Override protected void onTitleChanged(CharSequence title, int color) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { CharSequence.class, int.class }, title,color);
	}

	@Override public boolean onNavigateUpFromChild(Activity child) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class }, child));
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Marked like the other lifecycle forwarders: Activity.onPostCreate runs only through
		// ACTIVITY_ON_POST_CREATE.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, savedInstanceState);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onPostResume() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onPanelClosed(int featureId, Menu menu) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Menu.class }, featureId,menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// A null reply from the content means the item is reported as not handled.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MenuItem.class }, item));
	}

	@Override public void onOptionsMenuClosed(Menu menu) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Menu.class }, menu);
	}

	@Deprecated
	@Override protected void onPrepareDialog(int id, Dialog dialog) {
		// This and the next forwarder both send "onPrepareDialog"; the Bundle.class entry selects
		// the three-argument form.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Dialog.class }, id,dialog);
	}

	@Deprecated
	@Override protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Dialog.class, Bundle.class }, id,dialog,args);
	}

	@Override public void onLowMemory() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// The key code goes in as an Integer and the content method receives it as int.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
	}

	@Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// The lookup uses three parameter types, with repeatCount second as int.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, int.class, KeyEvent.class }, keyCode,repeatCount,event));
	}

	@Override public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
			// Below HONEYCOMB this answers false without asking the content.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
		}
		return false;
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		if(checkVersion(Build.VERSION_CODES.HONEYCOMB_MR1)) {
			// Below HONEYCOMB_MR1 generic motion events are reported as not handled.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MotionEvent.class }, event));
		}
		return false;
	}

	@Override public void onDetachedFromWindow() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onMenuOpened(int featureId, Menu menu) {
		// Whether the menu opens depends on the content's reply. null or anything other than a
		// true value means false.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Menu.class }, featureId,menu));
	}

	@Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, MenuItem.class }, featureId,item));
	}

	@Override public boolean onNavigateUp() {
		if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			// Below JELLY_BEAN up navigation answers false without reaching the content.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}

	@Override public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bitmap.class, Canvas.class }, outBitmap,canvas));
	}

	@Override public CharSequence onCreateDescription() {
		// Cast without conversion. null passes through, and a reply that is not a CharSequence
		// throws ClassCastException here.
		return (CharSequence) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public View onCreatePanelView(int featureId) {
		// The content's View is returned through a cast, so a null reply gives no panel view.
		return (View) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, featureId);
	}

	@Override public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Menu.class }, featureId,menu));
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Menu.class }, menu));
	}

	@Deprecated
	@Override protected Dialog onCreateDialog(int id) {
		// The int id selects onCreateDialog(int). The Bundle variant below is looked up with the
		// additional Bundle.class.
		return (Dialog) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, id);
	}

	@Deprecated
	@Override protected Dialog onCreateDialog(int id, Bundle args) {
		return (Dialog) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Bundle.class }, id,args);
	}

	@Override public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Both onCreateView overloads send "onCreateView". The three-type array picks the form
		// without a parent View.
		return (View) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { String.class, Context.class, AttributeSet.class }, name, context, attrs);
	}

	@Override
	public View onCreateView(View parent, String name, Context context,AttributeSet attrs) {
		// Below HONEYCOMB the parent-aware form returns null without asking the content.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return (View) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class, String.class, Context.class, AttributeSet.class }, parent, name,context,attrs);
		}
		return null;
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		// The new Configuration goes to the content unchanged.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Configuration.class }, newConfig);
	}

	@Override public void onBackPressed() {
		// Back presses reach Activity's default handling only if the content reaches
		// ACTIVITY_ON_BACK_PRESSED.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onContentChanged() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onAttachedToWindow() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onContextItemSelected(MenuItem item) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MenuItem.class }, item));
	}

	@Override public void onContextMenuClosed(Menu menu) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Menu.class }, menu);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are autoboxed. The lookup still uses int.class for both.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, int.class, Intent.class }, requestCode,resultCode,data);
	}

	@Override protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class , CharSequence.class}, childActivity,title);
	}
	
	@Override public boolean isChangingConfigurations() {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Below HONEYCOMB this answers false. Otherwise the content's reply is parsed, with
			// null giving false.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}
	
	@Override public boolean isDestroyed() {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Below JELLY_BEAN_MR1 the destroyed state is reported as false without asking the
			// content.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}
	
	@Override public boolean isFinishing() {
		// The finishing state comes only from the content's reply, so a null reply reads as not
		// finishing.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	 
	@Override public boolean isTaskRoot() {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public boolean moveTaskToBack(boolean nonRoot) {
		// nonRoot is passed on as a boolean. A null reply means the move is reported as failed.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {boolean.class},nonRoot));
	}
	
	@Override public boolean isImmersive() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}
	
	@Override public boolean navigateUpTo(Intent upIntent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Below JELLY_BEAN the method answers false. Otherwise the target intent goes to the
			// content unchanged.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Intent.class},upIntent));
		}
		return false;
	}
	
	@Override public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Activity.class, Intent.class},child,upIntent));
		}
		return false;
	}
	
	@Override public MenuInflater getMenuInflater() {
		// The inflater is whatever the content returns, cast without a check for null.
		return (MenuInflater)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public Intent getParentActivityIntent() {
		return (Intent)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public WindowManager getWindowManager() {
		return (WindowManager)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public Window getWindow() {
		// The Window is whatever the content returns. null passes through the cast.
		return (Window)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public boolean hasWindowFocus() {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public void invalidateOptionsMenu() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public int getRequestedOrientation() {
		// The reply must print as a whole number. Integer 1 becomes "1" and then 1, while null
		// becomes "null" and Integer.valueOf throws NumberFormatException.
		return Integer.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public int getTaskId() {
		return Integer.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public SharedPreferences getPreferences(int mode) {
		// The mode is autoboxed for the lookup. The cast lets null through, and a reply of another
		// type throws ClassCastException.
		return (SharedPreferences)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class},mode);
	}

	@Override public Intent getIntent() {
		// The intent seen by callers is whatever the content returns, not Activity's stored field
		// directly.
		return (Intent)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public View getCurrentFocus() {
		return (View)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Deprecated
	@Override public Object getLastNonConfigurationInstance() {
		// Returned unconverted, like onRetainNonConfigurationInstance.
		return invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public LayoutInflater getLayoutInflater() {
		return (LayoutInflater)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public String getLocalClassName() {
		// The empty-string join means a null reply comes back as the text "null" and not as null.
		return "" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public ComponentName getComponentName() {
		return (ComponentName)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public int getChangingConfigurations() {
		// Converted the same way as getRequestedOrientation, so a null reply throws
		// NumberFormatException.
		return Integer.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}

	@Override public String getCallingPackage() {
		return (String)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public ComponentName getCallingActivity() {
		return (ComponentName)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void finishFromChild(Activity child) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Activity.class},child);
	}

	@Override public View findViewById(int id) {
		// View lookups go through the content. Activity's own search runs only via
		// ACTIVITY_FIND_VIEW_BY_ID.
		return (View)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class},id);
	}

	@Override public void finishActivity(int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class},requestCode);
	}

	@Override public void finishActivityFromChild(Activity child,int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Activity.class,int.class},child,requestCode);
	}

	@Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer,String[] args) {
		// With four parameters, the String[] is one element of the varargs array, so it needs no
		// wrapping, unlike startActivities.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {String.class,FileDescriptor.class,PrintWriter.class,String[].class},prefix,fd,writer,args);
	}

	@Override public void finishAffinity() {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Below JELLY_BEAN the affinity is not finished and the content is not called.
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
		}
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// Key dispatch depends entirely on the content's reply. null gives false, so the event
		// counts as not consumed.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {KeyEvent.class},event));
	}

	@Override public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Below HONEYCOMB shortcut dispatch answers false.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {KeyEvent.class},event));
		}
		return false;
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch event goes to the content before anything else. Activity's own dispatch runs
		// only via ACTIVITY_DISPATCH_TOUCH_EVENT.
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {MotionEvent.class},ev));
	}

	@Override public boolean dispatchTrackballEvent(MotionEvent ev) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {MotionEvent.class},ev));
	}

	@Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {AccessibilityEvent.class},event));
	}

	@Override public void addContentView(View view, ViewGroup.LayoutParams params) {
		// The view and its LayoutParams are passed together under the two-type signature.
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {View.class,ViewGroup.LayoutParams.class},view,params);
	}

	@Override public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// Below HONEYCOMB_MR1 the event is reported as not consumed.
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {MotionEvent.class},ev));
		}
		return false;
	}

	@Override public void closeOptionsMenu() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void closeContextMenu() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
		// The two ints are autoboxed in the argument array. The PendingIntent reply is cast
		// without conversion.
		return (PendingIntent)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class,Intent.class,int.class},requestCode,data,flags);
	}

	@Override public Object getSystemService(String name) {
		
		// Creates the content here as well, so a call that comes before onCreate still finds a
		// non-null mContent instead of throwing NullPointerException inside invokeContentMethod.
		setContent();
		return invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {String.class},name);
	}

	/**
	 * Lint's NewApi check is silenced because the newer calls below are guarded at runtime with
	 * checkVersion. Arguments are read by position from args, in the same order the matching
	 * forwarder sent them. The result is the super call's value, with primitives boxed. It is null
	 * for void branches, for gated branches on older SDKs, and for unknown action codes. The
	 * checked exception is declared because several startIntentSender branches call super methods
	 * that throw it.
	 */
	@SuppressLint("NewApi") @Override public Object invokeSuperMethod(int action,Object[] args) throws IntentSender.SendIntentException {
		
		// Every branch calls super.X and never X itself. X is overridden above to forward to the
		// content, so calling it from here would send the call back to the content instead of to
		// Activity.
		switch(action) {
		// This is the only place where Activity.onCreate runs for this class.
		case ACTIVITY_ON_CREATE:super.onCreate((Bundle)args[0]);break;
		case ACTIVITY_ON_NEW_INTENT:super.onNewIntent((Intent)args[0]);break;
		case ACTIVITY_ON_START:super.onStart();break;
		case ACTIVITY_ON_RESTART:super.onRestart();break;
		case ACTIVITY_ON_RESUME:super.onResume();break;
		case ACTIVITY_ON_PAUSE:super.onPause();break;
		case ACTIVITY_ON_STOP:super.onStop();break;
		case ACTIVITY_ON_DESTORY:super.onDestroy();break;
		// Integer.valueOf(String.valueOf(...)) parses the key code from its text form, just as
		// objectToInt does.
		case ACTIVITY_ON_KEY_DOWN:return super.onKeyDown(Integer.valueOf(String.valueOf(args[0])),(KeyEvent)args[1]);
		case ACTIVITY_ON_CREATE_CONTEXT_MENU:super.onCreateContextMenu((ContextMenu)args[0],(View)args[1],(ContextMenu.ContextMenuInfo)args[2]);break;
		case ACTIVITY_FINISH:super.finish();break;
		case ACTIVITY_UNREGISTER_FOR_CONTEXT_MENU:super.unregisterForContextMenu((View)args[0]);break;
		// String.valueOf turns a null query into the text "null" and not into null. The same holds
		// wherever a String argument is read with String.valueOf below.
		case ACTIVITY_TRIGGER_SEARCH:super.triggerSearch(String.valueOf(args[0]),(Bundle)args[1]);break;
		// The flag is parsed from its text, so null or anything other than a true value gives
		// false.
		case ACTIVITY_TAKE_KEY_EVENTS:super.takeKeyEvents(Boolean.valueOf(""+args[0]));break;
		case ACTIVITY_START_NEXT_MATCHING_ACTIVITY_INTENT:return super.startNextMatchingActivity((Intent)args[0]);
		case ACTIVITY_STOP_MANAGING_CURSOR:super.stopManagingCursor((Cursor)args[0]);break;
		case ACTIVITY_START_SEARCH:super.startSearch(String.valueOf(args[0]),objectToBoolean(args[1]),objectToBundle(args[2]),objectToBoolean(args[3]));break;
		// Gated branches follow one pattern. On an older SDK they break, and the method falls
		// through to return null.
		case ACTIVITY_START_NEXT_MATCHING_ACTIVITY_INTENT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			return super.startNextMatchingActivity((Intent)args[0],(Bundle)args[1]);
		}
		break;
		case ACTIVITY_START_ACTIVITIES_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			super.startActivities((Intent[])args[0],(Bundle)args[1]);
		}
		break;
		case ACTIVITY_START_ACTIVITY_INTENT:super.startActivity((Intent)args[0]);break;
		case ACTIVITY_START_MANAGING_CURSOR:super.startManagingCursor((Cursor)args[0]);break;
		case ACTIVITY_START_ACTIVITY_INTENT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			super.startActivity((Intent)args[0],(Bundle)args[1]);
		}
		break;
		case ACTIVITY_START_ACTIVITY_FOR_RESULT_INTENT_INT:super.startActivityForResult((Intent)args[0],Integer.valueOf(""+args[1]));break;
		case ACTIVITY_START_ACTIVITY_FOR_RESULT_INTENT_INT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			super.startActivityForResult((Intent)args[0],Integer.valueOf(""+args[1]),(Bundle)args[2]);
		}
		break;
		case ACTIVITY_START_ACTIVITY_FROM_CHILD_ACTIVITY_INTENT_INT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			super.startActivityFromChild((Activity)args[0],(Intent)args[1],Integer.valueOf(""+args[2]),(Bundle)args[3]);
		}
		break;
		case ACTIVITY_START_ACTIVITY_FROM_CHILD_ACTIVITY_INTENT_INT:super.startActivityFromChild((Activity)args[0],(Intent)args[1],Integer.valueOf(""+args[2]));break;
		// The Activity result is autoboxed to Boolean. Its forwarder then turns it back through
		// its text, so true comes back as "true" and then true.
		case ACTIVITY_START_ACTIVITY_IF_NEEDED_INTENT_INT:return super.startActivityIfNeeded((Intent)args[0],objectToInt(args[1]));
		case ACTIVITY_START_ACTIVITY_IF_NEEDED_INTENT_INT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			return super.startActivityIfNeeded((Intent)args[0],objectToInt(args[1]),(Bundle)args[2]);
		}
		// Below JELLY_BEAN this branch returns null, which the forwarder reads as false.
		return null;
		case ACTIVITY_START_INTENT_SENDER_INTENTSENDER_INTENT_INT_INT_INT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			// Each int argument is parsed from its text through objectToInt. An Integer 0 gives 0,
			// but a null flag would throw NumberFormatException.
			super.startIntentSender((IntentSender)args[0],(Intent)args[1],objectToInt(args[2]),objectToInt(args[3]),objectToInt(args[4]),(Bundle)args[5]);
		}
		break;
		case ACTIVITY_START_INTENT_SENDER_INTENTSENDER_INTENT_INT_INT_INT:super.startIntentSender((IntentSender)args[0],(Intent)args[1],objectToInt(args[2]),objectToInt(args[3]),objectToInt(args[4]));break;
		case ACTIVITY_START_INTENT_SENDER_FOR_RESULT_INTENTSENDER_INT_INTENT_INT_INT_INT_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			// Intent and Bundle arguments are only cast by the helpers, so null stays null.
			super.startIntentSenderForResult((IntentSender)args[0],objectToInt(args[1]),objectToIntent(args[2]),objectToInt(args[3]),objectToInt(args[4]),objectToInt(args[5]),objectToBundle(args[6]));
		}
		break;
		case ACTIVITY_START_INTENT_SENDER_FOR_RESULT_INTENTSENDER_INT_INTENT_INT_INT_INT:super.startIntentSenderForResult((IntentSender)args[0],objectToInt(args[1]),objectToIntent(args[2]),objectToInt(args[3]),objectToInt(args[4]),objectToInt(args[5]));break;
		case ACTIVITY_START_INTENT_SENDER_FROM_CHILD:super.startIntentSenderFromChild((Activity)args[0],(IntentSender)args[1],objectToInt(args[2]),objectToIntent(args[3]),objectToInt(args[4]),objectToInt(args[5]),objectToInt(args[6]));break;
		case ACTIVITY_START_INTENT_SENDER_FROM_CHILD_BUNDLE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			super.startIntentSenderFromChild((Activity)args[0],(IntentSender)args[1],objectToInt(args[2]),objectToIntent(args[3]),objectToInt(args[4]),objectToInt(args[5]),objectToInt(args[6]),objectToBundle(args[7]));
		}
		break;
		case ACTIVITY_SET_INTENT:super.setIntent(objectToIntent(args[0]));break;
		case ACTIVITY_SET_VISIBLE:super.setVisible(objectToBoolean(args[0]));break;
		case ACTIVITY_SET_REQUESTED_ORIENTATION:super.setRequestedOrientation(objectToInt(args[0]));break;
		case ACTIVITY_SET_TITLE_CHARSEQUENCE:super.setTitle((CharSequence)args[0]);break;
		case ACTIVITY_SET_TITLE_INT:super.setTitle(objectToInt(args[0]));break;
		case ACTIVITY_SET_TITLE_COLOR:super.setTitleColor(objectToInt(args[0]));break;
		case ACTIVITY_SET_IMMERSIVE:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			super.setImmersive(objectToBoolean(args[0]));
		}
		break;
		case ACTIVITY_SHOULD_UP_RECREATE_TASK:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			return super.shouldUpRecreateTask(objectToIntent(args[0]));
		}
		return null;
		// This one-argument form is gated for HONEYCOMB, unlike the Bundle form above, which needs
		// JELLY_BEAN.
		case ACTIVITY_START_ACTIVITIES:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				super.startActivities((Intent[]) args[0]);
			}
			break;
		case ACTIVITY_ON_USER_LEAVE_HINT:super.onUserLeaveHint();break;
		case ACTIVITY_ON_TRIM_MEMORY:if(checkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			super.onTrimMemory(objectToInt(args[0]));
		}
		break;
		case ACTIVITY_SET_CONTENT_VIEW_INT:super.setContentView(objectToInt(args[0]));break;
		case ACTIVITY_SET_CONTENT_VIEW_VIEW:super.setContentView((View)args[0]);break;
		case ACTIVITY_SET_CONTENT_VIEW_VIEW_LAYOUTPARAMS:super.setContentView((View)args[0],(ViewGroup.LayoutParams)args[1]);break;
		case ACTIVITY_SET_FINISH_ON_TOUCH_OUTSIDE:if(checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
			super.setFinishOnTouchOutside(objectToBoolean(args[0]));
		}
		break;
		case ACTIVITY_ON_USER_INTERACTION:super.onUserInteraction();break;
		case ACTIVITY_ON_WINDOW_ATTRIBUTES_CHANGED:super.onWindowAttributesChanged((WindowManager.LayoutParams)args[0]);break;
		case ACTIVITY_ON_WINDOW_FOCUS_CHANGED:super.onWindowFocusChanged(objectToBoolean(args[0]));break;
		case ACTIVITY_OPEN_OPTIONS_MENU:super.openOptionsMenu();break;
		case ACTIVITY_REGISTER_FOR_CONTEXT_MENU:super.registerForContextMenu((View)args[0]);break;
		case ACTIVITY_OPEN_CONTEXT_MENU:super.openContextMenu((View)args[0]);break;
		case ACTIVITY_OVERRIDE_PENDING_TRANSITION:super.overridePendingTransition(objectToInt(args[0]),objectToInt(args[1]));break;
		// The super call is skipped below HONEYCOMB, and the branch returns null.
		case ACTIVITY_RECREATE:if(checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
			super.recreate();
		}
		break;
		case ACTIVITY_ON_RESTORE_INSTANCE_STATE:super.onRestoreInstanceState(objectToBundle(args[0]));break;
		case ACTIVITY_ON_SAVE_INSTANCE_STATE:super.onSaveInstanceState(objectToBundle(args[0]));break;
		// The retained object is returned as it is, for the forwarder to hand back unchanged.
		case ACTIVITY_ON_RETAIN_NON_CONFIGURATION_INSTANCE:return super.onRetainNonConfigurationInstance();
		case ACTIVITY_ON_TOUCH_EVENT:return super.onTouchEvent((MotionEvent)args[0]);
		case ACTIVITY_ON_TRACKBALL_EVENT:return super.onTrackballEvent((MotionEvent)args[0]);
		case ACTIVITY_ON_PREPARE_PANEL:return super.onPreparePanel(objectToInt(args[0]),(View)args[1],(Menu)args[2]);
		case ACTIVITY_ON_PREPARE_OPTIONS_MENU:return super.onPrepareOptionsMenu((Menu)args[0]);
		case ACTIVITY_ON_PROVIDE_ASSIST_DATA:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			super.onProvideAssistData(objectToBundle(args[0]));
		}
		break;
		// The boolean from Activity is boxed and returned.
		case ACTIVITY_ON_SEARCH_REQUESTED:return super.onSearchRequested();
		case ACTIVITY_ON_TITLE_CHANGED:super.onTitleChanged((CharSequence)args[0],objectToInt(args[1]));break;
		case ACTIVITY_ON_NAVIGATE_UP_FROM_CHILD:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			return super.onNavigateUpFromChild((Activity)args[0]);
		}
		return null;
		// This is the only path by which Activity.onPostCreate runs.
		case ACTIVITY_ON_POST_CREATE:super.onPostCreate(objectToBundle(args[0]));break;
		case ACTIVITY_ON_POST_RESUME:super.onPostResume();break;
		case ACTIVITY_ON_PANEL_CLOSED:super.onPanelClosed(objectToInt(args[0]),(Menu)args[1]);break;
		case ACTIVITY_ON_OPTIONS_ITEM_SELECTED:return super.onOptionsItemSelected((MenuItem)args[0]);
		case ACTIVITY_ON_OPTIONS_MENU_CLOSED:super.onOptionsMenuClosed((Menu)args[0]);break;
		case ACTIVITY_ON_PREPARE_DIALOG_INT_DIALOG:super.onPrepareDialog(objectToInt(args[0]),(Dialog)args[1]);break;
		case ACTIVITY_ON_PREPARE_DIALOG_INT_DIALOG_BUNDLE:super.onPrepareDialog(objectToInt(args[0]),(Dialog)args[1],objectToBundle(args[2]));break; 
		case ACTIVITY_ON_LOW_MEMORY:super.onLowMemory();break;
		case ACTIVITY_ON_KEY_LONG_PRESS:return super.onKeyLongPress(objectToInt(args[0]),(KeyEvent)args[1]);
		case ACTIVITY_ON_KEY_UP:return super.onKeyUp(objectToInt(args[0]),(KeyEvent)args[1]);
		case ACTIVITY_ON_KEY_MULTIPLE:return super.onKeyMultiple(objectToInt(args[0]),objectToInt(args[1]),(KeyEvent)args[2]);
		case ACTIVITY_ON_KEY_SHORTCUT:if(checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
			return super.onKeyShortcut(objectToInt(args[0]),(KeyEvent)args[1]);
		}
		// Below HONEYCOMB there is no super call and the result is null, which the onKeyShortcut
		// forwarder turns into false.
		return null;
		case ACTIVITY_ON_GENERIC_MOTION_EVENT:if(checkVersion(Build.VERSION_CODES.HONEYCOMB_MR1)) {
			return super.onGenericMotionEvent((MotionEvent)args[0]);
		}
		return null;
		case ACTIVITY_ON_DETACHED_FROM_WINDOW:super.onDetachedFromWindow();break;
		case ACTIVITY_ON_MENU_OPENED:return super.onMenuOpened(objectToInt(args[0]),(Menu)args[1]);
		case ACTIVITY_ON_MENU_ITEM_SELECTED:return super.onMenuItemSelected(objectToInt(args[0]),(MenuItem)args[1]);
		case ACTIVITY_ON_NAVIGATE_UP:if(checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			return super.onNavigateUp();
		}
		return null;
		case ACTIVITY_ON_CREATE_THUMBNAIL:return super.onCreateThumbnail((Bitmap)args[0], (Canvas)args[1]);
		case ACTIVITY_ON_CREATE_DESCRIPTION:return super.onCreateDescription();
		case ACTIVITY_ON_CREATE_PANEL_VIEW:return super.onCreatePanelView(objectToInt(args[0]));
		case ACTIVITY_ON_CREATE_PANEL_MENU:return super.onCreatePanelMenu(objectToInt(args[0]),(Menu)args[1]);
		case ACTIVITY_ON_CREATE_OPTIONS_MENU:return super.onCreateOptionsMenu((Menu)args[0]);
		case ACTIVITY_ON_CREATE_DIALOG_INT:return super.onCreateDialog(objectToInt(args[0]));
		case ACTIVITY_ON_CREATE_DIALOG_INT_BUNDLE:return super.onCreateDialog(objectToInt(args[0]),objectToBundle(args[1]));
		// Below HONEYCOMB the parent-aware onCreateView yields null, and the forwarder casts it to
		// a null View.
		case ACTIVITY_ON_CREATE_VIEW_VIEW:if(checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
			return super.onCreateView((View)args[0],String.valueOf(args[1]),(Context)args[2],(AttributeSet)args[3]);
		}
		return null;
		case ACTIVITY_ON_CREATE_VIEW:return super.onCreateView(String.valueOf(args[0]),(Context)args[1],(AttributeSet)args[2]);
		case ACTIVITY_ON_CONFIGURATION_CHANGED:super.onConfigurationChanged((Configuration)args[0]);break;
		case ACTIVITY_ON_BACK_PRESSED:super.onBackPressed();break;
		case ACTIVITY_ON_CONTENT_CHANGED:super.onContentChanged();break;
		case ACTIVITY_ON_ATTACHED_TO_WINDOW:super.onAttachedToWindow();break;
		case ACTIVITY_ON_CONTEXT_ITEM_SELECTED:return super.onContextItemSelected((MenuItem)args[0]);
		case ACTIVITY_ON_CONTEXT_MENU_CLOSED:super.onContextMenuClosed((Menu)args[0]);break;
		// No forwarding override exists here for onApplyThemeResource, so the framework reaches
		// Activity's version directly. This branch lets the content call it as well.
		case ACTIVITY_ON_APPLY_THEME_RESOURCE:super.onApplyThemeResource((Resources.Theme)args[0],objectToInt(args[1]),objectToBoolean(args[2]));break;
		case ACTIVITY_ON_ACTIVITY_RESULT:super.onActivityResult(objectToInt(args[0]),objectToInt(args[1]),objectToIntent(args[2]));break;
		case ACTIVITY_ON_CHILD_TITLE_CHANGED:super.onChildTitleChanged((Activity)args[0], (CharSequence)args[1]);break;
		// Below HONEYCOMB this returns null, and the forwarder parses that as false.
		case ACTIVITY_IS_CHANGING_CONFIGURATIONS:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				return super.isChangingConfigurations();
			}
			return null;
		case ACTIVITY_IS_DESTROYED:
			if (checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				return super.isDestroyed();
			}
			return null;
		// Returns Activity's real finishing state, boxed, for the isFinishing forwarder to parse.
		case ACTIVITY_IS_FINISHING:
			return super.isFinishing();
		case ACTIVITY_IS_TASK_ROOT:
			return super.isTaskRoot();
		case ACTIVITY_MOVE_TASK_TO_BACK:
			return super.moveTaskToBack(objectToBoolean(args[0]));
		case ACTIVITY_IS_IMMERSIVE:
			if (checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
				return super.isImmersive();
			}return null;
		case ACTIVITY_NAVIGATE_UP_TO:
			if (checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
				return super.navigateUpTo(objectToIntent(args[0]));
			}return null;
		case ACTIVITY_NAVIGATE_UP_TO_FROM_CHILD:
			if (checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
				return super.navigateUpToFromChild((Activity)args[0],objectToIntent(args[1]));
			}return null;
		// Returns Activity's own inflater. The getMenuInflater override above depends on the
		// content calling through here to get one.
		case ACTIVITY_GET_MENU_INFLATER:
			return super.getMenuInflater();
		case ACTIVITY_GET_PARENT_ACTIVITY_INTENT:
			if (checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
				return super.getParentActivityIntent();
			}return null;
		case ACTIVITY_GET_WINDOW_MANAGER:
			return super.getWindowManager();
		case ACTIVITY_GET_WINDOW:
			return super.getWindow();
		case ACTIVITY_HAS_WINDOW_FOCUS:
			return super.hasWindowFocus();
		case ACTIVITY_INVALIDATE_OPTIONS_MENU:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				super.invalidateOptionsMenu();
			}break;
		case ACTIVITY_GET_REQUESTED_ORIENTATION:
			// The int is boxed, and the getRequestedOrientation forwarder parses it back from its
			// text.
			return super.getRequestedOrientation();
		case ACTIVITY_GET_TASK_ID:
			return super.getTaskId();
		case ACTIVITY_GET_PREFERENCES:
			return super.getPreferences(objectToInt(args[0]));
		case ACTIVITY_GET_SYSTEM_SERVICE:
			// Calls super.getSystemService, not getSystemService, so the lookup does not go back
			// through setContent and the content again.
			return super.getSystemService(String.valueOf(args[0]));
		case ACTIVITY_GET_INTENT:
			return super.getIntent();
		// Activity's getLoaderManager, getFragmentManager and getActionBar are not overridden
		// here. These branches give the content a way to reach them by action code, with null
		// below HONEYCOMB.
		case ACTIVITY_GET_LOADER_MANAGER:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				return super.getLoaderManager();
			}return null;
		case ACTIVITY_GET_CURRENT_FOCUS:
			return super.getCurrentFocus();
		case ACTIVITY_GET_LAST_NON_CONFIGURATION_INSTANCE:
			return super.getLastNonConfigurationInstance();
		case ACTIVITY_GET_FRAGMENT_MANAGER:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				return super.getFragmentManager();
			}return null;
		case ACTIVITY_GET_LAYOUT_INFLATER:
			return super.getLayoutInflater();
		case ACTIVITY_GET_LOCAL_CLASS_NAME:
			return super.getLocalClassName();
		case ACTIVITY_GET_COMPONENT_NAME:
			return super.getComponentName();
		case ACTIVITY_GET_CHANGING_CONFIGURATIONS:
			return super.getChangingConfigurations();
		case ACTIVITY_GET_ACTION_BAR:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				return super.getActionBar();
			}return null;
		case ACTIVITY_GET_CALLING_PACKAGE:
			return super.getCallingPackage();
		case ACTIVITY_GET_CALLING_ACTIVITY:
			return super.getCallingActivity();
		case ACTIVITY_FINISH_FROM_CHILD:
			// A void branch. It breaks, and the method returns null.
			super.finishFromChild((Activity)args[0]);break;
		case ACTIVITY_FIND_VIEW_BY_ID:
			return super.findViewById(objectToInt(args[0]));
		case ACTIVITY_FINISH_ACTIVITY:
			super.finishActivity(objectToInt(args[0]));break;
		case ACTIVITY_FINISH_ACTIVITY_FROM_CHILD:
			super.finishActivityFromChild((Activity)args[0],objectToInt(args[1]));break;
		case ACTIVITY_DUMP:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				super.dump(String.valueOf(args[0]),(FileDescriptor)args[1],(PrintWriter)args[2],(String[])args[3]);
			}break;
		case ACTIVITY_FINISH_AFFINITY:
			if (checkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
				// Returns null right after the call, which has the same effect as the break used
				// elsewhere.
				super.finishAffinity();
			}return null;
		case ACTIVITY_DISPATCH_KEY_EVENT:
			return super.dispatchKeyEvent((KeyEvent)args[0]);
		case ACTIVITY_DISPATCH_KEY_SHORTCUT_EVENT:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB)) {
				return super.dispatchKeyShortcutEvent((KeyEvent)args[0]);
			}return null;
		case ACTIVITY_DISPATCH_TOUCH_EVENT:
			return super.dispatchTouchEvent((MotionEvent)args[0]);
		case ACTIVITY_DISPATCH_TRACKBALL_EVENT:
			return super.dispatchTrackballEvent((MotionEvent)args[0]);
		case ACTIVITY_DISPATCH_POPULATE_ACCESSIBILITY_EVENT:
			return super.dispatchPopulateAccessibilityEvent((AccessibilityEvent)args[0]);
		case ACTIVITY_ADD_CONTENT_VIEW:
			super.addContentView((View)args[0],(ViewGroup.LayoutParams)args[1]);break;
		case ACTIVITY_DISPATCH_GENERIC_MOTION_EVENT:
			if (checkVersion(Build.VERSION_CODES.HONEYCOMB_MR1)) {
				return super.dispatchGenericMotionEvent((MotionEvent)args[0]);
			}return null;
		case ACTIVITY_CLOSE_OPTIONS_MENU:
			super.closeOptionsMenu();break;
		case ACTIVITY_CLOSE_CONTEXT_MENU:
			super.closeContextMenu();break;
		case ACTIVITY_CREATE_PENDING_RESULT:
			// Both ints are parsed from their text, the same way objectToInt does it.
			return super.createPendingResult(Integer.valueOf(""+args[0]),(Intent)args[1],Integer.valueOf(""+args[2]));
		// Any action code not listed here does nothing and leads to the null below.
		default:
			break;
		}
		// The shared result for void branches, for gated branches on older SDKs, and for unknown
		// action codes.
		return null;
	}

	/**
	 * Calls the method named method_name, with exactly the parameter types in assignable_class, on
	 * invoke_object. The method is looked up on the nearest superclass whose simple name is
	 * AsauBaseActivityContent. Every forwarder above relies on it. The caller gets the method's
	 * return value, boxed for primitives and null for void methods. Lookup and access errors come
	 * back as unchecked exceptions.
	 */
	@Override
	public Object invokeContentMethod(Object invoke_object, String method_name,
			Class<?>[] assignable_class, Object... invoke_argument) {
		
		// Throws NullPointerException when invoke_object is null, which is why mContent has to be
		// set before any forward.
		Class<?> base_class = invoke_object.getClass();
		
		// The loop moves to the superclass before its first test, so the object's own class is
		// never checked and it must be a strict subclass. For a content class MyContent that
		// extends AsauBaseActivityContent, one step is enough. If no such name appears in the
		// chain, getSuperclass eventually returns null, and getSimpleName throws
		// NullPointerException.
		do {
			base_class = base_class.getSuperclass();
		}while(!"AsauBaseActivityContent".equals(base_class.getSimpleName()));
		
		try {
			// getDeclaredMethod sees only methods declared in that class, matched exactly by name
			// and parameter types. For example, "onKeyDown" with int.class and KeyEvent.class.
			// Method.invoke still dispatches virtually, so an override in the content's own
			// subclass is the one that runs.
			Method method = base_class.getDeclaredMethod(method_name,assignable_class);
			// Allows the call even when the declared method is not public.
			method.setAccessible(true);
			// Method.invoke unboxes wrapper arguments into primitive parameters, boxes a primitive
			// result, and returns null for a void method.
			return method.invoke(invoke_object, invoke_argument);
		} catch (NoSuchMethodException e) {
			// Raised when the content class declares no method with this name and these parameter
			// types. It is rethrown unchecked.
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception the content method threw. A RuntimeException is rethrown as it
			// is. Checked exceptions and Errors are wrapped in a new RuntimeException.
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		}
	}

	/**
	 * An SDK equal to the given code counts as supported.
	 * checkVersion(Build.VERSION_CODES.JELLY_BEAN) is true on a JELLY_BEAN device and on any newer
	 * one.
	 */
	public boolean checkVersion(int version) {
		return Build.VERSION.SDK_INT >= version;
	}

	/**
	 * Parses the value's text form. Integer 7 becomes "7" and then 7, and a String "7" works too.
	 * null gives "null" and throws NumberFormatException.
	 */
	public int objectToInt(Object value) {
		return Integer.valueOf(""+value);
	}

	/**
	 * Only a cast. null passes through, and any non-Intent value throws ClassCastException.
	 */
	public Intent objectToIntent(Object value) {
		return (Intent) value;
	}

	/**
	 * Only a cast, like objectToIntent. null stays null.
	 */
	public Bundle objectToBundle(Object value) {
		return (Bundle) value;
	}

	/**
	 * Parses the value's text ignoring case. Boolean.TRUE and the String "True" both give true,
	 * while null, "yes" and 1 all give false.
	 */
	public boolean objectToBoolean(Object value) {
		return Boolean.valueOf(""+value);
	}

	/**
	 * Builds the content object that every forwarder calls into. It receives mBundle with this
	 * activity under "component". Its class must have a superclass named AsauBaseActivityContent,
	 * or invokeContentMethod cannot find the methods. It is called again on the next setContent if
	 * it returns null.
	 */
	public abstract Object initContent(Bundle args);

}
