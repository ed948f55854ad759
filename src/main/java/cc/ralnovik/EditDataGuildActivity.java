/*
 * Shows the edit-data guide layout, reports start and stop to AppTracker, and closes itself when
 * goActivate is invoked from the layout.
 */
package cc.ralnovik;

import android.os.Bundle;
import android.view.View;

public class EditDataGuildActivity extends BaseActivity {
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
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_editdataguild);

        // The uid returned here is not kept by this activity.
        RalnovikUtils.getUid(this);

        initSystemInfo();
    }

    public void goActivate(View v) {
        finish();
    }
}
