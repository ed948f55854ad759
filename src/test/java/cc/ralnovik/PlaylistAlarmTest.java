package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import cc.ralnovik.component.MarqueeText;

public class PlaylistAlarmTest extends AppTestBase {
    /**
     * Both in milliseconds.
     */
    private static final long HOUR = 3600 * 1000, DAY = 24 * HOUR;
    private TimeZone mZone;

    @Before
    public void keepZone() {
        mZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** A time zone in which the clock shows the given time of day now. */
    private static void clockShows(long timeOfDay) {
        // System.currentTimeMillis() % DAY is the UTC time of day. The offset is kept within -12 h
        // to +12 h. Example: UTC 20:00 and a target of 06:00 give 6 - 20 + 12 = -2 h, which
        // floorMod makes 22 h; minus 12 h leaves +10 h, and 20:00 + 10 h is 06:00.
        long offset = Math.floorMod(timeOfDay - System.currentTimeMillis() % DAY + 12 * HOUR, DAY) - 12 * HOUR;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void itemOfTheCurrentWindowPlaysAndItsEndAlarmRebootsThePlayer() throws Exception {
        // Six in the morning falls in item 1's window, 00:00-12:00.
        clockShows(6 * HOUR);
        mCms.setContent("playlist");
        OnlineModeActivity player = playing();
        assertEquals("Playlist item 1 (00:00-12:00)", find(player.getWindow().getDecorView(), MarqueeText.class).getContent());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The end alarm of item 1 is today's local noon.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        assertEquals(noon.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(RalnovikAlarmService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The clock is moved 5 seconds past noon before the alarm fires, so the rebooted player
        // picks item 2.
        clockShows(12 * HOUR + 5000);
        alarm.operation.send();
        mHost.pumpUntil("the player rebooted", 10000,
                () -> mHost.top() instanceof OnlineModeActivity && mHost.top() != player);

        // item 2 runs to midnight: its end alarm rings at the coming midnight
        OnlineModeActivity next = (OnlineModeActivity) mHost.top();
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        mHost.pumpUntil("the alarm at midnight", 20000, () -> alarms.getScheduledAlarms().stream()
                .anyMatch(a -> a.triggerAtTime == midnight.getTimeInMillis()));

        // a second reboot within 30 seconds of the first is held back
        next.reboot();
        mHost.pump(1000);
        assertEquals(next, mHost.top());
    }
}
