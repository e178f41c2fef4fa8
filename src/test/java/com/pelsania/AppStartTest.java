/*
 * Checks the app's start under Robolectric: the manifest's application class is VvAppApplication,
 * setup makes MainActivity the OpenSDK activity, and a registered callback receives the activity's
 * events in the order they happen. A second test checks that initPlugin with an incomplete config
 * logs its error under Vivo.TAG.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void androidStartsTheAppAndTheLauncherHandsOnItsEvents() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof VvAppApplication);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(controller.get(), OpenSDK.s_activity);

		final List<String> events = new ArrayList<String>();
		// Registered after setup, so the create, start and resume done by setup are not recorded.
		OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
			public void onNewIntent(Intent intent) { events.add("intent"); }
			// Returning true claims the key, so MainActivity.onKeyDown reports it handled.
			public boolean onKeyDown(int keyCode, KeyEvent event) { events.add("key " + keyCode); return true; }
			public void onResume() { events.add("resume"); }
			public void onPause() { events.add("pause"); }
			public void onRestart() { events.add("restart"); }
			public void onStop() { events.add("stop"); }
			public void onDestroy() { events.add("destroy"); }
		});
		// KEYCODE_BACK is 4, which appears in the list as "key 4".
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		controller.newIntent(new Intent()).pause().stop().restart().resume();
		controller.get().onActivityResult(7, 0, null);
		controller.pause().stop().destroy();
		assertEquals("[key 4, intent, pause, stop, restart, resume, result 7, pause, stop, destroy]", events.toString());
	}

	@Test
	public void initPluginWithBadJsonLogsTheError() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// A config with only appId; the first Vivo log line must be the error.
		Vivo.initPlugin("{\"appId\":\"1\"}");
		assertTrue(ShadowLog.getLogsForTag(Vivo.TAG).get(0).msg.startsWith("Vivo initPlugin error: "));
	}
}
