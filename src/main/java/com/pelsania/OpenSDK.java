/*
 * Holds the static state and helpers shared by the activity and the platform plugins. MainActivity
 * fills s_activity and walks s_activityCallbacks, which plugins add to through
 * addActivityCallback. invokeCallback hands script text to ScriptEngine, and checkPermission asks
 * the current activity. httpSend posts form data on a background thread and returns the response
 * body on the UI thread. Everything that touches s_activity needs MainActivity.onCreate to have
 * run.
 */
package com.pelsania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import engine.ScriptEngine;

public class OpenSDK {

	public static final String TAG = "OpenSDK";

	public static Activity s_activity = null;

	/**
	 * Package-private so MainActivity can iterate it directly. Entries keep their insertion order
	 * and are never removed, so a callback added twice is called twice.
	 */
	static final List<iActivityCallback> s_activityCallbacks = new ArrayList<iActivityCallback>();

	public interface iHttpResultCallback {
		void procResult(String strResult);
	}

	public interface iActivityCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);

		void onNewIntent(Intent intent);

		boolean onKeyDown(int keyCode, KeyEvent event);

		void onResume();

		void onPause();

		void onRestart();

		void onStop();

		void onDestroy();
	}

	public static void invokeCallback(String script) {
		ScriptEngine.evalString(script);
	}

	public static boolean checkPermission(String permission) {
		// True only for PERMISSION_GRANTED; Activity.checkSelfPermission exists from API level 23.
		return s_activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void addActivityCallback(iActivityCallback callback) {
		s_activityCallbacks.add(callback);
	}

	/**
	 * Fire-and-forget: data is written as the raw body, so the caller must pass it already
	 * form-encoded, for example "token=...". On any failure, including an HTTP error status (which
	 * makes getInputStream throw), the error is only logged and callback is never called.
	 */
	public static void httpSend(final String url, final String data, final iHttpResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(data.getBytes(StandardCharsets.UTF_8));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// read returns -1 at the end of the stream and never returns 0 for a non-empty
					// buffer, so this loop stops exactly at the end.
					for (int n; (n = in.read(buf)) > 0; ) {
						body.write(buf, 0, n);
					}
					in.close();
					final String result = body.toString("UTF-8");
					// Handing the result back through runOnUiThread lets callback touch views;
					// s_activity must still be set when the response arrives.
					s_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.procResult(result);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "httpSend " + url + " error: " + e);
				}
			}
		}).start();
	}
}
