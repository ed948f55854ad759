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

public abstract class AsauBaseActivity extends Activity implements IAsauComponent, Serializable {

	private Object mContent = null;
	private Bundle mBundle = new Bundle();

	private void setContent() {
		if (mContent == null) {
			mBundle.putSerializable("component", this);
			mContent = initContent(mBundle);
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onCreate(Bundle bundle) {
		setContent();
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, bundle);
	}

	@Override protected void onNewIntent(Intent intent) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, intent);
	}

	@SuppressLint("MissingSuperCall")
	@Override protected void onStart() {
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
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
	}

	@Override public void finish() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class }, menu,v,menuInfo);
	}

	@Override public void unregisterForContextMenu(View view) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class }, view);
	}

	@Override public void triggerSearch(String query, Bundle appSearchData) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { String.class, Bundle.class }, query,appSearchData);
	}

	@Override public void takeKeyEvents(boolean get) {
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
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { String.class, boolean.class, Bundle.class, boolean.class }, initialQuery,selectInitialQuery,appSearchData,globalSearch);
	}

	@Override public boolean startNextMatchingActivity(Intent intent) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, intent));
	}

	@Override public void startActivities(Intent[] intents) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent[].class }, new Object[]{intents});
	}

	@Override public void startActivity(Intent intent, Bundle options) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, Bundle.class }, intent,options);
	}

	@Deprecated
	@Override public void startManagingCursor(Cursor c) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Cursor.class }, c);
	}

	@Override public void startActivity(Intent intent) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, intent);
	}

	@Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class, Bundle.class }, intent,requestCode,options);
	}

	@Override public void startActivityForResult(Intent intent, int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class }, intent,requestCode);
	}
	@Override public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class, Intent.class, int.class, Bundle.class }, child,intent,requestCode,options);
	}

	@Override public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class, Intent.class, int.class }, child,intent,requestCode);
	}

	@Override public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class, Bundle.class }, intent,requestCode,options));
	}

	@Override public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class, int.class }, intent,requestCode));
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,	int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { IntentSender.class, Intent.class, int.class, int.class, int.class, Bundle.class }, intent,fillInIntent,flagsMask,flagsValues,extraFlags,options);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { IntentSender.class, Intent.class, int.class, int.class, int.class }, intent,fillInIntent,flagsMask,flagsValues,extraFlags);
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent, int requestCode,Intent fillInIntent, int flagsMask, int flagsValues,int extraFlags, Bundle options) throws IntentSender.SendIntentException {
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
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, newIntent);
	}

	@Override public void setVisible(boolean visible) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, visible);
	}

	@Override public void setRequestedOrientation(int requestedOrientation) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, requestedOrientation);
	}

	@Override public void setTitle(CharSequence title) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { CharSequence.class }, title);
	}

	@Override public void setTitle(int titleId) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, titleId);
	}

	@Override public void setTitleColor(int textColor) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, textColor);
	}

	@Override public void setImmersive(boolean immersive) {
		if (Build.VERSION.SDK_INT >= 18) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, immersive);
		}
	}

	@Override public boolean shouldUpRecreateTask(Intent targetIntent) {
		if (checkVersion(16)) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent.class }, targetIntent));
		}
		return false;
	}

	@Override public void startActivities(Intent[] intents, Bundle options) {
		if (checkVersion(16)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Intent[].class, Bundle.class }, intents,options);
		}
	}

	@Override protected void onUserLeaveHint() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onTrimMemory(int level) {
		if (checkVersion(14)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, level);
		}
	}

	@Override public void setContentView(int layoutResID) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, layoutResID);
	}

	@Override public void setContentView(View view) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class }, view);
	}

	@Override public void setContentView(View view, ViewGroup.LayoutParams params) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class, ViewGroup.LayoutParams.class }, view,params);
	}

	@Override public void setFinishOnTouchOutside(boolean finish) {
		if(checkVersion(11)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { boolean.class }, finish);
		}
	}

	@Override public void onUserInteraction() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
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
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, int.class }, enterAnim,exitAnim);
	}

	@Override public void recreate() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, savedInstanceState);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, outState);
	}

	@Override public Object onRetainNonConfigurationInstance() {
		return invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MotionEvent.class }, event));
	}

	@Override public boolean onTrackballEvent(MotionEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MotionEvent.class }, event));
	}

	@Override public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, View.class, Menu.class }, featureId,view,menu));
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Menu.class }, menu));
	}

	@Override public void onProvideAssistData(Bundle data) {
		if(checkVersion(18)) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bundle.class }, data);
		}
	}

	@Override public boolean onSearchRequested() {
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
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MenuItem.class }, item));
	}

	@Override public void onOptionsMenuClosed(Menu menu) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Menu.class }, menu);
	}

	@Deprecated
	@Override protected void onPrepareDialog(int id, Dialog dialog) {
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
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
	}

	@Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, int.class, KeyEvent.class }, keyCode,repeatCount,event));
	}

	@Override public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		if (checkVersion(11)) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, KeyEvent.class }, keyCode,event));
		}
		return false;
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		if(checkVersion(12)) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { MotionEvent.class }, event));
		}
		return false;
	}

	@Override public void onDetachedFromWindow() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public boolean onMenuOpened(int featureId, Menu menu) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Menu.class }, featureId,menu));
	}

	@Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, MenuItem.class }, featureId,item));
	}

	@Override public boolean onNavigateUp() {
		if(checkVersion(16)) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}

	@Override public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Bitmap.class, Canvas.class }, outBitmap,canvas));
	}

	@Override public CharSequence onCreateDescription() {
		return (CharSequence) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public View onCreatePanelView(int featureId) {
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
		return (Dialog) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class }, id);
	}

	@Deprecated
	@Override protected Dialog onCreateDialog(int id, Bundle args) {
		return (Dialog) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, Bundle.class }, id,args);
	}

	@Override public View onCreateView(String name, Context context, AttributeSet attrs) {
		return (View) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { String.class, Context.class, AttributeSet.class }, name, context, attrs);
	}

	@Override
	public View onCreateView(View parent, String name, Context context,AttributeSet attrs) {
		if(Build.VERSION.SDK_INT >= 11) {
			return (View) invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { View.class, String.class, Context.class, AttributeSet.class }, parent, name,context,attrs);
		}
		return null;
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Configuration.class }, newConfig);
	}

	@Override public void onBackPressed() {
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
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { int.class, int.class, Intent.class }, requestCode,resultCode,data);
	}

	@Override protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] { Activity.class , CharSequence.class}, childActivity,title);
	}
	
	@Override public boolean isChangingConfigurations() {
		
		if(Build.VERSION.SDK_INT >= 11) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}
	
	@Override public boolean isDestroyed() {
		
		if(Build.VERSION.SDK_INT >= 17) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}
	
	@Override public boolean isFinishing() {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	 
	@Override public boolean isTaskRoot() {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public boolean moveTaskToBack(boolean nonRoot) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {boolean.class},nonRoot));
	}
	
	@Override public boolean isImmersive() {
		if (Build.VERSION.SDK_INT >= 18) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
		}
		return false;
	}
	
	@Override public boolean navigateUpTo(Intent upIntent) {
		if (Build.VERSION.SDK_INT >= 16) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Intent.class},upIntent));
		}
		return false;
	}
	
	@Override public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
		if (Build.VERSION.SDK_INT >= 16) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Activity.class, Intent.class},child,upIntent));
		}
		return false;
	}
	
	@Override public MenuInflater getMenuInflater() {
		return (MenuInflater)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public Intent getParentActivityIntent() {
		return (Intent)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public WindowManager getWindowManager() {
		return (WindowManager)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public Window getWindow() {
		return (Window)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public boolean hasWindowFocus() {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public void invalidateOptionsMenu() {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public int getRequestedOrientation() {
		return Integer.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public int getTaskId() {
		return Integer.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null));
	}
	
	@Override public SharedPreferences getPreferences(int mode) {
		return (SharedPreferences)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class},mode);
	}

	@Override public Intent getIntent() {
		return (Intent)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Override public View getCurrentFocus() {
		return (View)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}
	
	@Deprecated
	@Override public Object getLastNonConfigurationInstance() {
		Object object = invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
		return object;
	}

	@Override public LayoutInflater getLayoutInflater() {
		return (LayoutInflater)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public String getLocalClassName() {
		String localClassName = "" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
		return localClassName;
	}

	@Override public ComponentName getComponentName() {
		return (ComponentName)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
	}

	@Override public int getChangingConfigurations() {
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
		return (View)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class},id);
	}

	@Override public void finishActivity(int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class},requestCode);
	}

	@Override public void finishActivityFromChild(Activity child,int requestCode) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {Activity.class,int.class},child,requestCode);
	}

	@Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer,String[] args) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {String.class,FileDescriptor.class,PrintWriter.class,String[].class},prefix,fd,writer,args);
	}

	@Override public void finishAffinity() {
		
		if(Build.VERSION.SDK_INT >= 16) {
			invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), null);
		}
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {KeyEvent.class},event));
	}

	@Override public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		if(Build.VERSION.SDK_INT >= 11) {
			return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {KeyEvent.class},event));
		}
		return false;
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {MotionEvent.class},ev));
	}

	@Override public boolean dispatchTrackballEvent(MotionEvent ev) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {MotionEvent.class},ev));
	}

	@Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return Boolean.valueOf("" + invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {AccessibilityEvent.class},event));
	}

	@Override public void addContentView(View view, ViewGroup.LayoutParams params) {
		invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {View.class,ViewGroup.LayoutParams.class},view,params);
	}

	@Override public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		
		if(Build.VERSION.SDK_INT >= 12) {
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
		return (PendingIntent)invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {int.class,Intent.class,int.class},requestCode,data,flags);
	}

	@Override public Object getSystemService(String name) {
		
		setContent();
		Object object = invokeContentMethod(mContent, Thread.currentThread().getStackTrace()[2].getMethodName(), new Class<?>[] {String.class},name);
		return object;
	}

	@SuppressLint("NewApi") @Override public Object invokeSuperMethod(int action,Object[] args) throws IntentSender.SendIntentException {
		
		switch(action) {
		case 10:super.onCreate((Bundle)args[0]);break;
		case 15:super.onNewIntent((Intent)args[0]);break;
		case 20:super.onStart();break;
		case 25:super.onRestart();break;
		case 30:super.onResume();break;
		case 40:super.onPause();break;
		case 50:super.onStop();break;
		case 60:super.onDestroy();break;
		case 100:return super.onKeyDown(Integer.valueOf(String.valueOf(args[0])),(KeyEvent)args[1]);
		case 110:super.onCreateContextMenu((ContextMenu)args[0],(View)args[1],(ContextMenu.ContextMenuInfo)args[2]);break;
		case 120:super.finish();break;
		case 130:super.unregisterForContextMenu((View)args[0]);break;
		case 135:super.triggerSearch(String.valueOf(args[0]),(Bundle)args[1]);break;
		case 140:super.takeKeyEvents(Boolean.valueOf(""+args[0]));break;
		case 145:return super.startNextMatchingActivity((Intent)args[0]);
		case 150:super.stopManagingCursor((Cursor)args[0]);break;
		case 155:super.startSearch(String.valueOf(args[0]),objectToBoolean(args[1]),objectToBundle(args[2]),objectToBoolean(args[3]));break;
		case 160:if(checkVersion(16)) {
			return super.startNextMatchingActivity((Intent)args[0],(Bundle)args[1]);
		}
		break;
		case 165:if(checkVersion(16)) {
			super.startActivities((Intent[])args[0],(Bundle)args[1]);
		}
		break;
		case 170:super.startActivity((Intent)args[0]);break;
		case 175:super.startManagingCursor((Cursor)args[0]);break;
		case 180:if(checkVersion(16)) {
			super.startActivity((Intent)args[0],(Bundle)args[1]);
		}
		break;
		case 185:super.startActivityForResult((Intent)args[0],Integer.valueOf(""+args[1]));break;
		case 190:if(checkVersion(16)) {
			super.startActivityForResult((Intent)args[0],Integer.valueOf(""+args[1]),(Bundle)args[2]);
		}
		break;
		case 195:if(checkVersion(16)) {
			super.startActivityFromChild((Activity)args[0],(Intent)args[1],Integer.valueOf(""+args[2]),(Bundle)args[3]);
		}
		break;
		case 200:super.startActivityFromChild((Activity)args[0],(Intent)args[1],Integer.valueOf(""+args[2]));break;
		case 215:return super.startActivityIfNeeded((Intent)args[0],objectToInt(args[1]));
		case 220:if(checkVersion(16)) {
			return super.startActivityIfNeeded((Intent)args[0],objectToInt(args[1]),(Bundle)args[2]);
		}
		return null;
		case 225:if(checkVersion(16)) {
			super.startIntentSender((IntentSender)args[0],(Intent)args[1],objectToInt(args[2]),objectToInt(args[3]),objectToInt(args[4]),(Bundle)args[5]);
		}
		break;
		case 230:super.startIntentSender((IntentSender)args[0],(Intent)args[1],objectToInt(args[2]),objectToInt(args[3]),objectToInt(args[4]));break;
		case 235:if(checkVersion(16)) {
			super.startIntentSenderForResult((IntentSender)args[0],objectToInt(args[1]),objectToIntent(args[2]),objectToInt(args[3]),objectToInt(args[4]),objectToInt(args[5]),objectToBundle(args[6]));
		}
		break;
		case 240:super.startIntentSenderForResult((IntentSender)args[0],objectToInt(args[1]),objectToIntent(args[2]),objectToInt(args[3]),objectToInt(args[4]),objectToInt(args[5]));break;
		case 245:super.startIntentSenderFromChild((Activity)args[0],(IntentSender)args[1],objectToInt(args[2]),objectToIntent(args[3]),objectToInt(args[4]),objectToInt(args[5]),objectToInt(args[6]));break;
		case 250:if(checkVersion(16)) {
			super.startIntentSenderFromChild((Activity)args[0],(IntentSender)args[1],objectToInt(args[2]),objectToIntent(args[3]),objectToInt(args[4]),objectToInt(args[5]),objectToInt(args[6]),objectToBundle(args[7]));
		}
		break;
		case 255:super.setIntent(objectToIntent(args[0]));break;
		case 260:super.setVisible(objectToBoolean(args[0]));break;
		case 265:super.setRequestedOrientation(objectToInt(args[0]));break;
		case 270:super.setTitle((CharSequence)args[0]);break;
		case 275:super.setTitle(objectToInt(args[0]));break;
		case 280:super.setTitleColor(objectToInt(args[0]));break;
		case 285:if(checkVersion(18)) {
			super.setImmersive(objectToBoolean(args[0]));
		}
		break;
		case 290:if(checkVersion(16)) {
			return super.shouldUpRecreateTask(objectToIntent(args[0]));
		}
		return null;
		case 300:
			if (checkVersion(11)) {
				super.startActivities((Intent[]) args[0]);
			}
			break;
		case 305:super.onUserLeaveHint();break;
		case 310:if(checkVersion(14)) {
			super.onTrimMemory(objectToInt(args[0]));
		}
		break;
		case 315:super.setContentView(objectToInt(args[0]));break;
		case 320:super.setContentView((View)args[0]);break;
		case 325:super.setContentView((View)args[0],(ViewGroup.LayoutParams)args[1]);break;
		case 330:if(checkVersion(11)) {
			super.setFinishOnTouchOutside(objectToBoolean(args[0]));
		}
		break;
		case 335:super.onUserInteraction();break;
		case 340:super.onWindowAttributesChanged((WindowManager.LayoutParams)args[0]);break;
		case 345:super.onWindowFocusChanged(objectToBoolean(args[0]));break;
		case 350:super.openOptionsMenu();break;
		case 355:super.registerForContextMenu((View)args[0]);break;
		case 360:super.openContextMenu((View)args[0]);break;
		case 365:super.overridePendingTransition(objectToInt(args[0]),objectToInt(args[1]));break;
		case 370:if(checkVersion(11)) {
			super.recreate();
		}
		break;
		case 380:super.onRestoreInstanceState(objectToBundle(args[0]));break;
		case 385:super.onSaveInstanceState(objectToBundle(args[0]));break;
		case 390:return super.onRetainNonConfigurationInstance();
		case 395:return super.onTouchEvent((MotionEvent)args[0]);
		case 400:return super.onTrackballEvent((MotionEvent)args[0]);
		case 405:return super.onPreparePanel(objectToInt(args[0]),(View)args[1],(Menu)args[2]);
		case 410:return super.onPrepareOptionsMenu((Menu)args[0]);
		case 415:if(checkVersion(18)) {
			super.onProvideAssistData(objectToBundle(args[0]));
		}
		break;
		case 420:return super.onSearchRequested();
		case 425:super.onTitleChanged((CharSequence)args[0],objectToInt(args[1]));break;
		case 430:if(checkVersion(16)) {
			return super.onNavigateUpFromChild((Activity)args[0]);
		}
		return null;
		case 435:super.onPostCreate(objectToBundle(args[0]));break;
		case 440:super.onPostResume();break;
		case 445:super.onPanelClosed(objectToInt(args[0]),(Menu)args[1]);break;
		case 450:return super.onOptionsItemSelected((MenuItem)args[0]);
		case 455:super.onOptionsMenuClosed((Menu)args[0]);break;
		case 460:super.onPrepareDialog(objectToInt(args[0]),(Dialog)args[1]);break;
		case 465:super.onPrepareDialog(objectToInt(args[0]),(Dialog)args[1],objectToBundle(args[2]));break; 
		case 475:super.onLowMemory();break;
		case 480:return super.onKeyLongPress(objectToInt(args[0]),(KeyEvent)args[1]);
		case 485:return super.onKeyUp(objectToInt(args[0]),(KeyEvent)args[1]);
		case 490:return super.onKeyMultiple(objectToInt(args[0]),objectToInt(args[1]),(KeyEvent)args[2]);
		case 495:if(checkVersion(11)) {
			return super.onKeyShortcut(objectToInt(args[0]),(KeyEvent)args[1]);
		}
		return null;
		case 500:if(checkVersion(12)) {
			return super.onGenericMotionEvent((MotionEvent)args[0]);
		}
		return null;
		case 505:super.onDetachedFromWindow();break;
		case 510:return super.onMenuOpened(objectToInt(args[0]),(Menu)args[1]);
		case 515:return super.onMenuItemSelected(objectToInt(args[0]),(MenuItem)args[1]);
		case 520:if(checkVersion(16)) {
			return super.onNavigateUp();
		}
		return null;
		case 525:return super.onCreateThumbnail((Bitmap)args[0], (Canvas)args[1]);
		case 530:return super.onCreateDescription();
		case 535:return super.onCreatePanelView(objectToInt(args[0]));
		case 540:return super.onCreatePanelMenu(objectToInt(args[0]),(Menu)args[1]);
		case 545:return super.onCreateOptionsMenu((Menu)args[0]);
		case 550:return super.onCreateDialog(objectToInt(args[0]));
		case 555:return super.onCreateDialog(objectToInt(args[0]),objectToBundle(args[1]));
		case 565:if(checkVersion(11)) {
			return super.onCreateView((View)args[0],String.valueOf(args[1]),(Context)args[2],(AttributeSet)args[3]);
		}
		return null;
		case 570:return super.onCreateView(String.valueOf(args[0]),(Context)args[1],(AttributeSet)args[2]);
		case 575:super.onConfigurationChanged((Configuration)args[0]);break;
		case 585:super.onBackPressed();break;
		case 590:super.onContentChanged();break;
		case 595:super.onAttachedToWindow();break;
		case 600:return super.onContextItemSelected((MenuItem)args[0]);
		case 605:super.onContextMenuClosed((Menu)args[0]);break;
		case 610:super.onApplyThemeResource((Resources.Theme)args[0],objectToInt(args[1]),objectToBoolean(args[2]));break;
		case 615:super.onActivityResult(objectToInt(args[0]),objectToInt(args[1]),objectToIntent(args[2]));break;
		case 620:super.onChildTitleChanged((Activity)args[0], (CharSequence)args[1]);break;
		case 625:
			if (checkVersion(11)) {
				return super.isChangingConfigurations();
			}
			return null;
		case 630:
			if (checkVersion(17)) {
				return super.isDestroyed();
			}
			return null;
		case 635:
			return super.isFinishing();
		case 640:
			return super.isTaskRoot();
		case 645:
			return super.moveTaskToBack(objectToBoolean(args[0]));
		case 650:
			if (checkVersion(18)) {
				return super.isImmersive();
			}return null;
		case 655:
			if (checkVersion(16)) {
				return super.navigateUpTo(objectToIntent(args[0]));
			}return null;
		case 660:
			if (checkVersion(16)) {
				return super.navigateUpToFromChild((Activity)args[0],objectToIntent(args[1]));
			}return null;
		case 675:
			return super.getMenuInflater();
		case 680:
			if (checkVersion(16)) {
				return super.getParentActivityIntent();
			}return null;
		case 685:
			return super.getWindowManager();
		case 690:
			return super.getWindow();
		case 695:
			return super.hasWindowFocus();
		case 700:
			if (checkVersion(11)) {
				super.invalidateOptionsMenu();
			}break;
		case 705:
			return super.getRequestedOrientation();
		case 710:
			return super.getTaskId();
		case 715:
			return super.getPreferences(objectToInt(args[0]));
		case 720:
			return super.getSystemService(String.valueOf(args[0]));
		case 725:
			return super.getIntent();
		case 730:
			if (checkVersion(11)) {
				return super.getLoaderManager();
			}return null;
		case 735:
			return super.getCurrentFocus();
		case 740:
			return super.getLastNonConfigurationInstance();
		case 745:
			if (checkVersion(11)) {
				return super.getFragmentManager();
			}return null;
		case 750:
			return super.getLayoutInflater();
		case 755:
			return super.getLocalClassName();
		case 760:
			return super.getComponentName();
		case 765:
			return super.getChangingConfigurations();
		case 770:
			if (checkVersion(11)) {
				return super.getActionBar();
			}return null;
		case 775:
			return super.getCallingPackage();
		case 780:
			return super.getCallingActivity();
		case 785:
			super.finishFromChild((Activity)args[0]);break;
		case 790:
			return super.findViewById(objectToInt(args[0]));
		case 795:
			super.finishActivity(objectToInt(args[0]));break;
		case 800:
			super.finishActivityFromChild((Activity)args[0],objectToInt(args[1]));break;
		case 805:
			if (checkVersion(11)) {
				super.dump(String.valueOf(args[0]),(FileDescriptor)args[1],(PrintWriter)args[2],(String[])args[3]);
			}break;
		case 810:
			if (checkVersion(16)) {
				super.finishAffinity();
			}return null;
		case 815:
			return super.dispatchKeyEvent((KeyEvent)args[0]);
		case 820:
			if (checkVersion(11)) {
				return super.dispatchKeyShortcutEvent((KeyEvent)args[0]);
			}return null;
		case 825:
			return super.dispatchTouchEvent((MotionEvent)args[0]);
		case 830:
			return super.dispatchTrackballEvent((MotionEvent)args[0]);
		case 835:
			return super.dispatchPopulateAccessibilityEvent((AccessibilityEvent)args[0]);
		case 840:
			super.addContentView((View)args[0],(ViewGroup.LayoutParams)args[1]);break;
		case 845:
			if (checkVersion(12)) {
				return super.dispatchGenericMotionEvent((MotionEvent)args[0]);
			}return null;
		case 850:
			super.closeOptionsMenu();break;
		case 855:
			super.closeContextMenu();break;
		case 860:
			return super.createPendingResult(Integer.valueOf(""+args[0]),(Intent)args[1],Integer.valueOf(""+args[2]));
		default:
			break;
		}
		return null;
	}

	@Override
	public Object invokeContentMethod(Object invoke_object, String method_name,
			Class<?>[] assignable_class, Object... invoke_argument) {
		
		Class<?> base_class = invoke_object.getClass();
		
		do {
			base_class = base_class.getSuperclass();
		}while(!"AsauBaseActivityContent".equals(base_class.getSimpleName()));
		
		try {
			Method method = base_class.getDeclaredMethod(method_name,assignable_class);
			method.setAccessible(true);
			return method.invoke(invoke_object, invoke_argument);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		}
	}

	public boolean checkVersion(int version) {
		return Build.VERSION.SDK_INT >= version;
	}

	public int objectToInt(Object value) {
		return Integer.valueOf(""+value);
	}

	public Intent objectToIntent(Object value) {
		return (Intent) value;
	}

	public Bundle objectToBundle(Object value) {
		return (Bundle) value;
	}

	public boolean objectToBoolean(Object value) {
		return Boolean.valueOf(""+value);
	}

	public abstract Object initContent(Bundle args);

}
