/*
 * Runs the online display screen, which keeps a device's content in step with a server and plays
 * it full screen. Each resume rebuilds the views and starts three things: a device sign-up and
 * sync task, a once-a-minute poll of the server, and a Faye socket on port 9292 subscribed to
 * /device. The socket can push "update" or "screenshot" messages. AsyncSignUpDevice fetches or
 * registers the device JSON, caches it offline, and parses it with this activity as the callback.
 * It then returns an UpdateStatus that its onPostExecute turns into a screen switch, a sync
 * overlay, a reload, a relaunch or a play check. onStartPlay must run before play(), because it
 * builds the wrapper that play() fills. onPause tears all of this down again.
 */
package cc.ralnovik;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnovik.component.BaseComponent;
import cc.ralnovik.component.BaseComponentWrapper;
import cc.ralnovik.component.ComponentWrapper_Type01;
import cc.ralnovik.component.ImageVideoPlayComponent;
import cc.ralnovik.component.WeatherComponent;
import cc.ralnovik.component.WebViewComponent;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.DataParser;
import cc.ralnovik.data.MediaUtil;
import cc.ralnovik.data.WidgetData;
import cc.ralnovik.net.InternetDecetor;
import cc.ralnovik.net.RestData;
import cc.ralnovik.net.RestManager;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.saulpower.fayeclient.FayeClient;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineModeActivity extends BaseActivity implements PlayComponentCallback {
	/**
	 * Set by hideSystemUI; it stays 0 until init runs, so onWindowFocusChanged re-applies the
	 * immersive flags only after the first init.
	 */
	private int mCurrentApiVersion;
	
	public final String TAG = getClass().getSimpleName();
	private Context mContext;
	/**
	 * Pointed at this activity in init and handed to DataParser.parseData as its play callback.
	 */
	public static PlayComponentCallback mCallback;
	private Activity mActivity;

	private RestManager mRestManager;
	private SocketManager mSocketManager;

	/**
	 * These views are static so the static showSyncProgressLayout, hideSyncProgressLayout and
	 * showStatus can reach them; init reassigns them every time setContentView runs.
	 */
	private static View mMask;
	private static RelativeLayout mSyncLayout;
	private static LinearLayout mStatusLayout;
	private static TextView mStatusText;

	/**
	 * mSyncTimer runs the minute poll from syncToServer, mTimer runs checkPlayList's alarm check,
	 * and deinit cancels and clears all three.
	 */
	private Timer mSyncTimer;
	private Timer mTimer;
	private Timer mConetorTimer;

	private static DonutProgress mDonutProgress;
	private TextView mPercentageText;
	private static RelativeLayout mMainView;
	/**
	 * While true, hideSyncProgressLayout returns at once and leaves the sync overlay up.
	 */
	private static boolean mLockSyncProgress;
	/**
	 * Built by play(): one component per supported widget, plus a null entry for each null widget.
	 */
	private static ArrayList<BaseComponent> mComponentList;

	//AsyncTask
	private AsyncSignUpDevice mAsyncSignUp = null;
	private AsyncFayeConnect mASyncFayeConnect;

	private static Bitmap mScreenshot;
	private static Bitmap mBackgroundBitmap;
	/**
	 * Request time of the last screenshot taken, so a repeated message for the same request is not
	 * captured twice.
	 */
	private static int mScreenshotRequestAt;

	/**
	 * Holds whatever DataParser.parseData returned on the last parse.
	 */
	private String mCurrentJsonString = "";
	/**
	 * True while a sign-up/sync task is in flight; it is set before a task starts and cleared in
	 * its onPostExecute, which stops overlapping syncs.
	 */
	private boolean mServerSync = false;
	private boolean mIsFayeConnected = false;
	/**
	 * Becomes true after the first NeedUpdate or ResourceReload; from then on Fail and NoData no
	 * longer send the user to the setup screens.
	 */
	private boolean mIsUpdateSuccess;
	/**
	 * Guards onStartPlay so the layout is rebuilt once per sync cycle; it is cleared when a new
	 * sync starts or when parsing finds an update.
	 */
	private static boolean sIsPlaying;

	private static BaseComponentWrapper mWrapper;
	
	/**
	 * Set by the first NoNeedUpdate result; a second one while still not playing forces
	 * onStartPlay.
	 */
	private boolean isOverMinuteNotPlay = false;
	private static final int SECOND = 1000;

	private static final String REBOOT_TIME = "reboot_time";
	private static final String REBOOT_SHAREPREFERENCE = "reboot_sharepreference";

	/**
	 * Result of AsyncSignUpDevice.doInBackground; each value picks one branch in its
	 * onPostExecute.
	 */
	private enum UpdateStatus {
		Fail, NeedUpdate, NoNeedUpdate, ResourceReload, NoData, Relaunch
	}

	private enum SyncStatus {
		Success, Fail
	}

	/**
	 * On a connectivity change it marks the socket as disconnected when there is no usable
	 * network, and otherwise schedules a delayed reconnect.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				if (manager == null || manager.getActiveNetworkInfo() == null
						|| !manager.getActiveNetworkInfo().isConnectedOrConnecting()) {
					mIsFayeConnected = false;
				} else {
					reconnectFaye();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Mirrors onResume: deinit releases what init created, and the receiver registered in onResume
	 * is unregistered here so the pair stays balanced.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		RalnovikUtils.isIllegalFinish(this, 1);
		Log.d("CrashDebug", "onPause");
		deinit();
		RalnovikUtils.setLookRunning(false);
		unregisterReceiver(receiver);
	}

	/**
	 * Clears the in-flight flag so the check in init always starts a fresh sign-up task, then
	 * rebuilds the whole screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RalnovikUtils.isIllegalFinish(this, 0);
		if(isServerSync()){
			setServerSync(false);
		}

		isOverMinuteNotPlay = false;
		RalnovikUtils.resetSyncCacheLock();
		init();
		RalnovikUtils.setLookRunning(true);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Synchronized because the flag is read and written from both the UI thread and the Timer
	 * thread.
	 */
	private synchronized boolean isServerSync(){
		return mServerSync;
	}
	
	private synchronized void setServerSync(boolean isServerSync){
		mServerSync = isServerSync;
	}
	
	/**
	 * When a password is set, back opens the number dialog with that password and its length
	 * instead of leaving.
	 */
	@Override
	public void onBackPressed(){
		if(!TextUtils.isEmpty(RalnovikUtils.getPassword())){
			NumberDialog dialog = new NumberDialog(mContext, R.style.PopupDialog, mActivity, RalnovikUtils.getPassword(), RalnovikUtils.getPassword().length());
			dialog.show();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("UpdateDebug", "onStart");
		mContext = this;
		AppTracker.startTracker(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("UpdateDebug", "onStop");
		RalnovikDebug.flushLogs();
		AppTracker.stopTracker(this);
		if(mWrapper != null){
			mWrapper.onStop(this);
		}
	}
	
	/**
	 * On KitKat and later it enters sticky immersive full screen. The listener puts the flags back
	 * whenever the system bars come back, which shows as a cleared FULLSCREEN bit.
	 */
	@SuppressLint("NewApi")
	private void hideSystemUI() {
		mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;
		
		if (mCurrentApiVersion >= android.os.Build.VERSION_CODES.KITKAT ) {
			getWindow().getDecorView().setSystemUiVisibility(      
				    	View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
				    	| View.SYSTEM_UI_FLAG_FULLSCREEN  
				    	| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

			final View decorView = getWindow().getDecorView();  
			decorView  
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {  
					@Override  
					public void onSystemUiVisibilityChange(int visibility) {  
						if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){  
							decorView.setSystemUiVisibility(  
								    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
					    			| View.SYSTEM_UI_FLAG_FULLSCREEN  
					    			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  
				    				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						}  
					}  
				}); 	
		} 
	}
	
	/**
	 * Re-applies immersive mode when the window regains focus, for example after a dialog closes.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {  
		super.onWindowFocusChanged(hasFocus);  
		if ( mCurrentApiVersion >= android.os.Build.VERSION_CODES.KITKAT &&  hasFocus) {  
			getWindow().getDecorView().setSystemUiVisibility(  
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
					| View.SYSTEM_UI_FLAG_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); 
		}	
	}	
	
	/**
	 * Only logs; all setup is in init, which onResume calls, so the screen is rebuilt on every
	 * resume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CrashDebug", "onCreate");
		RalnovikDebug.LogD(TAG, "onCreate()");
	}

	/**
	 * Wires the fresh views, starts the sync task, the minute poll and the socket; deinit undoes
	 * each part.
	 */
	private void init() {
		mContext = this;
		RalnovikUtils.sOnlineModeActivity = this;
		RalnovikUtils.CURRENT_MODE = RalnovikUtils.MODE.NET;

		setContentView(R.layout.activity_online_mode);
		hideSystemUI();

		mMainView = (RelativeLayout)findViewById(R.id.online_mainview);
		mSyncLayout = (RelativeLayout) findViewById(R.id.sync_layout);
		mDonutProgress = (DonutProgress) findViewById(R.id.sync_progress);
		mDonutProgress.setText("");
		mPercentageText = (TextView) findViewById(R.id.percentage_text);
		mPercentageText.setVisibility(View.VISIBLE);
		
		mStatusLayout = (LinearLayout)findViewById(R.id.status_layout);
		mStatusText = (TextView)findViewById(R.id.status_text);
		mMask = findViewById(R.id.mask);
		
		if(RalnovikUtils.DEBUG){
			TextView textView = (TextView)findViewById(R.id.debug_Log_output);
			if(textView != null){
				textView.setVisibility(View.VISIBLE);
				textView.setText("Start log");
				textView.invalidate();
				RalnovikDebug.setView(textView, OnlineModeActivity.this);
			}
		}

		// Drops a screenshot bitmap left over from the previous session before the new views
		// exist.
		if(mScreenshot != null){
			mScreenshot.recycle();
			mScreenshot = null;
		}
		
		mRestManager = RestManager.getInstance(this);
		mContext = OnlineModeActivity.this;
		mActivity = OnlineModeActivity.this;
		mCallback = OnlineModeActivity.this;
		mSyncLayout.setVisibility(View.VISIBLE);
		// Progress may be reported off the UI thread, so view updates are posted. The ring and
		// label appear only while DownloadProgressManager reports itself visible, and the
		// percentage is written only once the ring is shown.
		DownloadProgressManager.setPercentageListener(new DownloadProgressManager.PercentageListener() {
			@Override
			public void onUpdated(final int percentage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDonutProgress.getVisibility() != View.VISIBLE && DownloadProgressManager.isVisiable()) {
							mDonutProgress.setVisibility(View.VISIBLE);
						}

						if (mPercentageText.getVisibility() != View.VISIBLE && DownloadProgressManager.isVisiable()) {
							mPercentageText.setVisibility(View.VISIBLE);
						}

						if (mDonutProgress.getVisibility() == View.VISIBLE) {
							mDonutProgress.setProgress(percentage);
							mPercentageText.setText(String.valueOf(percentage) + "%");
						}
					}
				});
			}
		});
		
		// Makes the next parse run the one-time activation check in doInBackground.
		RalnovikUtils.sNeedCheckActivie = true;
		sIsPlaying = false;

		RalnovikUtils.setSyncData(false);
		
		// Starts a sign-up only when none is in flight; the single false argument means onlyCheck
		// is false and needCheck keeps its default of true.
		if (!isServerSync()) {
			setServerSync(true);
			mAsyncSignUp = new AsyncSignUpDevice(mContext);
			mAsyncSignUp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, false);
		}
		syncToServer(true);
		URI uri = null;
		try {
			// The socket endpoint is the configured host on port 9292 at path /faye; if the URI is
			// malformed, no socket is opened.
			uri = new URI(RalnovikUtils.getHost() + ":9292/faye");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		Handler handler = new Handler();

		if (uri != null) {
			mSocketManager = SocketManager.getInstance(mContext, handler, uri,
					"/device");

			mSocketManager
					.setFayeListener(mFayeListener);
			mSocketManager.connectToServer(null);
		}
	}

	/**
	 * Handles server pushes. "update" starts a data sync. "screenshot" captures only when the
	 * updated time is 0 or older than the request; for example, request 200 with update 150
	 * captures, while request 150 with update 200 is ignored.
	 */
	private FayeClient.FayeListener mFayeListener = new FayeClient.FayeListener() {

		@Override
		public void messageReceived(JSONObject message) {
			if (null != message && message.has("action")) {

				try {
					String action = message.getString("action");

					if (!TextUtils.isEmpty(action)) {
						if (action.equals("update")) {
							// start download content to the other thread.
							syncData();
						} else if (action.equals("screenshot")) {
							int screenshotRequestAt = message
									.getInt("screenshot_requested_at");
							int screenshotUpdateAt = message
									.getInt("screenshot_updated_at");
							if (screenshotUpdateAt == 0
									|| screenshotRequestAt > screenshotUpdateAt) {
								takeScreenshot(screenshotRequestAt,
										screenshotUpdateAt);
							}
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void connectedToServer() {
			if(mContext != null){
				AppTracker.logFayeConnected(mContext);
			}
			mIsFayeConnected = true;
		}

		// Marks the socket down and schedules a retry through AsyncFayeConnect.
		@Override
		public void disconnectedFromServer() {
			mIsFayeConnected = false;
			reconnectFaye();
		}

		@Override
		public void subscribedToChannel(String channel) {
		}

		@Override
		public void subscriptionFailedWithError(String error) {
		}
	};

	/**
	 * Starts AsyncFayeConnect, which waits about 5 seconds and then reconnects only if the socket
	 * is still down and the activity is still live.
	 */
	private void reconnectFaye() {
		mASyncFayeConnect = null;
		if (mASyncFayeConnect == null) {
			mASyncFayeConnect = new AsyncFayeConnect();
			mASyncFayeConnect.execute();
		}
	}

	/**
	 * Does nothing while a sync is in flight. Otherwise it replaces any earlier task with one
	 * running onlyCheck false and needCheck true, and setSyncData(true) makes the parse compare
	 * versions first.
	 */
	private void syncData() {
		if (!isServerSync()) {
			setServerSync(true);
			RalnovikUtils.setSyncData(true);
			if (mAsyncSignUp == null) {
				mAsyncSignUp = new AsyncSignUpDevice(mContext);
				mAsyncSignUp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						false, true);
			} else {
				if (!mAsyncSignUp.isCancelled()) {
					mAsyncSignUp.cancel(true);
				}
				mAsyncSignUp = new AsyncSignUpDevice(mContext);
				mAsyncSignUp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						false, true);
			}
			sIsPlaying = false;
			isOverMinuteNotPlay = false;
		}
	}

	/**
	 * Releases what init created: components, bitmaps, download and sign-up tasks, timers and the
	 * socket.
	 */
	@SuppressLint("NewApi")
	private void deinit() {
		deinitComponentList();
		if (mBackgroundBitmap != null) {
			mBackgroundBitmap.recycle();
		}
		
		// Walks backwards so removeAt does not shift entries that have not been visited yet.
		for(int i=RalnovikUtils.sDownloadResAsyncTaskList.size()-1; i>=0; i--){
			if(!RalnovikUtils.sDownloadResAsyncTaskList.valueAt(i).isCancelled()){
				RalnovikUtils.sDownloadResAsyncTaskList.valueAt(i).cancel(true);
				RalnovikUtils.sDownloadResAsyncTaskList.removeAt(i);
			}
		}

		if (mAsyncSignUp != null) {
			mAsyncSignUp.cancel(true);
			mAsyncSignUp = null;
		}

		if (mSyncTimer != null) {
			mSyncTimer.cancel();
			mSyncTimer = null;
		}
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mConetorTimer != null) {
			mConetorTimer.cancel();
			mConetorTimer = null;
		}

		if (mSocketManager != null) {
			mSocketManager.clear();
			mSocketManager = null;
		}

		if(mScreenshot != null){
			mScreenshot.recycle();
			mScreenshot = null;
		}

		// With the context cleared, play() and the network branch of the minute poll do nothing.
		mContext = null;

		RalnovikUtils.setSyncData(false);
		RalnovikUtils.sOnlineModeActivity = null;
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * Lets each component free its own resources before the list is dropped; null placeholders are
	 * skipped.
	 */
	private void deinitComponentList() {
		if(mComponentList != null){
			for(BaseComponent component : mComponentList){
				if(component != null){
					component.cleanResources();
				}
			}
			
			mComponentList.clear();
			mComponentList = null;
		}		
	}
	
	/**
	 * Ends the process when this is the last activity left.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("CrashDebug", "onDestroy");
		RalnovikUtils.resetSyncCacheLock();
		if (RalnovikUtils.isLastActivity()) {
			System.exit(0);
		}
	}	
	
	@SuppressLint("NewApi")
	public static void showSyncProgressLayout(){
		if (mSyncLayout != null)
		{
			mSyncLayout.setVisibility(View.VISIBLE);
		}
	}

	public static void lockSyncProgress( boolean lock ){
		mLockSyncProgress = lock;
	}
	
	/**
	 * Fades the mask from opaque to clear over 3 seconds, then hides both the mask and the sync
	 * layout.
	 */
	@SuppressLint("NewApi")
	public static void hideSyncProgressLayout(){
		if (mLockSyncProgress ) return;

		if(mSyncLayout != null && mSyncLayout.getVisibility() != View.GONE){
			mSyncLayout.setVisibility(View.GONE);
		}
		
		if(mMask != null){
			mMask.setAlpha(1.0f);
			mMask.setVisibility(View.VISIBLE);
			mMask.animate()
				.alpha(0.0f)
				.setDuration(3000)
				.setListener(new Animator.AnimatorListener() {
				
					@Override
					public void onAnimationStart(Animator arg0) {}
				
					@Override
					public void onAnimationRepeat(Animator arg0) {}
				
					@Override
					public void onAnimationEnd(Animator arg0) {
						mMask.setVisibility(View.GONE);
						mSyncLayout.setVisibility(View.GONE);						
					}
				
					@Override
					public void onAnimationCancel(Animator arg0) {}
				});						
		}		
	}

	/**
	 * Turns the current widget list into components by type. "player" and "image_player" get
	 * interval, transition and resources; "app" becomes a touchable player with a web or app
	 * redirect; "weather" and "web_page" get their own components. Other types add nothing. The
	 * components are then handed to the wrapper, which plays them.
	 */
	public void play(){
		if(mContext == null){ 
			return;
		}
		
		hideSyncProgressLayout();
		// The success notice shows only if no resources are still incomplete.
		showStatus(SyncStatus.Success);

		updateBackground();
		deinitComponentList();
		mComponentList = new ArrayList<BaseComponent>();
		
		for (int i = 0; i < DataManager.sDataCurrent.mWidgets.size(); i++) {
			if (DataManager.sDataCurrent.mWidgets.get(i) != null) {
				if (DataManager.sDataCurrent.mWidgets.get(i).getType().equals("player") ||
						DataManager.sDataCurrent.mWidgets.get(i).getType().equals("image_player")) {
					ImageVideoPlayComponent component = new ImageVideoPlayComponent(mContext);
					component.setInterval(DataManager.sDataCurrent.mWidgets.get(i).getInterval());
					component.setTransition(DataManager.sDataCurrent.mWidgets.get(i).getTransition());
					component.setResourceID(DataManager.sDataCurrent.mWidgets.get(i).getResourcesID(),
							DataManager.sDataCurrent.mWidgets.get(i).getImageRotations());
					
					if(component.isSupportTouch()){
						component.setTouchable(true);
					}
					
					mComponentList.add(component);
				}else if(DataManager.sDataCurrent.mWidgets.get(i).getType().equals("app")){
					ImageVideoPlayComponent component = new ImageVideoPlayComponent(mContext);
					component.setResourceID(DataManager.sDataCurrent.mWidgets.get(i).getResourcesID(),
							DataManager.sDataCurrent.mWidgets.get(i).getImageRotations());
					component.setTouchable(true);
					
					if(DataManager.sDataCurrent.mWidgets.get(i).getRedirectType() == WidgetData.REDIRET_TYPE.WEB){
						component.setRedirectType(BaseComponent.REDIRET_TYPE.WEB);
						component.setTargetUrl(DataManager.sDataCurrent.mWidgets.get(i).getTargetUrl());
					}else if(DataManager.sDataCurrent.mWidgets.get(i).getRedirectType() == WidgetData.REDIRET_TYPE.APP){
						component.setRedirectType(BaseComponent.REDIRET_TYPE.APP);
						component.setTargetPackageName(DataManager.sDataCurrent.mWidgets.get(i).getTargetPackageName());
						component.setTargetActivityName(DataManager.sDataCurrent.mWidgets.get(i).getTargetActivityName());
					}
					mComponentList.add(component);
				}else if(DataManager.sDataCurrent.mWidgets.get(i).getType().equals("weather")){
					WeatherComponent component = new WeatherComponent(mContext);
					component.setCities(DataManager.sDataCurrent.mWidgets.get(i).getCities());
					mComponentList.add(component);
				} else if (DataManager.sDataCurrent.mWidgets.get(i).getType()
						.equals("web_page")) {
					WebViewComponent component = new WebViewComponent(mContext);
					component.setURL(DataManager.sDataCurrent.mWidgets.get(i).getUrl());
					component.setTouchable(DataManager.sDataCurrent.mWidgets.get(i).getToucable());
					mComponentList.add(component);
				}
			} else {
				// A null widget still takes a slot, so later components keep their positions.
				mComponentList.add(null);
			}
		}
		// Releases the image lock that AsyncPlay took before syncing the cache.
		RalnovikUtils.setImageLock(false);
		// mWrapper comes from refreshLayout in onStartPlay, which runs before AsyncPlay calls this
		// method.
		mWrapper.addView(mComponentList);
		if (DataManager.sDataCurrent.mMarqueeEnable){
			mWrapper.setMarqueeText(mActivity);
		}
		mWrapper.play(mActivity);

		// A tap on the main view follows the playlist redirect. For APP with an activity name, the
		// class is package plus "." plus name, so "a.b" and "Main" give "a.b.Main". Without a
		// name, the package's launch intent is used, and it may be null. WEB opens WebViewActivity
		// with the url.
		if(WidgetData.REDIRET_TYPE.NONE != DataManager.sDataCurrent.mRedirectType){
			mMainView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0){
					if(mContext == null){ 
						return;
					}
					
					Intent intent = null;
					if(DataManager.sDataCurrent.mRedirectType == WidgetData.REDIRET_TYPE.APP){
						if(!TextUtils.isEmpty(DataManager.sDataCurrent.mActivityName)){
							intent = new Intent();
							intent.setComponent(new ComponentName(DataManager.sDataCurrent.mPackageName, 
									DataManager.sDataCurrent.mPackageName + "." + 
									DataManager.sDataCurrent.mActivityName));
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						}else{
							intent = 
									mContext.getPackageManager().getLaunchIntentForPackage(DataManager.sDataCurrent.mPackageName);
							if(intent != null){
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							}
						}	
					}else if(DataManager.sDataCurrent.mRedirectType == WidgetData.REDIRET_TYPE.WEB){
						intent = new Intent();
						intent.setClass(mContext, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url",DataManager.sDataCurrent.mUrl);
						bundle.putBoolean("about_us", false);
						intent.putExtras(bundle);			
					}
					
					if(intent != null){
						try{
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});			
		}
	}
	
	/**
	 * Posted to the UI thread. A background resource id other than -1 loads its "original" image;
	 * otherwise a non-zero colour is applied, and 0 leaves the background as it is.
	 */
	private void updateBackground(){
		runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				if(DataManager.sDataCurrent.mBackgroundResourceID != -1){
					try { 
						if(mWrapper != null){
							mBackgroundBitmap = MediaUtil.getImage(MediaUtil.getImagePathById(
									DataManager.sDataCurrent.mBackgroundResourceID, "original"));
							mWrapper.setBackground(new BitmapDrawable(mContext.getResources(), mBackgroundBitmap));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(DataManager.sDataCurrent.getBackgroundColor() != 0){
						if(mWrapper != null){
							mWrapper.setBackgroundColor(DataManager.sDataCurrent.getBackgroundColor());
							mWrapper.invalidate();
						}
					}
				}
			}
		});		
	}
	
	/**
	 * Created once per init. It clears the alarm lists, then every minute, after a first 60-second
	 * delay, compares every entry with the current hour and minute and calls reboot on a match.
	 */
	private void checkPlayList() {
		if (mTimer == null) {
			RalnovikUtils.ALARM_HOUR.clear();
			RalnovikUtils.ALARM_MINUTE.clear();

			mTimer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					Calendar current = Calendar.getInstance();
					final int hour = current.get(Calendar.HOUR_OF_DAY);
					final int minute = current.get(Calendar.MINUTE);

					for (int i = 0; i < RalnovikUtils.ALARM_HOUR.size(); i++) {
						if ((RalnovikUtils.ALARM_HOUR.get(i).intValue() == hour)
								&& (RalnovikUtils.ALARM_MINUTE.get(i).intValue() == minute)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									reboot();
								}
							});
						}
					}
				}
			};
			mTimer.scheduleAtFixedRate(task, 60 * SECOND, 60 * SECOND);
		}
	}
	
	/**
	 * Relaunches this activity with CLEAR_TOP and CLEAR_TASK. The time is stored first, so any
	 * further call within 30 seconds does nothing; for example, a call 10 seconds after the last
	 * relaunch is skipped.
	 */
	public void reboot() {
		if (checkRebootTime()) {
			SharedPreferences preference = getSharedPreferences(REBOOT_SHAREPREFERENCE, Context.MODE_PRIVATE);
			preference.edit().putLong(REBOOT_TIME, System.currentTimeMillis()).commit();
			Intent intent = getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			finish();
			startActivity(intent);
		}
	
	}

	/**
	 * Uses the absolute gap, so a clock set backwards is still measured by distance. With no
	 * stored time the default 0 makes the gap far larger than 30000 ms.
	 */
	private boolean checkRebootTime() {		
		SharedPreferences preference = getSharedPreferences(REBOOT_SHAREPREFERENCE, Context.MODE_PRIVATE);
		if(Math.abs(System.currentTimeMillis() - preference.getLong(REBOOT_TIME,
				 0)) > 30 * SECOND) {
			return true;
		} else {
			return false;
		}
	}	


	/**
	 * Runs only on the first call of a session while no timer exists. Each minute it checks the
	 * first alarm entry, and when online it asks the server for observations and may start a sync.
	 */
	private void syncToServer(boolean isFirst){
		if (isFirst && mSyncTimer == null) {
			mSyncTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Calendar current = Calendar.getInstance();
					int hour = current.get(Calendar.HOUR_OF_DAY);
					int minute = current.get(Calendar.MINUTE);
					Log.d("RebootDebut", "Current:" + hour + ":" + minute);
					Log.d("RebootDebut", "RalnovikUtils.ALARM_HOUR.size():" + RalnovikUtils.ALARM_HOUR.size());
					if (RalnovikUtils.ALARM_HOUR.size() > 0) {
						Log.d("RebootDebut", "check 0 is " + String.valueOf(RalnovikUtils.ALARM_HOUR.get(0)) +
								":" + String.valueOf(RalnovikUtils.ALARM_MINUTE.get(0)));
						

						if ((RalnovikUtils.ALARM_HOUR.get(0).intValue() == hour)
								&& (RalnovikUtils.ALARM_MINUTE.get(0).intValue() == minute)) {
							// Clearing the lists before rebooting stops the same entry from firing
							// again.
							RalnovikUtils.ALARM_HOUR.clear();
							RalnovikUtils.ALARM_MINUTE.clear();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									reboot();
								}
							});
						}
					}
					
					if (mContext != null && InternetDecetor.isConnectingToInternet(mContext)) {
						if (mRestManager != null) {
							RalnovikDebug.LogD(TAG, "feedbackAlive");
							JSONObject observationObject = null;

							try {
								// A failed request or bad JSON leaves observationObject null, so
								// this tick only logs.
								String alive = mRestManager.checkObservations();
								observationObject = new JSONObject(alive);
							} catch (Exception e) {
								RalnovikDebug.LogD(TAG, e.getMessage());
								e.printStackTrace();
							}

							try {
								if (observationObject != null) {
									if (observationObject
											.has("apply_at")) {
										DataManager
												.checkPreloadContentExist(observationObject
														.getInt("apply_at"));
									}
									if (observationObject
											.has("version")) {
										// A version that differs from the current JSON version
										// sets needCheck; for example, server 7 against local 6
										// refetches the device, while equal versions skip
										// getDevice and reparse the offline cache.
										boolean needUpdate = false;
										if (observationObject
												.getInt("version") != DataManager
											.getCurrentJSONVersion()) {
											needUpdate = true;
										}

										if (!isServerSync()) {
											setServerSync(true);
											RalnovikUtils.setSyncData(true);
											if (mAsyncSignUp == null) {
												mAsyncSignUp = new AsyncSignUpDevice(
													mContext);
												mAsyncSignUp
													.executeOnExecutor(
														AsyncTask.SERIAL_EXECUTOR,
														false,
														needUpdate);
											} else {
												if(!mAsyncSignUp.isCancelled()){
													mAsyncSignUp.cancel(true);
												}
												
												mAsyncSignUp = new AsyncSignUpDevice(
													mContext);
												mAsyncSignUp
													.executeOnExecutor(
														AsyncTask.SERIAL_EXECUTOR,
														false,
														needUpdate);
											}
										}
									}
								}
							} catch (Exception e) {
								RalnovikDebug.LogD(TAG, e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}

			};
			mSyncTimer.scheduleAtFixedRate(task, 60 * SECOND, 60 * SECOND);
		}
		
	}

	/**
	 * Leaves for the activation guide and closes this screen; it is reached when sign-up fails
	 * before any successful update.
	 */
	private void activateDeviceActivity() {
		RalnovikDebug.LogD(TAG, "activateDeviceActivity()");
		Intent intent = new Intent(OnlineModeActivity.this,
				ActivateGuildActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Leaves for the data-editing guide; it is reached when the device is activated but has
	 * neither settings nor a playlist.
	 */
	private void editDataDeviceActivity() {
		RalnovikDebug.LogD(TAG, "editDataDeviceActivity()");
		Intent intent = new Intent(OnlineModeActivity.this,
				EditDataGuildActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Parameter 0 is onlyCheck, default false; parameter 1 is needCheck, default true. If the
	 * context is gone when it starts, it returns NoNeedUpdate without syncing.
	 */
	class AsyncSignUpDevice extends AsyncTask<Boolean, Void, UpdateStatus> {
		private WeakReference<Context> mWeakContext;

		public AsyncSignUpDevice(Context context) {
			mWeakContext = new WeakReference<Context>(context);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(UpdateStatus status) {
			Log.d("UpdateDebug", "success : " + status);
			if (mWeakContext == null || mWeakContext.get() == null || isCancelled()) return;

			setServerSync(false);
			if (UpdateStatus.Fail == status) { 
				AppTracker.logDebug(mWeakContext.get(), TAG, "UpdateStatus.Fail");
				RalnovikDebug.LogD(TAG, "UpdateStatus = Fail");
				if (!mIsUpdateSuccess) {
					if (mSyncTimer != null) {
						mSyncTimer.cancel();
						mSyncTimer = null;
					}
					activateDeviceActivity();
				}
			} else if (UpdateStatus.NoData == status) {
				RalnovikDebug.LogD(TAG, "UpdateStatus = NoData");
				if (!mIsUpdateSuccess) {
					if (mSyncTimer != null) {
						mSyncTimer.cancel();
						mSyncTimer = null;
					}
					editDataDeviceActivity();
				}									
			} else if (UpdateStatus.ResourceReload == status) { 
				RalnovikDebug.LogD(TAG, "UpdateStatus = ResourceReload");
				if (!mIsUpdateSuccess) {
					mIsUpdateSuccess = true;
				}
				
				reload();			
			} else if (UpdateStatus.NeedUpdate == status) { 
				RalnovikDebug.LogD(TAG, "UpdateStatus = NeedUpdate");
				if (!mIsUpdateSuccess) {
					mIsUpdateSuccess = true;
				}
				
				// The mask fades in over one second to cover the screen while the update
				// downloads; a cancelled fade jumps straight to opaque.
				mSyncLayout.setVisibility(View.VISIBLE);
				mMask.setVisibility(View.VISIBLE);
				mMask.setAlpha(0.0f);
				mMask.animate()
					.alpha(1.0f)
					.setDuration(1000)
					.setListener(new Animator.AnimatorListener() {
					
						@Override
						public void onAnimationStart(Animator arg0) {}
					
						@Override
						public void onAnimationRepeat(Animator arg0) {}
					
						@Override
						public void onAnimationEnd(Animator arg0) {}
					
						@Override
						public void onAnimationCancel(Animator arg0) {
							mMask.setAlpha(1.0f);
						}								
					});				
			} else if (UpdateStatus.Relaunch == status) { 
				RalnovikDebug.LogD(TAG, "UpdateStatus = Relaunch");
				reboot();
			} else{
				RalnovikDebug.LogD(TAG, "UpdateStatus = NoNeedUpdate");
				checkIsPlaying();
			}
	
			RalnovikUtils.setSyncData(false);
		}

		@Override
		protected UpdateStatus doInBackground(Boolean... params) {
			if (mWeakContext == null || mWeakContext.get() == null || isCancelled()) return UpdateStatus.NoNeedUpdate;

			RalnovikDebug.LogD(TAG, "Sync data");
			// Starts from the offline cache, so the cached device is used whenever the network is
			// down or fetching fails.
			JSONObject deviceResult = DataManager.getOfflineCache(mWeakContext.get());
			boolean onlyCheck = false;
			boolean needCheck = true;
			if(params != null && params.length > 0){
				onlyCheck = params[0];
				if(params.length > 1){
					needCheck = params[1];
				}
			}

			try {
				if(isCancelled()) return UpdateStatus.Fail;

				// The server time is fetched before the connectivity check, and is stored for
				// registration and sign-up.
				String timeStamp = String.valueOf(mRestManager.getTime(true));
				RalnovikUtils.mTimeStamp = timeStamp; 

				if (!InternetDecetor.isConnectingToInternet(mWeakContext.get())) {
					//lastest data is local cache
				}else{
					// With an access token the device is fetched only when needCheck is set, and
					// registration happens only if the fetch fails and there is no cache. Without
					// a token the device signs up afresh.
					if (!TextUtils.isEmpty(RalnovikUtils.getAccessToken(mWeakContext.get()))) {
						if(needCheck){
							if(isCancelled()) return UpdateStatus.Fail;
							JSONObject device = mRestManager.getDevice();
							if (device == null) {
								// Register only when there is no offline cache to fall back on
								if (deviceResult == null) {
									if(isCancelled()) return UpdateStatus.Fail;
									RestData data = mRestManager.registerDevice(
										mWeakContext.get(), "android",
										timeStamp, "");
									try {
										device = new JSONObject(
										data.getContent()).getJSONObject("device");
									} catch (Exception e) {
										e.printStackTrace();
										return UpdateStatus.Fail;
									}

									if(device == null){
										return UpdateStatus.Fail;
									}
									deviceResult = device;
								}
							} else {
								deviceResult = device;
							}
						}
					}else{
						if(isCancelled()) return UpdateStatus.Fail;
						deviceResult = mRestManager.signUpDevice(
								mWeakContext.get(),
								"android", timeStamp);
					}
					
					// Whatever result was obtained online replaces the offline cache for the next
					// run.
					if(deviceResult != null){
						DataManager.resetOfflineCache(deviceResult.toString(), mWeakContext.get());
					}
				}

				if (deviceResult != null) {
					RalnovikDebug.LogD(TAG, "deviceResult:" + deviceResult.toString());
					JSONObject deviceObject;
					// The result may wrap the device under "device" or be the device itself, so
					// both shapes are accepted.
					if (deviceResult.has("device")) {
						deviceObject = deviceResult
							.getJSONObject("device");
					} else {
						deviceObject = deviceResult;
					}

					if (deviceResult.has("access_token")) {
						RalnovikUtils.setAccessToken(mWeakContext.get(),
							deviceResult.getString("access_token"));
					}

					String lastTimeStamp = RalnovikUtils.mTimeStamp;
					if (InternetDecetor.isConnectingToInternet(mWeakContext.get())) {
						// The activation check runs once per init and only online; a negative
						// result means Fail.
						if (RalnovikUtils.sNeedCheckActivie) {
							RalnovikUtils.sNeedCheckActivie = false;
							if (DataParser.checkActivated(deviceObject) < 0) {
								return UpdateStatus.Fail;
							}
						}
					}

					if (DataParser.checkActivated(deviceObject) >= 0 && deviceObject.optJSONObject("setting") == null && deviceObject.optJSONObject("playlist") == null) {
						return UpdateStatus.NoData;
					}

					Log.d(TAG, "isSyncData from online");
					if(isCancelled()) return UpdateStatus.Fail;
					// In sync mode an update found by needUpdate returns NeedUpdate at once;
					// otherwise the parse is passed true. Outside sync mode it always parses with
					// false.
					if (RalnovikUtils.isSyncData()) {
						if (DataParser.needUpdate(deviceObject)) {
							sIsPlaying = false;
							RalnovikDebug.LogD(TAG, "Need update, parse Data");
							mCurrentJsonString = DataParser.parseData(
									mWeakContext.get(), deviceObject, mCallback,
									false);
							return UpdateStatus.NeedUpdate;
						} else {
							RalnovikDebug.LogD(TAG, "No need update, parse Data");
							mCurrentJsonString = DataParser.parseData(
									mWeakContext.get(), deviceObject, mCallback,
									true);

						}

					} else {
						RalnovikDebug.LogD(TAG, "Parse Data");
						mCurrentJsonString = DataParser.parseData(
								mWeakContext.get(), deviceObject, mCallback,
								false);
					}
					
					// Resources still downloading give NeedUpdate for a check-only run and
					// ResourceReload otherwise.
					if (DataManager.sDataCache.mIncompletedResources.size() > 0) {
						if (onlyCheck) {
							return UpdateStatus.NeedUpdate;
						} else {
							return UpdateStatus.ResourceReload;
						}
					}
				}else{
					RalnovikDebug.LogD(TAG, "deviceResult is null");
				}

				
				// Runs the one-time activation check here if the branch above did not reach it.
				if (InternetDecetor.isConnectingToInternet(mWeakContext.get())) {
					if (RalnovikUtils.sNeedCheckActivie) {
						RalnovikUtils.sNeedCheckActivie = false;
						if (DataParser.checkActivated(deviceResult) < 0) {
							return UpdateStatus.Fail;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (onlyCheck) {
				return UpdateStatus.NeedUpdate;
			}
			
			return UpdateStatus.NoNeedUpdate;
		}

	}

	/**
	 * Empties the old wrapper and detaches it, then builds a fresh ComponentWrapper_Type01, lets
	 * it lay itself out and attaches it. Without a context, the old wrapper is kept and attached
	 * again.
	 */
	private void refreshLayout() {
		if(mWrapper != null){
			mWrapper.removeAllViews();
		}
		
		mMainView.removeView(mWrapper);
		
		if(mContext != null){
			mWrapper = new ComponentWrapper_Type01(mContext);
		}
		
		if(mWrapper != null){
			mWrapper.syncLayout();
		    if(mWrapper.getParent() == null){
		    	mMainView.addView(mWrapper);
		    }
		}
		mMainView.requestLayout();
		mMainView.invalidate();
	}

	// Captures the screen and uploads it when a newer request arrives
	private void takeScreenshot(final int screenshotRequestAt,
			final int screenshotUpdatedAt) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The age test is repeated here because this runnable runs later on the UI thread.
				if (screenshotUpdatedAt == 0
						|| screenshotRequestAt > screenshotUpdatedAt) {
					if (mScreenshotRequestAt != screenshotRequestAt) {
						mScreenshotRequestAt = screenshotRequestAt;
						View rootView = getWindow().getDecorView()
								.getRootView();
						// When the cache is already enabled, it is rebuilt so the capture shows
						// the current frame.
						if (!rootView.isDrawingCacheEnabled()) {
							rootView.setDrawingCacheEnabled(true);
						}else{
							rootView.buildDrawingCache();
						}
						// Copies the cached frame, because the cache is destroyed right after
						// saving.
						mScreenshot = Bitmap.createBitmap(
								rootView.getDrawingCache(), 0, 0,
								rootView.getWidth(), rootView.getHeight());

						String filePath = MediaUtil.saveScreenshot(mScreenshot);
						rootView.setDrawingCacheEnabled(false);
						rootView.destroyDrawingCache();
						// An empty path means saving failed, so the bitmap is freed without
						// uploading.
						if (!TextUtils.isEmpty(filePath)) {
							new AsyncScreenshot().execute(filePath);
						} else {
							if (mScreenshot != null) {
								mScreenshot.recycle();
								mScreenshot = null;
							}
						}
					}
				}
			}
		});	
	}

	/**
	 * Uploads the saved file in the background, then frees the screenshot bitmap on the UI thread.
	 */
	class AsyncScreenshot extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			if (mScreenshot != null) {
				mScreenshot.recycle();
				mScreenshot = null;
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(String... params) {
			mRestManager.screenShot(params[0]);
			return null;
		}
	}
	
	/**
	 * Only Success shows anything: the notice fades in over 1 s, stays for 3 s and fades out over
	 * 2 s. Nothing is shown while resources remain incomplete.
	 */
	@SuppressLint("NewApi")
	private static void showStatus( SyncStatus status ){
		if(DataManager.sDataCache.mIncompletedResources.size() == 0){
			if (status == SyncStatus.Success){
				mStatusLayout.setBackgroundResource(R.drawable.notice_success_bg);
				mStatusLayout.setAlpha(0.0f);
				mStatusLayout.setVisibility(View.VISIBLE);
				mStatusText.setText(R.string.update_success);
				mStatusLayout.animate()
					.alpha(1.0f)
					.setDuration(1000)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							mStatusLayout.animate()
								.setStartDelay(3000)
								.alpha(0.0f)
								.setDuration(2000);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
			}
		}
	}

	/**
	 * Holding ASYNC_OBJECT, it waits up to 50 × 10 ms for a cache clear to finish, locks the cache
	 * and images, and syncs the cache. On completion it calls play(), which releases the image
	 * lock.
	 */
	class AsyncPlay extends AsyncTask<String, Void, Void> {
		private WeakReference<Context> mWeakContext;

		public AsyncPlay(Context context) {
			mWeakContext = new WeakReference<Context>(context);
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			play();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			synchronized(RalnovikUtils.ASYNC_OBJECT){
				if (mWeakContext == null || mWeakContext.get() == null) {
					Log.d("UpdateDebug", "AsyncPlay Context == null ");
					return null;
				}
				
				int i = 0;
				while(RalnovikUtils.isClearCache() && i < 50){
					i ++;
					RalnovikUtils.sleep(10);
					Log.d("LockDebug", "isClearCache Lock:" + i);
				}
				
				//Lock
				RalnovikUtils.syncCacheLock(true);
				RalnovikUtils.setImageLock(true);
				
				DataManager.syncCache();

				//Unlock
				RalnovikUtils.syncCacheLock(false);
				return null;
			}
		}
	}

	class AsyncFayeConnect extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			if (null != mSocketManager && null != RalnovikUtils.sOnlineModeActivity) {
				if (!mIsFayeConnected) {
					mSocketManager.connectToServer(null);
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Runs once per cycle. refreshLayout must run first because play() fills the wrapper it
	 * creates. The finished update is then reported with the current JSON version.
	 */
	@Override
	public synchronized void onStartPlay() {
		Log.d("UpdateDebug", "sIsPlaying: " + sIsPlaying);
		if(!sIsPlaying){
			sIsPlaying = true;
			refreshLayout();
			new AsyncPlay(mContext).execute();
			RalnovikUtils.mIsFirstEnter = false;
			new AsyncUpdateFinish().execute();
		}   		
	}
	
	/**
	 * Under the same lock as AsyncPlay, it starts play when nothing is playing; otherwise it asks
	 * each existing component to reload.
	 */
	@Override
	public void reload() {
		synchronized (RalnovikUtils.ASYNC_OBJECT) {
			if(!sIsPlaying){
				RalnovikDebug.LogD(TAG, "reload trigger startplay");
				onStartPlay();
			}else{
				if(mComponentList != null){
					RalnovikDebug.LogD(TAG, "reload trigger reload");
					for(int i=0; i<mComponentList.size(); i++){
						if(mComponentList.get(i) != null){
							mComponentList.get(i).reload();					
						}
					}	
				}
			}  
		}
	}
	
	/**
	 * The first call only arms the flag; a later call while still not playing starts play.
	 */
	public void checkIsPlaying(){
		if(isOverMinuteNotPlay && !sIsPlaying){
			AppTracker.logDebug(mContext, TAG, "into checkIsPlaying");
			onStartPlay();
		}
		
		if(!isOverMinuteNotPlay){
			isOverMinuteNotPlay = true;
		}
	}
	
	/**
	 * Lets other code clear or set the play guard, so the next onStartPlay rebuilds or is skipped.
	 */
	public static void resetIsPlaying(boolean isPlaying){
		sIsPlaying = isPlaying;
	}

	/**
	 * Reports the current content version to the server after a play starts.
	 */
	class AsyncUpdateFinish extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mRestManager.updateFinish(String.valueOf(DataManager.getCurrentJSONVersion()));
			return null;
		}

	}
}
