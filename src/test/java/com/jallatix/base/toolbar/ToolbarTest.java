package com.jallatix.base.toolbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarTest {

	@Test
	public void buttonsReportTheirActionsAndTheToggleHidesAndShowsThem() {
		Toolbar toolbar = new Toolbar(RuntimeEnvironment.getApplication());
		final List<String> actions = new ArrayList<String>();
		toolbar.setListener(new Toolbar.ToolbarListener() {
			@Override
			public void onAction(String event) {
				actions.add(event);
			}
		});
		toolbar.setButtons(new String[] { "previous", "close", "share", "unknown" });
		// Each name gets a child, including "unknown".
		assertEquals(4, toolbar.getChildCount());

		// Index 0 is the show/hide toggle, so the loop clicks only the named buttons; "unknown"
		// reports nothing.
		for (int i = 1; i < 4; i++) {
			button(toolbar, i).performClick();
		}
		assertEquals(Arrays.asList("previous", "close", "share"), actions);

		button(toolbar, 0).performClick();
		assertEquals(View.GONE, button(toolbar, 1).getVisibility());
		// The first toggle click hides the buttons and the second shows them again. Each click
		// reports "switch".
		button(toolbar, 0).performClick();
		assertEquals(View.VISIBLE, button(toolbar, 3).getVisibility());
		assertEquals(Arrays.asList("previous", "close", "share", "switch", "switch"), actions);

		toolbar.setButtons(null);
		// With null only the toggle remains.
		assertEquals(1, toolbar.getChildCount());
	}

	private static View button(Toolbar toolbar, int index) {
		// Each child is a container whose first child is the clickable view.
		return ((ViewGroup) toolbar.getChildAt(index)).getChildAt(0);
	}
}
