/*
 * Hosts the app's one Android activity and relays its events: onCreate records the instance in
 * OpenSDK.s_activity, and every later lifecycle, key, intent and activity-result event goes to
 * each callback in OpenSDK.s_activityCallbacks, in the order they were registered. Plugins only
 * need OpenSDK.addActivityCallback to observe the activity, and OpenSDK's helpers need onCreate to
 * have run first.
 */
package com.pelsania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any plugin call, because OpenSDK.checkPermission and httpSend's result
		// delivery dereference this field and would throw NullPointerException while it is still
		// null.
		OpenSDK.s_activity = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			// |= rather than || so that every callback sees the key, even after an earlier one has
			// handled it.
			handled |= callback.onKeyDown(keyCode, event);
		}
		// super.onKeyDown is skipped when any callback returned true, so the framework's default
		// handling only applies to keys no callback claimed.
		return handled || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onRestart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// Callbacks run before super.onDestroy, unlike the other events where super comes first,
		// so they see the activity before the framework tears it down.
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onDestroy();
		}
		super.onDestroy();
	}
}
