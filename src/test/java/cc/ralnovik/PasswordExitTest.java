package cc.ralnovik;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordExitTest extends AppTestBase {

    @Test
    public void backAsksForThePasswordAndOnlyTheRightOneClosesThePlayer() {
        mCms.setContent("playlist");
        OnlineModeActivity player = playing();

        // Back opens the number dialog. A wrong code (1243) closes the dialog and leaves the
        // player running; only 1234 finishes it.
        mHost.back();
        assertTrue(mHost.dialog() instanceof NumberDialog);
        enter("1243");
        assertNull(mHost.dialog());
        mHost.pump(200);
        assertTrue(mHost.activities().contains(player) && !player.isFinishing());

        mHost.back();
        enter("1234");
        mHost.pumpUntil("the player closed", 10000, () -> !mHost.activities().contains(player));
    }
}
