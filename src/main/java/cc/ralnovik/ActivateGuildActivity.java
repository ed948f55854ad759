/*
 * Shows the activate-guild layout on top of BaseActivity, fills the shared system-info header, and
 * ties AppTracker page tracking to onStart and onStop; goActivate only finishes the activity.
 */
package cc.ralnovik;

import android.os.Bundle;
import android.view.View;

public class ActivateGuildActivity extends BaseActivity {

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
        setContentView(R.layout.activity_activateguild);
        RalnovikUtils.getUid(this);

        initSystemInfo();
    }

    public void goActivate(View view) {
        finish();
    }
}
