package com.jallatix.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jallatix.base.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlotIntervalsTest {

	@Test
	public void gettersReadTheSavedConfigAndFallBackToDefaults() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		// With no config saved yet, the interval time is the default 20.
		assertEquals(20, SlotIntervals.getIntervalTime("p1"));

		// Only p1 has slot settings; any other slot, such as p2, falls back to the defaults (20,
		// switch on).
		SlotIntervals.saveConfig(app, "{\"track_on\":0,\"bsa\":true,\"switch\":{\"k1\":\"1\"},"
				+ "\"slots\":{\"p1\":{\"intervaltime\":45,\"adswitch\":false,\"adanimation\":3}}}");
		assertEquals(45, SlotIntervals.getSlotInt("p1", "intervaltime"));
		assertEquals(3, SlotIntervals.getAdAnimation("p1"));
		assertFalse(SlotIntervals.isAdSwitchOn("p1"));
		assertEquals(20, SlotIntervals.getIntervalTime("p2"));
		assertTrue(SlotIntervals.isAdSwitchOn("p2"));
		assertEquals(0, SlotIntervals.getTrackOn());
		// The saved config has no iso entry, so 1 is the default.
		assertEquals(1, SlotIntervals.getIso());
		assertTrue(SlotIntervals.isBsaEnabled());

		// with an audit key saved, its entry under "switch" decides: 1 is off, and off always asks a second confirm
		assertTrue(SlotIntervals.isSwitchOn(app));
		SlotIntervals.saveAuditKey(app, "k1");
		assertFalse(SlotIntervals.isSwitchOn(app));
		assertTrue(SlotIntervals.isSecondConfirm(app));
	}
}
