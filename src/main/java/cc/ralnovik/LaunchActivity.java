/*
 * Splash screen that gates startup on the external-storage write permission, then waits one second
 * in the background and fetches the access token. With a token it marks the user logged in and
 * opens ModeChooseActivity. Without one, the first launch opens TutorialActivity and clears the
 * FIRST_LAUNCH flag; later launches open ModeChooseActivity. Each permission outcome (granted,
 * denied, or not needed before API 23) is reported to AppTracker, and denial closes the activity.
 */
package cc.ralnovik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class LaunchActivity extends Activity {
    /**
     * Delay in milliseconds before the token lookup, keeping the splash screen up at least that
     * long.
     */
    private static final int SLEEP_TIME = 1000;
    private static final int EXTERNAL_STORAGE_PERMISSION = 1;

    private Context mContext;
    private ImageView mXiaomiImage;
    /**
     * Reloaded from preferences before every AsyncAccessToken run, because onPostExecute chooses
     * between tutorial and mode choice from it.
     */
    private boolean mIsFirstLaunch = true;

    @Override
    public void onStart() {
        super.onStart();
        AppTracker.startTracker(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppTracker.stopTracker(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RalnovikUtils.mIsFirstEnter = true;

        mContext = this;

        setContentView(R.layout.activity_launch);
        mXiaomiImage = (ImageView)findViewById(R.id.xiami_first);

        if(RalnovikUtils.MIBOX_FIRST){
            mXiaomiImage.setVisibility(View.VISIBLE);
        }else{
            mXiaomiImage.setVisibility(View.GONE);
        }

        // The return value is ignored: startup continues either from the task started here or from
        // onRequestPermissionsResult after the dialog.
        isStoragePermissionGranted();
    }

    /**
     * Returns true when the token task was started immediately, false when a permission dialog was
     * shown and the answer arrives later.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(LaunchActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                mIsFirstLaunch = getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE).getBoolean("FIRST_LAUNCH", true);

                new AsyncAccessToken().execute();
                return true;
            } else {
                ActivityCompat.requestPermissions(LaunchActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_PERMISSION);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            mIsFirstLaunch = getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE).getBoolean("FIRST_LAUNCH", true);

            new AsyncAccessToken().execute();

            AppTracker.nocheckWritePermission(mContext);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case EXTERNAL_STORAGE_PERMISSION: {

                // An empty result array, as from a cancelled request, counts as denial and closes
                // the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mIsFirstLaunch = getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE).getBoolean("FIRST_LAUNCH", true);

                    AppTracker.allowWritePermission(mContext);

                    new AsyncAccessToken().execute();
                }else{

                    AppTracker.denyWritePermission(mContext);

                    finish();
                }
            }
        }
    }

    private void goModeChoose() {
        Intent intent = new Intent(this, ModeChooseActivity.class);
        startActivity(intent);
        finish();
    }

    private void goTutorialActivity(){
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("EXTRA_FROM_LAUNCH", true);
        startActivity(intent);

        finish();
    }

    /**
     * Sleeps on the background thread so the UI thread stays free; an interrupt only shortens the
     * wait.
     */
    class AsyncAccessToken extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return RalnovikUtils.getAccessToken(mContext);
        }

        @Override
        protected void onPostExecute(String accessTokenString) {
            // A non-empty token marks the user logged in, and the first-launch flag is neither
            // checked nor cleared in that case.
            if (!TextUtils.isEmpty(accessTokenString)) {
                RalnovikUtils.setLoginStatus(LaunchActivity.this.mContext, true);
            }else{
                if(mIsFirstLaunch){
                    mIsFirstLaunch = false;
                    // commit writes synchronously, so the flag is stored before the tutorial
                    // starts.
                    getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE).edit().putBoolean("FIRST_LAUNCH", false).commit();
                    goTutorialActivity();
                    return;
                }
            }

            // Reached after a found token and on any launch that is not the first.
            goModeChoose();
        }
    }

}
