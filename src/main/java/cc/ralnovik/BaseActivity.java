/*
 * Base class for the app's screens. onCreate sets up the download manager and optional
 * auto-updater, asks for storage permission, records the real screen size and keeps the screen on.
 * Subclasses call initSystemInfo after setContentView to fill a header with version, device name,
 * uid, a network icon and a debug button. A receiver registered in onResume and unregistered in
 * onDestroy redraws that icon on connectivity changes and finishes the hotfix flow. In that flow
 * the popup menu calls downloadHotFix, AsyncHotfix fetches the server version and enqueues an APK
 * download, and the receiver installs the file only if its signatures match. mIsHotfixClicked
 * keeps those runs from overlapping.
 */
package cc.ralnovik;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.DataParser;
import cc.ralnovik.data.HotfixData;
import cc.ralnovik.data.LayoutData;
import cc.ralnovik.data.MediaManager;
import cc.ralnovik.net.InternetDecetor;
import cc.ralnovik.net.RestManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import org.json.JSONObject;

public class BaseActivity extends Activity implements CheckUpdateCallback{
    /**
     * Set to this activity in onCreate. The receiver, toasts and the hotfix task all read it, so
     * they must not run before onCreate.
     */
    private Context mContext;
    private static final String ABOUT_US = "about_us";

    private TextView mTextVersion;
    private TextView mDeviceName;
    private TextView mDeviceID;
    private ImageView mWifiStatus;
    private Button mStopDebugMode;
    /**
     * Obtained in onCreate. It is used both to enqueue the hotfix download and to query that
     * download when ACTION_DOWNLOAD_COMPLETE arrives.
     */
    private DownloadManager mDownloadManager;
    /**
     * Set true when a hotfix check starts, and further menu clicks start nothing while it is true.
     * It is cleared only when the task finds no hotfix or a download ends with STATUS_SUCCESSFUL.
     */
    private boolean mIsHotfixClicked;

    /**
     * Posts through runOnUiThread so a caller on any thread can use it. Green means connected and
     * red means not; it does nothing until initSystemInfo has found the icon view.
     */
    private void setWifiIcon(final boolean active) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWifiStatus != null) {
                    if (active) {
                        mWifiStatus.setImageResource(R.drawable.circle_green);
                    } else {
                        mWifiStatus.setImageResource(R.drawable.circle_red);
                    }
                    mWifiStatus.postInvalidate();
                }
            }
        });
    }

    /**
     * Watches Wifi connection changes and finished downloads.
     */
    private BroadcastReceiver mWifiListener = new BroadcastReceiver() {
        // Every broadcast of the three registered actions ends in an icon refresh. Only
        // ACTION_DOWNLOAD_COMPLETE also runs the install path.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                Toast.makeText(mContext, "Download complete", Toast.LENGTH_LONG).show();
                Bundle extras = intent.getExtras();
                DownloadManager.Query q = new DownloadManager.Query();
                // Selects the row for the download id carried in the broadcast extras.
                q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                Cursor c = mDownloadManager.query(q);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // process download
                        String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        // The APK goes to the installer only when isSignedAsThisApp finds the same
                        // package name and signer set as the installed app.
                        if (isSignedAsThisApp(filePath)) {
                            installAPK(filePath);
                        } else {
                            Toast.makeText(mContext, "Hotfix package does not match this app", Toast.LENGTH_LONG).show();
                        }
                        // Cleared after any successful download, whether or not the signature
                        // check passed, so the menu can start a new check.
                        mIsHotfixClicked = false;
                    }
                }
                c.close();
            }

            // Ethernet counts as connected too; see isConnectedViaWifi.
            if (isConnectedViaWifi()) {
                setWifiIcon(true);
            } else {
                setWifiIcon(false);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        RalnovikUtils.setActiveTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RalnovikUtils.setActiveTime();
 
        // Wifi state, connectivity and finished downloads all go to the same receiver.
        // Registration errors are only printed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        try {
            registerReceiver(mWifiListener, filter); 
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        // The catch makes sure super.onDestroy is still reached.
        if ( mWifiListener != null ) {
            try {
                unregisterReceiver(mWifiListener);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        
        super.onDestroy();
    } 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // For check hotfix use
        mDownloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        // The updater is stored in the static RalnovikUtils.mAutoUpdateApk and built only when
        // none exists yet. The MIBOX build never builds one here.
        if (RalnovikUtils.IS_AUTO_UPDATE && RalnovikUtils.mAutoUpdateApk == null && !RalnovikUtils.MIBOX_VERSION ) {
            RalnovikUtils.mAutoUpdateApk = new AutoUpdateApk(getApplicationContext());
        }
        
        // The boolean result is ignored here. On API 23 and later this may open the permission
        // dialog, whose answer arrives in onRequestPermissionsResult.
        isStoragePermissionGranted();
        getDeviceResolution();
        
        RalnovikUtils.requestSystemRotate( this, mContext);
        
        // so that the screen won't go in standby. 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);       
        
        // Hardware acceleration is requested only from API 11, where the window flag exists.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
    
    /**
     * Returns true below API 23, where permissions are granted at install. On 23 and later it
     * returns true if the permission is already granted; otherwise it starts the request and
     * returns false at once, before the user answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PEEMISSION);
                return false;
            }
        }
        else {
            return true;
        }

    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    private static final int EXTERNAL_STORAGE_PEEMISSION=1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(requestCode == EXTERNAL_STORAGE_PEEMISSION) {

            // An empty grantResults array, which the platform passes when the request is
            // interrupted, counts as failure. Either outcome is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionDebug", "Permission Get");
            } else {
                Log.d("PermissionDebug", "Permission fail");
            }
        }
    }

    /**
     * Call only after setContentView with a layout holding the version_name, device_name,
     * device_id, wifi_status_icon and stop_debug views. Otherwise findViewById returns null and
     * the setText and setVisibility calls throw.
     */
    protected void initSystemInfo() {
        mTextVersion = (TextView) findViewById(R.id.version_name);
        mTextVersion.setText(getVersion());
                
        mDeviceName = (TextView) findViewById(R.id.device_name);
        // mDeviceName must be assigned first, because getDeviceName sets its visibility. A stored
        // name "TV1" shows as "TV1 / ".
        mDeviceName.setText(getDeviceName() + " / ");
        
        mDeviceID = (TextView) findViewById(R.id.device_id);
        // An empty uid hides the field. A uid "abc" is shown as "abc / ".
        if( TextUtils.isEmpty(RalnovikUtils.getUid(this)) == false ) {
            mDeviceID.setVisibility(View.VISIBLE);
            String deviceToken = RalnovikUtils.getUid(this);
            mDeviceID.setText( deviceToken + " / ");
        } else {
            mDeviceID.setVisibility(View.GONE);
        }
        
        mWifiStatus = (ImageView) findViewById(R.id.wifi_status_icon);
        if (isConnectedViaWifi()) {
            setWifiIcon(true);
        } else {
            setWifiIcon(false);
        }

        mStopDebugMode = (Button) findViewById(R.id.stop_debug);
        // The button keeps the layout's own visibility unless DEBUG is on. stopDebug hides it
        // again.
        if (RalnovikUtils.DEBUG) {
            mStopDebugMode.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Blanks the stored user name and password, deletes media files, empties the static device
     * token, runs the RalnovikUtils clearing routines and resets the offline cache. It does not
     * finish the activity or navigate anywhere.
     */
    public void signOut() {
        SharedPreferences prefs = getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
        prefs.edit().putString("USER_NAME", "").commit();
        prefs.edit().putString("USER_PW", "").commit();
        
        MediaManager.getInstance().deleteFiles();
        
        RalnovikUtils.DEVICE_TOKEN = "";
        RalnovikUtils.clearPassword();
        RalnovikUtils.clearIdleTime(this);
        RalnovikUtils.clearAccessToken(mContext);
        RalnovikUtils.setLoginStatus(mContext, false);
        RalnovikUtils.clearSharePreference(this);
        RalnovikUtils.clearApplicationData(mContext);
        
        DataManager.resetOfflineCache("", this);
    }
   
    /**
     * Each press moves to the next orientation and sets mCurrentDegree: LANDSCAPE to
     * REVERSE_PORTRAIT (90), to REVERSE_LANDSCAPE (180), to PORTRAIT (270), then back to LANDSCAPE
     * (0). A stored value outside these four leaves the rotation unchanged, but the flag and the
     * rotate request below still run.
     */
    public void rotateView(View view) {             
       if ( RalnovikUtils.getRotation( mContext ) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
           RalnovikUtils.setRotation( mContext, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
           RalnovikUtils.mCurrentDegree = 90;
       } else if ( RalnovikUtils.getRotation( mContext ) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ) {
           RalnovikUtils.setRotation( mContext, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
           RalnovikUtils.mCurrentDegree = 180;
       } else if ( RalnovikUtils.getRotation( mContext ) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ) {
           RalnovikUtils.setRotation( mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
           RalnovikUtils.mCurrentDegree = 270;
       }  else if ( RalnovikUtils.getRotation( mContext ) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) {
           RalnovikUtils.setRotation( mContext, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
           RalnovikUtils.mCurrentDegree = 0;
       }
       
       // Unlike the call in onCreate, this request runs with sIsRotateClick set to true.
       RalnovikUtils.sIsRotateClick = true;
       RalnovikUtils.requestSystemRotate( this, mContext);
    }
    public void popupMenu( View view) {
        //Creating the instance of PopupMenu 
        PopupMenu popup = new PopupMenu(BaseActivity.this, view);
        //Inflating the Popup using xml file 
        popup.getMenuInflater().inflate(R.menu.popupmenu_hide, popup.getMenu());

        //registering popup with OnMenuItemClickListener 
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         // Returning true marks the item as handled. The hotfix branch and a null item fall
         // through to false.
         public boolean onMenuItemClick(MenuItem item) {
          if ( item != null ) { 
              if (item.getItemId() == R.id.signout) {
                  signOut();
                  return true;
              } 
              else if ( item.getItemId() == R.id.about ) {
                  // Counts every About click, whichever screen opens.
                  RalnovikUtils.sAboutUsClick++;
                  
                  // ALI_VERSION is tested before MIBOX_VERSION. The ALI build opens
                  // TutorialActivity with EXTRA_FROM_LAUNCH, the MIBOX build opens it with
                  // ABOUT_US, and any other build opens WebViewActivity with ABOUT_US.
                  if (RalnovikUtils.ALI_VERSION) {
                      Intent intent = new Intent(BaseActivity.this, TutorialActivity.class);
                      intent.putExtra("EXTRA_FROM_LAUNCH", true);
                      if( this != null ) {
                          startActivity(intent);
                      }
                  } else if (RalnovikUtils.MIBOX_VERSION) {
                      Intent intent = new Intent(BaseActivity.this, TutorialActivity.class);
                      intent.putExtra(ABOUT_US, true);
                      if (this != null) {
                          startActivity(intent);
                      }
                  } else {
                      Intent intent = new Intent(BaseActivity.this, WebViewActivity.class);
                      intent.putExtra(ABOUT_US, true);
                      
                      if( this != null ) {
                          startActivity(intent);
                      }
                  }
                  
                  return true;                  
              } 
              else if ( item.getItemId() == R.id.wifi_setting ) {
                  if( this != null ) {
                      // A device with no wifi settings screen throws from startActivity. The click
                      // then returns false instead of crashing.
                      try {
                          BaseActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                      }catch (Exception e) {
                          e.printStackTrace();
                          return false;
                      }
                  }      
                  
                  return true;
              } else if (item.getItemId() == R.id.hotfix) {
                  downloadHotFix(item);
              }
          }           
          return false;
         }
        });

        popup.show(); //showing popup menu    
    }

    /**
     * Shows a toast and asks RalnovikUtils to generate a new id. It does nothing if mContext is
     * still unset.
     */
    private synchronized void updateUUID() {
        if (mContext != null) {
            Toast.makeText(mContext, "Recreate UUI......", Toast.LENGTH_LONG).show();
            RalnovikUtils.reRandomUUID(mContext);
        }
    }

    private synchronized void checkHotfix(MenuItem item) {
        if (InternetDecetor.isConnectingToInternet(mContext)) {
            if (!mIsHotfixClicked) {
                mIsHotfixClicked = true;
                Toast.makeText(mContext, "Check hotfix......", Toast.LENGTH_LONG).show();
                new AsyncHotfix().execute();
            }
        }
    }

    /**
     * Starts AsyncHotfix only when online and no run is in progress. Being synchronized, together
     * with the flag, makes a second tap before completion a no-op. The menu item argument is not
     * read.
     */
    private synchronized void downloadHotFix(MenuItem item) {
        if (InternetDecetor.isConnectingToInternet(mContext)) {
            if (!mIsHotfixClicked) {
                mIsHotfixClicked = true;
                Toast.makeText(mContext, "Check hotfix......", Toast.LENGTH_LONG).show();
                new AsyncHotfix().execute();
            }
        }
    }

    /**
     * doInBackground fetches and compares versions off the UI thread and returns a download URL or
     * an empty string. onPostExecute then acts on it on the UI thread.
     */
    class AsyncHotfix extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            RestManager manager = RestManager.getInstance(mContext);
            JSONObject hotfixContent = manager.getHotfilx();
            HotfixData hotfixData = DataParser.parseHotfix(hotfixContent);

            String version = getVersion();
            // Any server version different from the installed one, older or newer, yields its URL.
            // For example, installed "1.2.0" with server "1.2.1" returns the URL, while server
            // "1.2.0" returns "".
            if (!version.equals(hotfixData.getVersion())) {
                return hotfixData.getDownload();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String downloadUrl) {
            if (TextUtils.isEmpty(downloadUrl)) {
                Toast.makeText(mContext, "No hotfix!", Toast.LENGTH_LONG).show();
                mIsHotfixClicked = false;
            } else {
                // Removes an earlier copy at the exact path the request below writes to, before
                // the new download is enqueued.
                File file = new File(mContext.getExternalFilesDir("") + File.separator  + "RalnovikHotfix.apk");
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(mContext, "Downloading, please wait...", Toast.LENGTH_LONG).show();
                try {
                    Uri uri = Uri.parse(downloadUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Both wifi and mobile data may carry the download.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalFilesDir(mContext, null, "RalnovikHotfix.apk");
                    // The returned id is not kept. The receiver finds the download by the id in
                    // the completion broadcast.
                    mDownloadManager.enqueue(request);
                } catch (Exception e) {
                    // A bad URL or a refused request is reported to analytics and to the user. The
                    // task ends there without another attempt.
                    AppTracker.logDebug(mContext, "BaseActivity", "DownloadManager fail:" + e.getMessage());
                    Toast.makeText(mContext, "Downloading fail:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    /**
     * Rejects an empty path, an unreadable archive, one without signatures, or one with a
     * different package name. It then compares signer sets, so order and duplicates don't matter,
     * but an archive signed by {A, B} does not match an installed app signed by {A}.
     */
    private boolean isSignedAsThisApp(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the platform installer on a file URI with the package-archive MIME type.
     * FLAG_ACTIVITY_NEW_TASK starts it as its own task.
     */
    private void installAPK(String filePath) {
        Toast.makeText(mContext, "Install apk", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * Does nothing unless DEBUG is set. Confirming hides the button, clears the static flag and
     * calls RalnovikDebug.restoreDebug, while "no" only closes the dialog.
     */
    public void stopDebug(View view) {
        if (RalnovikUtils.DEBUG) {
            new AlertDialog.Builder(this)
                    .setTitle("Stop debug?")
                    .setMessage("Do you want stop debug mode?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mStopDebugMode.setVisibility(View.GONE);
                            RalnovikUtils.DEBUG = false;
                            // restore debug setting
                            RalnovikDebug.restoreDebug(mContext);
                            Toast.makeText(mContext, "Stop debug", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
    
    /**
     * The answer comes back through isUpdate, because this activity is passed as the
     * CheckUpdateCallback.
     */
    private void checkUpdate() {
        if (RalnovikUtils.mAutoUpdateApk == null && !RalnovikUtils.MIBOX_VERSION ) {
            RalnovikUtils.mAutoUpdateApk = new AutoUpdateApk(getApplicationContext());
        }
        RalnovikUtils.mAutoUpdateApk.checkUpdate(this);
    }

    /**
     * Returns "" when the package lookup fails. AsyncHotfix then compares against "" and treats
     * any non-empty server version as new.
     */
    private String getVersion() {
        PackageManager packageManager = getPackageManager();
        String version = "";
        
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
            Log.d("BaseActivity", "version:" + version);                        
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();            
        }
        
        return version;
    }
    
    /**
     * From API 17, getRealMetrics includes areas such as the navigation bar; older devices fall
     * back to getMetrics, which leaves them out. The result goes into the static LayoutData width
     * and height for use elsewhere.
     */
    @SuppressLint("NewApi")
    private void getDeviceResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        
        LayoutData.mScreenWidth = metrics.widthPixels;
        LayoutData.mScreenHeight = metrics.heightPixels;
    }
    
    /**
     * Also copies the stored name into the static RalnovikUtils.sDeviceName. The view is shown
     * only for names longer than one character, so "A" is hidden and "TV1" is shown.
     */
    private String getDeviceName() {
        String deviceName;
        SharedPreferences prefs = this.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
        RalnovikUtils.sDeviceName = prefs.getString("DEVICE_NAME", "");
        deviceName = RalnovikUtils.sDeviceName;
        if (deviceName.length() > 1) {
            mDeviceName.setVisibility(View.VISIBLE);
        } else {
            mDeviceName.setVisibility(View.GONE);
        }
        
        return deviceName;
    }
    
    /**
     * Despite the name, a connected ethernet link also returns true. A missing ConnectivityManager
     * or missing network info counts as not connected.
     */
    private boolean isConnectedViaWifi() {
        boolean isWifi = false;
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if ( connManager == null ) {
            return false;
        }

        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethernetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        boolean isWifiOn = (wifiInfo != null) ? wifiInfo.isConnected() : false;
        boolean isEthernetOn = (ethernetInfo != null) ? ethernetInfo.isConnected() : false;

        isWifi = (isWifiOn || isEthernetOn);
        return isWifi;
    }

    /**
     * Starts with the primary ABI line, then appends each line of /proc/cpuinfo when the file
     * exists. An IOException is printed and whatever was read so far is returned.
     */
    protected String getCPUInfo() { 
        StringBuffer sb = new StringBuffer();
        //CPU型号
        sb.append("abi: ").append(Build.CPU_ABI).append("\n"); 
        if (new File("/proc/cpuinfo").exists()) { 
            try { 
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo"))); 
                String aLine; 
                while ((aLine = br.readLine()) != null) { 
                  if ( aLine != null ) {
                      sb.append(aLine + "\n");
                  } else {
                      break;
                  }
                } 
                if (br != null) { 
                    br.close(); 
                } 
            } catch (IOException e) { 
                e.printStackTrace(); 
            } 
        } 
        return sb.toString(); 
    }

    /**
     * To check version available
     * @param isUpdate : false, no update; true, update available
     */
    public void isUpdate(boolean isUpdate) {
        // Called back from the update check. false only shows a toast, while true shows a toast
        // and opens the download page in a browser.
        if( isUpdate == false ) 
            Toast.makeText(this, "It's the latest version", Toast.LENGTH_LONG).show();
        else {
            Toast.makeText(this, "Ready to update", Toast.LENGTH_LONG).show();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.auto-update-apk.com/download/cc.ralnovik"));
            startActivity(browserIntent);
        }
    }
    
}
