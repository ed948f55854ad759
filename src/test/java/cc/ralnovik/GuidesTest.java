package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class GuidesTest extends AppTestBase {

    @Test
    public void unboundDeviceGetsTheActivationGuideWithItsUid() {
        mHost.start(new Intent(mApp, OnlineModeActivity.class));
        mHost.pumpUntil("the activation guide", 15000, () -> mHost.top() instanceof ActivateGuildActivity);
        String uid = RalnovikUtils.getUid(mApp);
        assertFalse(mCms.getDevice(uid).isBound());
        assertEquals(mCms.getDevice(uid).getToken(), RalnovikUtils.getAccessToken(mApp));
        // The label starts with the uid and then " / ".
        assertEquals(uid + " / ", ((TextView) mHost.find("device_id")).getText().toString());
        // The guide replaces the player instead of stacking on top of it.
        assertEquals(1, mHost.activities().size());
    }

    @Test
    public void deviceWithoutContentGetsTheEditDataGuide() {
        mCms.setContent("empty");
        // Bound but with no content, this device gets the edit-data guide instead of the
        // activation one.
        mCms.activate(RalnovikUtils.getUid(mApp));
        mHost.start(new Intent(mApp, OnlineModeActivity.class));
        mHost.pumpUntil("the edit-data guide", 15000, () -> mHost.top() instanceof EditDataGuildActivity);
        assertEquals(1, mHost.activities().size());
    }
}
