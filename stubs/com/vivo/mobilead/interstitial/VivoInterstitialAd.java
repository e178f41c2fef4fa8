// Stand-in for the vivo ad SDK's interstitial ad (not served by any registry here): the ad is a
// plain placeholder dialog.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.AlertDialog;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {
	private final Activity activity;
	private final IAdListener listener;

	public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void load() {
		VivoAdManager.getInstance().answerLoad(listener::onAdReady,
				() -> listener.onAdFailed(new VivoAdError("ad manager has no app id")));
	}

	public void showAd() {
		new AlertDialog.Builder(activity).setMessage("广告").setPositiveButton("关闭", null)
				.setOnDismissListener(dialog -> listener.onAdClosed()).show();
		listener.onAdShow();
	}
}
