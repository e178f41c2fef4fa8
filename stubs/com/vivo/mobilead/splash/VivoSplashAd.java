// Stand-in for the vivo ad SDK's splash ad (not served by any registry here): a load presents
// the ad and dismisses it at once.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {
	private final SplashAdListener listener;
	private final SplashAdParams params;

	public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
		this.listener = listener;
		this.params = params;
	}

	public void loadAd() {
		Log.d("VivoSplashAd", "loadAd " + params.posId + " orientation " + params.orientation);
		VivoAdManager.getInstance().answerLoad(() -> {
			listener.onADPresent();
			listener.onADDismissed();
		}, () -> listener.onNoAD(new AdError("ad manager has no app id")));
	}

	public void close() {
	}
}
