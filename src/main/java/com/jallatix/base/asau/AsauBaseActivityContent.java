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
	public AsauBaseActivityContent(Bundle savedInstanceState) {
		super(savedInstanceState);
	}

	public Activity getActivity() {
		return (Activity) mComponent;
	}

	/* 系统方法start */
	protected void onCreate(Bundle savedInstanceState) {
		invokeSuperMethod(10, savedInstanceState);
	}

	protected void onNewIntent(Intent intent) {
		invokeSuperMethod(15, intent);
	}

	protected void onStart() {
		invokeSuperMethod(20);
	}

	protected void onRestart() {
		invokeSuperMethod(25);
	}

	protected void onResume() {
		invokeSuperMethod(30);
	}

	protected void onPause() {
		invokeSuperMethod(40);
	}

	protected void onStop() {
		invokeSuperMethod(50);
	}

	protected void onDestroy() {
		invokeSuperMethod(60);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(100, keyCode, event)
				.toString());
	}

	public void finish() {
		invokeSuperMethod(120);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		invokeSuperMethod(110, menu, v, menuInfo);
	}

	public void unregisterForContextMenu(View view) {
		invokeSuperMethod(130, view);
	}

	public void triggerSearch(String query, Bundle appSearchData) {
		invokeSuperMethod(135, query, appSearchData);
	}

	public void takeKeyEvents(boolean get) {
		invokeSuperMethod(140, get);
	}

	public boolean startNextMatchingActivity(Intent intent, Bundle options) {
		return Boolean.valueOf(invokeSuperMethod(160, intent, options) + "");
	}

	/** @deprecated */
	public void stopManagingCursor(Cursor c) {
		invokeSuperMethod(150, c);
	}

	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
		invokeSuperMethod(155, initialQuery, selectInitialQuery, appSearchData,
				globalSearch);
	}

	public boolean startNextMatchingActivity(Intent intent) {
		return Boolean.valueOf(invokeSuperMethod(145, intent) + "");
	}

	public void startActivities(Intent[] intents) {
		invokeSuperMethod(300, new Object[] { intents });
	}

	public void startActivity(Intent intent, Bundle options) {
		invokeSuperMethod(180, intent, options);
	}

	/** @deprecated */
	public void startManagingCursor(Cursor c) {
		invokeSuperMethod(175, c);
	}

	public void startActivity(Intent intent) {
		invokeSuperMethod(170, intent);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		invokeSuperMethod(190, intent, requestCode, options);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		invokeSuperMethod(185, intent, requestCode);
	}

	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode, Bundle options) {
		invokeSuperMethod(195, child, intent, requestCode, options);
	}

	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode) {
		invokeSuperMethod(200, child, intent, requestCode);
	}

	public boolean startActivityIfNeeded(Intent intent, int requestCode,
			Bundle options) {
		return Boolean.valueOf(invokeSuperMethod(220, intent, requestCode,
				options) + "");
	}

	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		return Boolean.valueOf(invokeSuperMethod(215, intent, requestCode) + "");
	}

	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(225, intent, fillInIntent, flagsMask, flagsValues,
				extraFlags, options);
	}

	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(230, intent, fillInIntent, flagsMask, flagsValues,
				extraFlags);
	}

	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(235, intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags, options);
	}

	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(240, intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags);
	}

	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(250, child, intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags, options);
	}

	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		invokeSuperMethod(245, child, intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags);
	}

	public void setIntent(Intent newIntent) {
		invokeSuperMethod(255, newIntent);
	}

	public void setVisible(boolean visible) {
		invokeSuperMethod(260, visible);
	}

	public void setRequestedOrientation(int requestedOrientation) {
		invokeSuperMethod(265, requestedOrientation);
	}

	public void setTitle(CharSequence title) {
		invokeSuperMethod(270, title);
	}

	public void setTitle(int titleId) {
		invokeSuperMethod(275, titleId);
	}

	public void setTitleColor(int textColor) {
		invokeSuperMethod(280, textColor);
	}

	public void setImmersive(boolean immersive) {
		if (android.os.Build.VERSION.SDK_INT >= 18)
			invokeSuperMethod(285, immersive);
	}

	/*
	 * API --16
	 */
	public boolean shouldUpRecreateTask(Intent targetIntent) {
		if (checkVersion(16))
			return Boolean.valueOf(invokeSuperMethod(290, targetIntent) + "");
		return false;
	}

	/*
	 * API --16
	 */
	public void startActivities(Intent[] intents, Bundle options) {
		if (checkVersion(16))
			invokeSuperMethod(165, intents, options);
	}

	/*
	 * 其他
	 */
	protected void onUserLeaveHint() {
		invokeSuperMethod(305);
	}

	public void onTrimMemory(int level) {
		if (checkVersion(14))
			invokeSuperMethod(310, level);
	}

	public void setContentView(int layoutResID) {
		invokeSuperMethod(315, layoutResID);
	}

	public void setContentView(View view) {
		invokeSuperMethod(320, view);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		invokeSuperMethod(325, view, params);
	}

	public void setFinishOnTouchOutside(boolean finish) {
		if (checkVersion(11))
			invokeSuperMethod(330, finish);
	}

	public void onUserInteraction() {
		invokeSuperMethod(335);
	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		invokeSuperMethod(340, params);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		invokeSuperMethod(345, hasFocus);
	}

	public void openOptionsMenu() {
		invokeSuperMethod(350);
	}

	public void registerForContextMenu(View view) {
		invokeSuperMethod(355, view);
	}

	public void openContextMenu(View view) {
		invokeSuperMethod(360, view);
	}

	public void overridePendingTransition(int enterAnim, int exitAnim) {
		invokeSuperMethod(365, enterAnim, exitAnim);
	}

	public void recreate() {
		invokeSuperMethod(370);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		invokeSuperMethod(380, savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		invokeSuperMethod(385, outState);
	}

	public Object onRetainNonConfigurationInstance() {
		return invokeSuperMethod(390);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return Boolean.valueOf(invokeSuperMethod(395, event) + "");
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return Boolean.valueOf(invokeSuperMethod(400, event) + "");
	}

	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return Boolean
				.valueOf(invokeSuperMethod(405, featureId, view, menu) + "");
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(410, menu) + "");
	}

	public void onProvideAssistData(Bundle data) {
		if (checkVersion(18))
			invokeSuperMethod(415, data);
	}

	public boolean onSearchRequested() {
		return Boolean.valueOf(invokeSuperMethod(420) + "");
	}

	protected void onTitleChanged(CharSequence title, int color) {
		invokeSuperMethod(425, title, color);
	}

	public boolean onNavigateUpFromChild(Activity child) {
		return Boolean.valueOf(invokeSuperMethod(430, child) + "");
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		invokeSuperMethod(435, savedInstanceState);
	}

	protected void onPostResume() {
		invokeSuperMethod(440);
	}

	public void onPanelClosed(int featureId, Menu menu) {
		invokeSuperMethod(445, featureId, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return Boolean.valueOf(invokeSuperMethod(450, item) + "");
	}

	public void onOptionsMenuClosed(Menu menu) {
		invokeSuperMethod(455, menu);
	}

	/** @deprecated */
	protected void onPrepareDialog(int id, Dialog dialog) {
		invokeSuperMethod(460, id, dialog);
	}

	/** @deprecated */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		invokeSuperMethod(465, id, dialog, args);
	}

	public void onLowMemory() {
		invokeSuperMethod(475);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(480, keyCode, event) + "");
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(485, keyCode, event) + "");
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(490, keyCode, repeatCount,
				event) + "");
	}

	/* API --11 */
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		if (checkVersion(11))
			return Boolean.valueOf(invokeSuperMethod(495, keyCode, event) + "");
		return false;
	}

	/* API --12 */
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (checkVersion(12))
			return Boolean.valueOf(invokeSuperMethod(500, event) + "");
		return false;
	}

	public void onDetachedFromWindow() {
		invokeSuperMethod(505);
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(510, featureId, menu) + "");
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return Boolean.valueOf(invokeSuperMethod(515, featureId, item) + "");
	}

	/* API --16 */
	public boolean onNavigateUp() {
		if (checkVersion(16))
			return Boolean.valueOf(invokeSuperMethod(520) + "");
		return false;
	}

	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
		return Boolean.valueOf(invokeSuperMethod(525, outBitmap, canvas) + "");
	}

	public CharSequence onCreateDescription() {
		return (CharSequence) invokeSuperMethod(530);
	}

	public View onCreatePanelView(int featureId) {
		return (View) invokeSuperMethod(535, featureId);
	}

	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(540, featureId, menu) + "");
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return Boolean.valueOf(invokeSuperMethod(545, menu) + "");
	}

	/** @deprecated */
	protected Dialog onCreateDialog(int id) {
		return (Dialog) invokeSuperMethod(550, id);
	}

	/** @deprecated */
	protected Dialog onCreateDialog(int id, Bundle args) {
		return (Dialog) invokeSuperMethod(555, id, args);
	}

	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return (View) invokeSuperMethod(570, name, context, attrs);
	}

	/* API --11 */
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		if (android.os.Build.VERSION.SDK_INT >= 11)
			return (View) invokeSuperMethod(565, parent, name, context, attrs);
		return null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		invokeSuperMethod(575, newConfig);
	}

	public void onBackPressed() {
		invokeSuperMethod(585);
	}

	public void onContentChanged() {
		invokeSuperMethod(590);
	}

	public void onAttachedToWindow() {
		invokeSuperMethod(595);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return Boolean.valueOf(invokeSuperMethod(600, item) + "");
	}

	public void onContextMenuClosed(Menu menu) {
		invokeSuperMethod(605, menu);
	}

	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		invokeSuperMethod(610, theme, resid, first);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		invokeSuperMethod(615, requestCode, resultCode, data);
	}

	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		invokeSuperMethod(620, childActivity, title);
	}

	/* API --11 */
	public boolean isChangingConfigurations() {
		if (android.os.Build.VERSION.SDK_INT >= 11)
			return Boolean.valueOf(invokeSuperMethod(625) + "");
		return false;
	}

	/* API --17 */
	public boolean isDestroyed() {
		if (android.os.Build.VERSION.SDK_INT >= 17)
			return Boolean.valueOf(invokeSuperMethod(630) + "");
		return false;
	}

	public boolean isFinishing() {
		return Boolean.valueOf(invokeSuperMethod(635) + "");
	}

	public boolean isTaskRoot() {
		return Boolean.valueOf(invokeSuperMethod(640) + "");
	}

	public boolean moveTaskToBack(boolean nonRoot) {
		return Boolean.valueOf(invokeSuperMethod(645, nonRoot) + "");
	}

	public boolean isImmersive() {
		if (android.os.Build.VERSION.SDK_INT >= 18)
			return Boolean.valueOf(invokeSuperMethod(650) + "");
		return false;
	}

	/* API --16 */
	public boolean navigateUpTo(Intent upIntent) {
		if (android.os.Build.VERSION.SDK_INT >= 16)
			return Boolean.valueOf(invokeSuperMethod(655, upIntent) + "");
		return false;
	}

	/* API --16 */
	public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
		if (android.os.Build.VERSION.SDK_INT >= 16)
			return Boolean
					.valueOf(invokeSuperMethod(660, child, upIntent) + "");
		return false;
	}

	/* 获取 */
	public MenuInflater getMenuInflater() {
		return (MenuInflater) invokeSuperMethod(675);
	}

	public Intent getParentActivityIntent() {
		return (Intent) invokeSuperMethod(680);
	}

	public WindowManager getWindowManager() {
		return (WindowManager) invokeSuperMethod(685);
	}

	public Window getWindow() {
		return (Window) invokeSuperMethod(690);
	}

	public boolean hasWindowFocus() {
		return Boolean.valueOf(invokeSuperMethod(695) + "");
	}

	public void invalidateOptionsMenu() {
		invokeSuperMethod(700);
	}

	public int getRequestedOrientation() {
		return Integer.valueOf(invokeSuperMethod(705) + "");
	}

	public int getTaskId() {
		return Integer.valueOf(invokeSuperMethod(710) + "");
	}

	public SharedPreferences getPreferences(int mode) {
		return (SharedPreferences) invokeSuperMethod(715, mode);
	}

	public Object getSystemService(String name) {
		return invokeSuperMethod(720, name);
	}

	public Intent getIntent() {
		return (Intent) invokeSuperMethod(725);
	}

	public View getCurrentFocus() {
		return (View) invokeSuperMethod(735);
	}

	/** @deprecated */
	public Object getLastNonConfigurationInstance() {
		return invokeSuperMethod(740);
	}

	public LayoutInflater getLayoutInflater() {
		return (LayoutInflater) invokeSuperMethod(750);
	}

	public String getLocalClassName() {
		return invokeSuperMethod(755) + "";
	}

	public ComponentName getComponentName() {
		return (ComponentName) invokeSuperMethod(760);
	}

	public int getChangingConfigurations() {
		return Integer.valueOf(invokeSuperMethod(765) + "");
	}

	public String getCallingPackage() {
		return (String) invokeSuperMethod(775);
	}

	public ComponentName getCallingActivity() {
		return (ComponentName) invokeSuperMethod(780);
	}

	/* 操作 */
	public void finishFromChild(Activity child) {
		invokeSuperMethod(785, child);
	}

	public View findViewById(int id) {
		return (View) invokeSuperMethod(790, id);
	}

	public void finishActivity(int requestCode) {
		invokeSuperMethod(795, requestCode);
	}

	public void finishActivityFromChild(Activity child, int requestCode) {
		invokeSuperMethod(800, child, requestCode);
	}

	public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
			String[] args) {
		invokeSuperMethod(805, prefix, fd, writer, args);
	}

	/* dispatch系列 */

	/* API --16 */
	public void finishAffinity() {
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			invokeSuperMethod(810);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return Boolean.valueOf(invokeSuperMethod(815, event) + "");
	}

	/* API --11 */
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		if (android.os.Build.VERSION.SDK_INT >= 11)
			return Boolean.valueOf(invokeSuperMethod(820, event) + "");
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return Boolean.valueOf(invokeSuperMethod(825, event) + "");
	}

	public boolean dispatchTrackballEvent(MotionEvent event) {
		return Boolean.valueOf(invokeSuperMethod(830, event) + "");
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return Boolean.valueOf(invokeSuperMethod(835, event) + "");
	}

	public void addContentView(View view, ViewGroup.LayoutParams params) {
		invokeSuperMethod(840, view, params);
	}

	/** API --12 */
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		if (android.os.Build.VERSION.SDK_INT >= 12)

			return Boolean.valueOf(invokeSuperMethod(845, event) + "");
		return false;
	}

	public void closeOptionsMenu() {
		invokeSuperMethod(850);
	}

	public void closeContextMenu() {
		invokeSuperMethod(855);
	}

	public PendingIntent createPendingResult(int requestCode, Intent data,
			int flags) {
		return (PendingIntent) invokeSuperMethod(860, requestCode, data, flags);
	}

	public boolean checkVersion(int vers) {
		if (android.os.Build.VERSION.SDK_INT >= vers)
			return true;
		else
			return false;
	}
}
