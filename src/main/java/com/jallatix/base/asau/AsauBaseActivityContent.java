/*
 * Presents an Activity-shaped API in which every method hands its call to the inherited
 * invokeSuperMethod, passing a per-method constant key and the call's own arguments. The real
 * Activity work is then done by the superclass against mComponent. Each method gets back a plain
 * Object and converts it. Boolean results go through Boolean.valueOf on the result's string form,
 * int results through Integer.valueOf, and reference results through a cast. Methods tied to newer
 * platform levels first compare Build.VERSION.SDK_INT and then skip the call, or return false or
 * null, on older devices. The class declares no fields, so all shared state lives in
 * AsauBaseContent.
 */
package com.jallatix.base.asau;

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

/**
 * Activity 入口基类，此类中管理Activity的大部分生命周期，所有的Activity均应继承此类。
 * 除activity中不可调用的方法之外都可以调用
 */
public abstract class AsauBaseActivityContent extends AsauBaseContent {
	/**
	 * The saved-state bundle goes straight to the AsauBaseContent constructor; nothing else is set
	 * up here, because this class keeps no state of its own.
	 */
	public AsauBaseActivityContent(Bundle savedInstanceState) {
		super(savedInstanceState);
	}

	/**
	 * Casts the inherited mComponent to Activity: a null mComponent yields null, and a component
	 * of any other type throws ClassCastException here.
	 */
	public Activity getActivity() {
		return (Activity) mComponent;
	}

	/* 系统方法start */
	protected void onCreate(Bundle savedInstanceState) {
		// Lifecycle hooks like this one do nothing but forward their key and arguments, so a
		// subclass override that never calls super.onCreate never reaches invokeSuperMethod for
		// this key.
		invokeSuperMethod(ACTIVITY_ON_CREATE, savedInstanceState);
	}

	protected void onNewIntent(Intent intent) {
		invokeSuperMethod(ACTIVITY_ON_NEW_INTENT, intent);
	}

	protected void onStart() {
		invokeSuperMethod(ACTIVITY_ON_START);
	}

	protected void onRestart() {
		invokeSuperMethod(ACTIVITY_ON_RESTART);
	}

	protected void onResume() {
		invokeSuperMethod(ACTIVITY_ON_RESUME);
	}

	protected void onPause() {
		invokeSuperMethod(ACTIVITY_ON_PAUSE);
	}

	protected void onStop() {
		invokeSuperMethod(ACTIVITY_ON_STOP);
	}

	protected void onDestroy() {
		invokeSuperMethod(ACTIVITY_ON_DESTORY);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the other boolean wrappers, this one calls toString directly instead of appending
		// an empty string, so a null result throws NullPointerException rather than becoming
		// false.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_KEY_DOWN, keyCode, event)
				.toString());
	}

	/**
	 * finish is forwarded like any other call; whatever ends the activity happens inside
	 * invokeSuperMethod for this key.
	 */
	public void finish() {
		invokeSuperMethod(ACTIVITY_FINISH);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		invokeSuperMethod(ACTIVITY_ON_CREATE_CONTEXT_MENU, menu, v, menuInfo);
	}

	public void unregisterForContextMenu(View view) {
		invokeSuperMethod(ACTIVITY_UNREGISTER_FOR_CONTEXT_MENU, view);
	}

	public void triggerSearch(String query, Bundle appSearchData) {
		invokeSuperMethod(ACTIVITY_TRIGGER_SEARCH, query, appSearchData);
	}

	public void takeKeyEvents(boolean get) {
		invokeSuperMethod(ACTIVITY_TAKE_KEY_EVENTS, get);
	}

	public boolean startNextMatchingActivity(Intent intent, Bundle options) {
		// The boolean comes from a string round trip: Boolean.TRUE becomes "true" and then true,
		// while null becomes "null" and then false, as does any text other than a case-insensitive
		// "true".
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_START_NEXT_MATCHING_ACTIVITY_INTENT_BUNDLE, intent, options) + "");
	}

	/** @deprecated */
	public void stopManagingCursor(Cursor c) {
		invokeSuperMethod(ACTIVITY_STOP_MANAGING_CURSOR, c);
	}

	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
		invokeSuperMethod(ACTIVITY_START_SEARCH, initialQuery, selectInitialQuery, appSearchData,
				globalSearch);
	}

	public boolean startNextMatchingActivity(Intent intent) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_START_NEXT_MATCHING_ACTIVITY_INTENT, intent) + "");
	}

	public void startActivities(Intent[] intents) {
		// The array is wrapped in a one-element Object[] so it arrives as a single argument; an
		// Intent[] passed alone to an Object varargs parameter would otherwise be spread into
		// separate intents.
		invokeSuperMethod(ACTIVITY_START_ACTIVITIES, new Object[] { intents });
	}

	public void startActivity(Intent intent, Bundle options) {
		invokeSuperMethod(ACTIVITY_START_ACTIVITY_INTENT_BUNDLE, intent, options);
	}

	/** @deprecated */
	public void startManagingCursor(Cursor c) {
		invokeSuperMethod(ACTIVITY_START_MANAGING_CURSOR, c);
	}

	public void startActivity(Intent intent) {
		invokeSuperMethod(ACTIVITY_START_ACTIVITY_INTENT, intent);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// The three-argument and two-argument overloads use different keys, so each overload
		// reaches its own matching target rather than one filling in a default.
		invokeSuperMethod(ACTIVITY_START_ACTIVITY_FOR_RESULT_INTENT_INT_BUNDLE, intent, requestCode, options);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		invokeSuperMethod(ACTIVITY_START_ACTIVITY_FOR_RESULT_INTENT_INT, intent, requestCode);
	}

	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode, Bundle options) {
		invokeSuperMethod(ACTIVITY_START_ACTIVITY_FROM_CHILD_ACTIVITY_INTENT_INT_BUNDLE, child, intent, requestCode, options);
	}

	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode) {
		invokeSuperMethod(ACTIVITY_START_ACTIVITY_FROM_CHILD_ACTIVITY_INTENT_INT, child, intent, requestCode);
	}

	public boolean startActivityIfNeeded(Intent intent, int requestCode,
			Bundle options) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_START_ACTIVITY_IF_NEEDED_INTENT_INT_BUNDLE, intent, requestCode,
				options) + "");
	}

	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_START_ACTIVITY_IF_NEEDED_INTENT_INT, intent, requestCode) + "");
	}

	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		// The declared SendIntentException only reaches callers if invokeSuperMethod lets it
		// propagate; this method adds no handling of its own.
		invokeSuperMethod(ACTIVITY_START_INTENT_SENDER_INTENTSENDER_INTENT_INT_INT_INT_BUNDLE, intent, fillInIntent, flagsMask, flagsValues,
				extraFlags, options);
	}

	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(ACTIVITY_START_INTENT_SENDER_INTENTSENDER_INTENT_INT_INT_INT, intent, fillInIntent, flagsMask, flagsValues,
				extraFlags);
	}

	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(ACTIVITY_START_INTENT_SENDER_FOR_RESULT_INTENTSENDER_INT_INTENT_INT_INT_INT_BUNDLE, intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags, options);
	}

	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(ACTIVITY_START_INTENT_SENDER_FOR_RESULT_INTENTSENDER_INT_INTENT_INT_INT_INT, intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags);
	}

	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(ACTIVITY_START_INTENT_SENDER_FROM_CHILD_BUNDLE, child, intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags, options);
	}

	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(ACTIVITY_START_INTENT_SENDER_FROM_CHILD, child, intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags);
	}

	public void setIntent(Intent newIntent) {
		// Only forwards the new intent; later getIntent calls read it back through
		// invokeSuperMethod, not from any field in this class.
		invokeSuperMethod(ACTIVITY_SET_INTENT, newIntent);
	}

	public void setVisible(boolean visible) {
		invokeSuperMethod(ACTIVITY_SET_VISIBLE, visible);
	}

	public void setRequestedOrientation(int requestedOrientation) {
		invokeSuperMethod(ACTIVITY_SET_REQUESTED_ORIENTATION, requestedOrientation);
	}

	public void setTitle(CharSequence title) {
		invokeSuperMethod(ACTIVITY_SET_TITLE_CHARSEQUENCE, title);
	}

	public void setTitle(int titleId) {
		invokeSuperMethod(ACTIVITY_SET_TITLE_INT, titleId);
	}

	public void setTitleColor(int textColor) {
		invokeSuperMethod(ACTIVITY_SET_TITLE_COLOR, textColor);
	}

	public void setImmersive(boolean immersive) {
		// Same test as checkVersion, written inline: below API 18 the request is silently dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			invokeSuperMethod(ACTIVITY_SET_IMMERSIVE, immersive);
	}

	/*
	 * API --16
	 */
	public boolean shouldUpRecreateTask(Intent targetIntent) {
		// Below API 16 nothing is forwarded, and false tells the caller not to recreate the task.
		if (checkVersion(Build.VERSION_CODES.JELLY_BEAN))
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_SHOULD_UP_RECREATE_TASK, targetIntent) + "");
		return false;
	}

	/*
	 * API --16
	 */
	public void startActivities(Intent[] intents, Bundle options) {
		// On older platforms the call is dropped entirely; there is no fallback to the
		// one-argument startActivities, so nothing is started.
		if (checkVersion(Build.VERSION_CODES.JELLY_BEAN))
			invokeSuperMethod(ACTIVITY_START_ACTIVITIES_BUNDLE, intents, options);
	}

	/*
	 * 其他
	 */
	protected void onUserLeaveHint() {
		invokeSuperMethod(ACTIVITY_ON_USER_LEAVE_HINT);
	}

	public void onTrimMemory(int level) {
		// Below API 14 the trim level is ignored and nothing is forwarded.
		if (checkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			invokeSuperMethod(ACTIVITY_ON_TRIM_MEMORY, level);
	}

	public void setContentView(int layoutResID) {
		// Each setContentView overload has its own key, so the int, View and View-with-params
		// forms stay distinct all the way to invokeSuperMethod.
		invokeSuperMethod(ACTIVITY_SET_CONTENT_VIEW_INT, layoutResID);
	}

	public void setContentView(View view) {
		invokeSuperMethod(ACTIVITY_SET_CONTENT_VIEW_VIEW, view);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		invokeSuperMethod(ACTIVITY_SET_CONTENT_VIEW_VIEW_LAYOUTPARAMS, view, params);
	}

	public void setFinishOnTouchOutside(boolean finish) {
		// Below API 11 the flag is not forwarded, so the setting has no effect there.
		if (checkVersion(Build.VERSION_CODES.HONEYCOMB))
			invokeSuperMethod(ACTIVITY_SET_FINISH_ON_TOUCH_OUTSIDE, finish);
	}

	public void onUserInteraction() {
		invokeSuperMethod(ACTIVITY_ON_USER_INTERACTION);
	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		invokeSuperMethod(ACTIVITY_ON_WINDOW_ATTRIBUTES_CHANGED, params);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		invokeSuperMethod(ACTIVITY_ON_WINDOW_FOCUS_CHANGED, hasFocus);
	}

	public void openOptionsMenu() {
		invokeSuperMethod(ACTIVITY_OPEN_OPTIONS_MENU);
	}

	public void registerForContextMenu(View view) {
		invokeSuperMethod(ACTIVITY_REGISTER_FOR_CONTEXT_MENU, view);
	}

	public void openContextMenu(View view) {
		invokeSuperMethod(ACTIVITY_OPEN_CONTEXT_MENU, view);
	}

	public void overridePendingTransition(int enterAnim, int exitAnim) {
		invokeSuperMethod(ACTIVITY_OVERRIDE_PENDING_TRANSITION, enterAnim, exitAnim);
	}

	public void recreate() {
		invokeSuperMethod(ACTIVITY_RECREATE);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		invokeSuperMethod(ACTIVITY_ON_RESTORE_INSTANCE_STATE, savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		invokeSuperMethod(ACTIVITY_ON_SAVE_INSTANCE_STATE, outState);
	}

	public Object onRetainNonConfigurationInstance() {
		// Returns the raw Object with no conversion, so whatever invokeSuperMethod produces, null
		// included, is what gets retained.
		return invokeSuperMethod(ACTIVITY_ON_RETAIN_NON_CONFIGURATION_INSTANCE);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A Boolean.TRUE result prints as "true" and yields true; any other result, including
		// null, reports the event as not consumed.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_TOUCH_EVENT, event) + "");
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_TRACKBALL_EVENT, event) + "");
	}

	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return Boolean
				.valueOf(invokeSuperMethod(ACTIVITY_ON_PREPARE_PANEL, featureId, view, menu) + "");
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_PREPARE_OPTIONS_MENU, menu) + "");
	}

	public void onProvideAssistData(Bundle data) {
		// Below API 18 the bundle is left untouched and nothing is forwarded.
		if (checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR2))
			invokeSuperMethod(ACTIVITY_ON_PROVIDE_ASSIST_DATA, data);
	}

	public boolean onSearchRequested() {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_SEARCH_REQUESTED) + "");
	}

	protected void onTitleChanged(CharSequence title, int color) {
		invokeSuperMethod(ACTIVITY_ON_TITLE_CHANGED, title, color);
	}

	public boolean onNavigateUpFromChild(Activity child) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_NAVIGATE_UP_FROM_CHILD, child) + "");
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		invokeSuperMethod(ACTIVITY_ON_POST_CREATE, savedInstanceState);
	}

	protected void onPostResume() {
		invokeSuperMethod(ACTIVITY_ON_POST_RESUME);
	}

	public void onPanelClosed(int featureId, Menu menu) {
		invokeSuperMethod(ACTIVITY_ON_PANEL_CLOSED, featureId, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_OPTIONS_ITEM_SELECTED, item) + "");
	}

	public void onOptionsMenuClosed(Menu menu) {
		invokeSuperMethod(ACTIVITY_ON_OPTIONS_MENU_CLOSED, menu);
	}

	/** @deprecated */
	protected void onPrepareDialog(int id, Dialog dialog) {
		invokeSuperMethod(ACTIVITY_ON_PREPARE_DIALOG_INT_DIALOG, id, dialog);
	}

	/** @deprecated */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		invokeSuperMethod(ACTIVITY_ON_PREPARE_DIALOG_INT_DIALOG_BUNDLE, id, dialog, args);
	}

	public void onLowMemory() {
		invokeSuperMethod(ACTIVITY_ON_LOW_MEMORY);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long-press, key-up and multiple-key results all use the string round trip, so a null
		// result reads as unhandled.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_KEY_LONG_PRESS, keyCode, event) + "");
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_KEY_UP, keyCode, event) + "");
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_KEY_MULTIPLE, keyCode, repeatCount,
				event) + "");
	}

	/* API --11 */
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		// Below API 11 this returns false, which reports the shortcut as not handled.
		if (checkVersion(Build.VERSION_CODES.HONEYCOMB))
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_KEY_SHORTCUT, keyCode, event) + "");
		return false;
	}

	/* API --12 */
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Below API 12 generic motion events are reported as not consumed, and invokeSuperMethod
		// is not called.
		if (checkVersion(Build.VERSION_CODES.HONEYCOMB_MR1))
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_GENERIC_MOTION_EVENT, event) + "");
		return false;
	}

	public void onDetachedFromWindow() {
		invokeSuperMethod(ACTIVITY_ON_DETACHED_FROM_WINDOW);
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_MENU_OPENED, featureId, menu) + "");
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_MENU_ITEM_SELECTED, featureId, item) + "");
	}

	/* API --16 */
	public boolean onNavigateUp() {
		// Below API 16 this returns false without forwarding.
		if (checkVersion(Build.VERSION_CODES.JELLY_BEAN))
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_NAVIGATE_UP) + "");
		return false;
	}

	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_CREATE_THUMBNAIL, outBitmap, canvas) + "");
	}

	public CharSequence onCreateDescription() {
		// A cast rather than a string conversion, so null passes through as null and a
		// non-CharSequence result throws ClassCastException.
		return (CharSequence) invokeSuperMethod(ACTIVITY_ON_CREATE_DESCRIPTION);
	}

	public View onCreatePanelView(int featureId) {
		return (View) invokeSuperMethod(ACTIVITY_ON_CREATE_PANEL_VIEW, featureId);
	}

	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_CREATE_PANEL_MENU, featureId, menu) + "");
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_CREATE_OPTIONS_MENU, menu) + "");
	}

	/** @deprecated */
	protected Dialog onCreateDialog(int id) {
		// The returned object is cast to Dialog; a null result means no dialog is supplied.
		return (Dialog) invokeSuperMethod(ACTIVITY_ON_CREATE_DIALOG_INT, id);
	}

	/** @deprecated */
	protected Dialog onCreateDialog(int id, Bundle args) {
		return (Dialog) invokeSuperMethod(ACTIVITY_ON_CREATE_DIALOG_INT_BUNDLE, id, args);
	}

	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// The cast keeps null as null, which lets view inflation fall back to its default
		// creation.
		return (View) invokeSuperMethod(ACTIVITY_ON_CREATE_VIEW, name, context, attrs);
	}

	/* API --11 */
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		// Below API 11 this returns null, meaning no view was created, without calling
		// invokeSuperMethod.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return (View) invokeSuperMethod(ACTIVITY_ON_CREATE_VIEW_VIEW, parent, name, context, attrs);
		return null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		invokeSuperMethod(ACTIVITY_ON_CONFIGURATION_CHANGED, newConfig);
	}

	public void onBackPressed() {
		invokeSuperMethod(ACTIVITY_ON_BACK_PRESSED);
	}

	public void onContentChanged() {
		invokeSuperMethod(ACTIVITY_ON_CONTENT_CHANGED);
	}

	public void onAttachedToWindow() {
		invokeSuperMethod(ACTIVITY_ON_ATTACHED_TO_WINDOW);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_ON_CONTEXT_ITEM_SELECTED, item) + "");
	}

	public void onContextMenuClosed(Menu menu) {
		invokeSuperMethod(ACTIVITY_ON_CONTEXT_MENU_CLOSED, menu);
	}

	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		invokeSuperMethod(ACTIVITY_ON_APPLY_THEME_RESOURCE, theme, resid, first);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		invokeSuperMethod(ACTIVITY_ON_ACTIVITY_RESULT, requestCode, resultCode, data);
	}

	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		invokeSuperMethod(ACTIVITY_ON_CHILD_TITLE_CHANGED, childActivity, title);
	}

	/* API --11 */
	public boolean isChangingConfigurations() {
		// Reports false below API 11 whatever the real configuration state is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_IS_CHANGING_CONFIGURATIONS) + "");
		return false;
	}

	/* API --17 */
	public boolean isDestroyed() {
		// Below API 17 this always reports not destroyed, even for an activity that has been
		// destroyed, because nothing is forwarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_IS_DESTROYED) + "");
		return false;
	}

	public boolean isFinishing() {
		// false comes back both when the target reports false and when the result is null.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_IS_FINISHING) + "");
	}

	public boolean isTaskRoot() {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_IS_TASK_ROOT) + "");
	}

	public boolean moveTaskToBack(boolean nonRoot) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_MOVE_TASK_TO_BACK, nonRoot) + "");
	}

	public boolean isImmersive() {
		// Uses the same API 18 check as setImmersive, so both return no value or do nothing on
		// older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_IS_IMMERSIVE) + "");
		return false;
	}

	/* API --16 */
	public boolean navigateUpTo(Intent upIntent) {
		// Below API 16 navigation is not attempted, and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_NAVIGATE_UP_TO, upIntent) + "");
		return false;
	}

	/* API --16 */
	public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
		// Same API 16 check as navigateUpTo; older platforms get false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			return Boolean
					.valueOf(invokeSuperMethod(ACTIVITY_NAVIGATE_UP_TO_FROM_CHILD, child, upIntent) + "");
		return false;
	}

	/* 获取 */
	public MenuInflater getMenuInflater() {
		// Getters that return references use a plain cast: null stays null, and a result of the
		// wrong type throws ClassCastException.
		return (MenuInflater) invokeSuperMethod(ACTIVITY_GET_MENU_INFLATER);
	}

	public Intent getParentActivityIntent() {
		return (Intent) invokeSuperMethod(ACTIVITY_GET_PARENT_ACTIVITY_INTENT);
	}

	public WindowManager getWindowManager() {
		return (WindowManager) invokeSuperMethod(ACTIVITY_GET_WINDOW_MANAGER);
	}

	public Window getWindow() {
		// getWindow is forwarded on every call; nothing here caches the Window, so each call asks
		// again.
		return (Window) invokeSuperMethod(ACTIVITY_GET_WINDOW);
	}

	public boolean hasWindowFocus() {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_HAS_WINDOW_FOCUS) + "");
	}

	public void invalidateOptionsMenu() {
		invokeSuperMethod(ACTIVITY_INVALIDATE_OPTIONS_MENU);
	}

	public int getRequestedOrientation() {
		// The int comes from the result's string form: an Integer 1 prints as "1" and parses back
		// to 1, while a null result prints "null" and makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(invokeSuperMethod(ACTIVITY_GET_REQUESTED_ORIENTATION) + "");
	}

	public int getTaskId() {
		return Integer.valueOf(invokeSuperMethod(ACTIVITY_GET_TASK_ID) + "");
	}

	public SharedPreferences getPreferences(int mode) {
		// The mode is passed through unchanged; its meaning is decided by the target, not checked
		// here.
		return (SharedPreferences) invokeSuperMethod(ACTIVITY_GET_PREFERENCES, mode);
	}

	public Object getSystemService(String name) {
		// Returns the service object uncast, so callers cast it themselves to the type their name
		// implies.
		return invokeSuperMethod(ACTIVITY_GET_SYSTEM_SERVICE, name);
	}

	public Intent getIntent() {
		return (Intent) invokeSuperMethod(ACTIVITY_GET_INTENT);
	}

	public View getCurrentFocus() {
		return (View) invokeSuperMethod(ACTIVITY_GET_CURRENT_FOCUS);
	}

	/** @deprecated */
	public Object getLastNonConfigurationInstance() {
		// Returns the raw Object, matching onRetainNonConfigurationInstance, which forwards the
		// value to be kept.
		return invokeSuperMethod(ACTIVITY_GET_LAST_NON_CONFIGURATION_INSTANCE);
	}

	public LayoutInflater getLayoutInflater() {
		return (LayoutInflater) invokeSuperMethod(ACTIVITY_GET_LAYOUT_INFLATER);
	}

	public String getLocalClassName() {
		// Appending an empty string turns a null result into the four-letter text "null" rather
		// than a null reference.
		return invokeSuperMethod(ACTIVITY_GET_LOCAL_CLASS_NAME) + "";
	}

	public ComponentName getComponentName() {
		return (ComponentName) invokeSuperMethod(ACTIVITY_GET_COMPONENT_NAME);
	}

	public int getChangingConfigurations() {
		// Shares getTaskId's parsing: a null result throws NumberFormatException instead of
		// returning 0.
		return Integer.valueOf(invokeSuperMethod(ACTIVITY_GET_CHANGING_CONFIGURATIONS) + "");
	}

	public String getCallingPackage() {
		// Cast instead of concatenation, so unlike getLocalClassName a null result stays null
		// here.
		return (String) invokeSuperMethod(ACTIVITY_GET_CALLING_PACKAGE);
	}

	public ComponentName getCallingActivity() {
		return (ComponentName) invokeSuperMethod(ACTIVITY_GET_CALLING_ACTIVITY);
	}

	/* 操作 */
	public void finishFromChild(Activity child) {
		invokeSuperMethod(ACTIVITY_FINISH_FROM_CHILD, child);
	}

	public View findViewById(int id) {
		// The id is autoboxed to Integer when forwarded, and a missing view comes back as null
		// through the cast.
		return (View) invokeSuperMethod(ACTIVITY_FIND_VIEW_BY_ID, id);
	}

	public void finishActivity(int requestCode) {
		invokeSuperMethod(ACTIVITY_FINISH_ACTIVITY, requestCode);
	}

	public void finishActivityFromChild(Activity child, int requestCode) {
		invokeSuperMethod(ACTIVITY_FINISH_ACTIVITY_FROM_CHILD, child, requestCode);
	}

	public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
			String[] args) {
		// All four dump arguments are forwarded in order; no output is written by this method
		// itself.
		invokeSuperMethod(ACTIVITY_DUMP, prefix, fd, writer, args);
	}

	/* dispatch系列 */

	/* API --16 */
	public void finishAffinity() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Below API 16 nothing is finished, so the activity and its affinity group stay open.
			invokeSuperMethod(ACTIVITY_FINISH_AFFINITY);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key dispatch reports handled only when the result's text reads "true"; null or any other
		// result lets the event count as unhandled.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_DISPATCH_KEY_EVENT, event) + "");
	}

	/* API --11 */
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		// Below API 11 shortcut dispatch always reports unhandled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_DISPATCH_KEY_SHORTCUT_EVENT, event) + "");
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touch dispatch follows the same string round trip, so a null result means the touch was
		// not consumed.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_DISPATCH_TOUCH_EVENT, event) + "");
	}

	public boolean dispatchTrackballEvent(MotionEvent event) {
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_DISPATCH_TRACKBALL_EVENT, event) + "");
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// Same conversion as the other dispatch methods: only a result that prints "true" reports
		// the event as populated.
		return Boolean.valueOf(invokeSuperMethod(ACTIVITY_DISPATCH_POPULATE_ACCESSIBILITY_EVENT, event) + "");
	}

	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// Forwards view and params together so the target can add the view beside the current
		// content.
		invokeSuperMethod(ACTIVITY_ADD_CONTENT_VIEW, view, params);
	}

	/** API --12 */
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// The blank line does not end the if: the following return is still its body, and below
		// API 12 execution reaches return false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)

			return Boolean.valueOf(invokeSuperMethod(ACTIVITY_DISPATCH_GENERIC_MOTION_EVENT, event) + "");
		return false;
	}

	public void closeOptionsMenu() {
		invokeSuperMethod(ACTIVITY_CLOSE_OPTIONS_MENU);
	}

	public void closeContextMenu() {
		invokeSuperMethod(ACTIVITY_CLOSE_CONTEXT_MENU);
	}

	public PendingIntent createPendingResult(int requestCode, Intent data,
			int flags) {
		// The three arguments are forwarded in order, and the result is cast to PendingIntent, so
		// null passes through.
		return (PendingIntent) invokeSuperMethod(ACTIVITY_CREATE_PENDING_RESULT, requestCode, data, flags);
	}

	/**
	 * Returns true when the running SDK_INT is at least vers: on API 15 with vers 16 it returns
	 * false, and on API 16 it returns true. It is public, so subclasses can use the same check.
	 */
	public boolean checkVersion(int vers) {
		if (android.os.Build.VERSION.SDK_INT >= vers)
			return true;
		else
			return false;
	}
}
