package com.jallatix.base.asau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;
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
public class AsauTest {

	@Test
	public void activityAndContentReachEachOther() {
		// The activity is built directly and never started. Framework calls on it therefore fail,
		// as checked below.
		PluginActivity activity = new PluginActivity();
		// what the activity does on its first call: hand itself to the content it makes
		Bundle args = new Bundle();
		// The "component" entry carries the activity to the content's constructor.
		args.putSerializable("component", activity);
		PluginContent content = (PluginContent) activity.initContent(args);
		assertSame(activity, content.getActivity());

		// each activity override forwards under its own method name (see the README for the JVM)
		activity.invokeContentMethod(content, "onResume", null);
		// The parameter types let reflection find this overload. KEYCODE_BACK is 4, hence
		// "onKeyDown 4".
		Object handled = activity.invokeContentMethod(content, "onKeyDown", new Class<?>[] { int.class, KeyEvent.class },
				KeyEvent.KEYCODE_BACK, null);
		assertEquals(Boolean.TRUE, handled);
		assertEquals(Arrays.asList("onResume", "onKeyDown 4"), content.calls);

		// the content's own calls reach the activity's framework methods
		Intent intent = new Intent("plugin.OPEN");
		content.setIntent(intent);
		assertSame(intent, content.getIntent());
		// not started for a result: no calling package
		assertNull(content.getCallingPackage());

		// a failing content method or framework method fails its caller
		try {
			// The content's exception reaches the caller as itself with its message, not wrapped
			// by reflection.
			activity.invokeContentMethod(content, "onStop", null);
			fail("a failing onStop passed as done");
		} catch (IllegalStateException expected) {
			assertEquals("stop failed", expected.getMessage());
		}
		try {
			// Activity.getSystemService throws IllegalStateException before onCreate, and the
			// content passes that on.
			content.getSystemService(Context.WINDOW_SERVICE);
			fail("a failing framework call passed as done");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void asauClassLoadsAndDrivesClasses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File jar = new File(app.getFilesDir(), "plugin.jar");
		// Making the instance does not need the jar. It is checked only when a class is asked for.
		AsauClass asau = AsauClass.getNewInstance(app, jar.getPath());
		try {
			asau.getExternalClass(Counter.class.getName());
			fail("loaded from a missing jar");
		} catch (Exception expected) {
			assertEquals("External Jar File not exists!", expected.getMessage());
		}
		// a jar that arrives after the instance was made is used (a platform class comes through its parent loader)
		jar.getParentFile().mkdirs();
		// An empty file is enough, because java.lang.String comes from the parent loader.
		jar.createNewFile();
		assertSame(String.class, asau.getExternalClass("java.lang.String").getDexClass());

		AsauClass.DexClass counter = asau.getCoreClass(Counter.class.getName());
		counter.newInstance(new Class<?>[] { int.class }, new Object[] { 5 });
		try {
			// A wrong argument type fails the call with IllegalArgumentException. The instance
			// made with 5 stays in place.
			counter.newInstance(new Class<?>[] { int.class }, new Object[] { "five" });
			fail("a failed construction passed as done");
		} catch (IllegalArgumentException expected) {
		}
		// add is private, so invoke has to reach non-public methods. 5 + 3 gives 8.
		assertEquals(8, counter.invoke("add", new Class<?>[] { int.class }, 3));
		assertEquals(8, counter.getDeclaredFieldValue("total"));
		assertEquals("counter", counter.getStaticFieldValue("NAME"));
		assertTrue(counter.hasMethod("add", new Class<?>[] { int.class }));
		assertFalse(counter.hasField("missing"));
	}

	public static class PluginActivity extends AsauBaseActivity {
		@Override
		public Object initContent(Bundle args) {
			return new PluginContent(args);
		}
	}

	public static class PluginContent extends AsauBaseActivityContent {
		final List<String> calls = new ArrayList<String>();

		public PluginContent(Bundle args) {
			super(args);
		}

		@Override
		protected void onResume() {
			calls.add("onResume");
		}

		@Override
		protected void onStop() {
			throw new IllegalStateException("stop failed");
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			calls.add("onKeyDown " + keyCode);
			return true;
		}
	}

	/**
	 * Members are reached by name strings, so renaming one fails the test when it runs.
	 */
	public static class Counter {
		public static final String NAME = "counter";
		public int total;

		public Counter(int start) {
			total = start;
		}

		private int add(int n) {
			total += n;
			return total;
		}
	}
}
