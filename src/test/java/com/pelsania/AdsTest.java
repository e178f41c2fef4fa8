/*
 * Robolectric tests of Vivo's ads, picked by number: -1 splash, 0 banner, 1 interstitial, 2 reward
 * video. The ad SDK classes used here answer every load on the main looper, so a test calls idle()
 * after preloading or showing to let that answer run. Outcomes are checked through Vivo's log
 * lines, shown dialogs, window views, started activities and the script lines sent to the engine.
 * Blanking one CONFIG field shows how a missing id is handled.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import engine.ScriptEngine;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ScriptEngine.s_lines.clear();
	}

	static void initPlugin(String without) {
		// Blanks one field: initPlugin("fullId") turns " fullId:'f1'" into " fullId:''", while
		// initPlugin("") matches nothing and leaves CONFIG whole.
		Vivo.initPlugin(AccountTest.CONFIG.replaceAll(" " + without + ":'[^']*'", " " + without + ":''"));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Exact match against any message logged under tag so far in this test.
	 */
	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void interstitialShowsThePreloadedAdOrLoadsOne() {
		initPlugin("");
		Vivo.preloadAds(1);
		idle();
		// The preloaded ad is shown at once with no new load, so no "showFullAds onAdReady" is
		// logged.
		Vivo.showAds(1);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(logged(Vivo.TAG, "preloadFullAds onAdShow"));
		assertFalse(logged(Vivo.TAG, "showFullAds onAdReady"));

		Vivo.hideAds(1);
		// After hideAds the next show loads a new ad, which appears only once idle() runs the
		// posted load answer.
		Vivo.showAds(1);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(logged(Vivo.TAG, "showFullAds onAdShow"));

		initPlugin("fullId");
		Vivo.showAds(1);
		assertTrue(logged(Vivo.TAG, "fullId is null."));
	}

	@Test
	public void bannerSitsInItsOwnWindowAtTheBottomUntilHidden() {
		initPlugin("");
		Vivo.showAds(0);
		idle();
		// The banner is added straight to the window manager, and the newest view is its
		// container.
		ShadowWindowManagerImpl wm = Shadow.extract(OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = wm.getViews();
		ViewGroup container = (ViewGroup) views.get(views.size() - 1);
		assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
		assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) container.getLayoutParams()).gravity);

		Vivo.hideAds(0);
		// hideAds removes the whole container from the window.
		assertFalse(wm.getViews().contains(container));

		initPlugin("bannerId");
		Vivo.showAds(0);
		assertTrue(logged(Vivo.TAG, "bannerId is null."));
	}

	/**
	 * Shows a video, lets its load finish, taps a button on its dialog and lets the result run.
	 * Positive means watched to the end; negative means closed early.
	 */
	static void playVideo(int button) {
		Vivo.showAds(2);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void rewardVideoRewardsOnlyWhenWatchedToTheEnd() {
		initPlugin("");
		Vivo.preloadAds(2);
		idle();
		playVideo(AlertDialog.BUTTON_POSITIVE);
		assertFalse(logged(Vivo.TAG, "showVideoAds onAdLoad"));
		// A shown video, preloaded or not, is used up: the next show loads another.
		playVideo(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(logged(Vivo.TAG, "showVideoAds onAdLoad"));
		// Watching to the end rewards 'coin' with code 1; closing early sends code -1 with
		// 'abort'.
		assertEquals("[VivoApp.notifyRewardEvent(1, 'coin'), VivoApp.notifyRewardEvent(-1, 'abort')]", ScriptEngine.s_lines.toString());
		ShadowLog.clear();
		playVideo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logged(Vivo.TAG, "showVideoAds onAdLoad"));
		// hideAds drops a preloaded video.
		ShadowLog.clear();
		Vivo.preloadAds(2);
		idle();
		Vivo.hideAds(2);
		playVideo(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logged(Vivo.TAG, "showVideoAds onAdLoad"));

		Vivo.hideAds(2);
		initPlugin("adsAppId");
		Vivo.showAds(2);
		idle();
		// With no ads app id the load fails, and code -1 with 'failed' is the fifth line, after
		// the four plays above.
		assertEquals("VivoApp.notifyRewardEvent(-1, 'failed')", ScriptEngine.s_lines.get(4));
	}

	/**
	 * showAds(-1) starts VvSplashActivity rather than drawing in MainActivity, so the test builds
	 * that activity from the started intent.
	 */
	static Activity startSplash() {
		Vivo.showAds(-1);
		Intent intent = shadowOf(OpenSDK.s_activity).getNextStartedActivity();
		assertEquals(VvSplashActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VvSplashActivity.class, intent).setup().get();
	}

	@Test
	public void splashLoadsInTheScreensOrientationAndFinishes() {
		initPlugin("");
		Activity splash = startSplash();
		// Portrait gives orientation 1.
		assertTrue(logged("VivoSplashAd", "loadAd s1 orientation 1"));
		idle();
		assertTrue(splash.isFinishing());

		RuntimeEnvironment.setQualifiers("+land");
		initPlugin("adsAppId");
		splash = startSplash();
		// After the +land qualifier the orientation is 2. With no ads app id the load is still
		// made, and the activity still finishes once it fails.
		assertTrue(logged("VivoSplashAd", "loadAd s1 orientation 2"));
		idle();
		assertTrue(splash.isFinishing());

		ShadowLog.clear();
		initPlugin("splashId");
		splash = startSplash();
		idle();
		assertTrue(logged(Vivo.TAG, "splashId is null."));
		// With no splash id no load is made at all, yet the activity still finishes.
		assertTrue(ShadowLog.getLogsForTag("VivoSplashAd").isEmpty());
		assertTrue(splash.isFinishing());
	}
}
