/*
 * Plays one full session in order. It starts AgentServer, builds MainActivity, initializes Vivo,
 * signs in as player1 and waits for the session check. It then buys a product, shows the banner,
 * interstitial and reward video, and starts the splash activity. After idling the main looper it
 * prints the script lines the engine received, getUserInfo, the requests AgentServer saw and
 * Vivo's log.
 */
package com.pelsania;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import agent.AgentServer;
import engine.ScriptEngine;

// The program's start under Robolectric, its Android host here (README: the start command); not a
// test. It plays the host's part: Android starts the app, then the calls come as the game's script makes them.
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		AgentServer.start();
		// Built before initPlugin, as in the tests, so that OpenSDK.s_activity is set.
		Robolectric.buildActivity(MainActivity.class).setup();
		Vivo.initPlugin("{appId:'100001', cpId:'cp01', payKey:'paykey01', adsAppId:'ads01', bannerId:'banner01', fullId:'full01', splashId:'splash01', videoId:'video01'}");

		Vivo.login();
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(signIn).getView()).setText("player1");
		signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits up to 100 × 50 ms = 5 s for the reqVerifySession log, idling the main looper so
		// the verify answer delivered through runOnUiThread can run.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag(Vivo.TAG).stream().noneMatch(l -> l.msg.startsWith("reqVerifySession")); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		Vivo.payForProduct("{Product_Id:'gold100', Role_Id:'role7', Product_Price:'6.00'}");
		Vivo.showAds(0);
		Vivo.showAds(1);
		Vivo.showAds(2);
		Vivo.showAds(-1);
		// The splash is a separate activity, so it is built from the intent MainActivity started.
		// The idle that follows then runs the posted answers of all the ad loads.
		Intent splash = shadowOf(OpenSDK.s_activity).getNextStartedActivity();
		Robolectric.buildActivity(VvSplashActivity.class, splash).setup();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== script lines to the engine");
		for (String line : ScriptEngine.s_lines) {
			System.out.println(line);
		}
		System.out.println("== getUserInfo()");
		System.out.println(Vivo.getUserInfo());
		System.out.println("== verify request");
		System.out.println(AgentServer.s_requests);
		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Vivo.TAG)) {
			System.out.println(item.msg);
		}
	}
}
