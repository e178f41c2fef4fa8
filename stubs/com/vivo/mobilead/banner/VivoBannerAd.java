// Stand-in for the vivo ad SDK's banner ad (not served by any registry here): the banner is a
// plain placeholder view with the word 广告.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
	private final TextView adView;
	private boolean destroyed = false;

	public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
		adView = new TextView(activity);
		adView.setText("广告");
		adView.setTextColor(Color.BLACK);
		adView.setBackgroundColor(Color.YELLOW);
		VivoAdManager.getInstance().answerLoad(() -> {
			if (!destroyed) {
				listener.onAdReady();
				listener.onAdShow();
			}
		}, () -> listener.onAdFailed(new VivoAdError("ad manager has no app id")));
	}

	public void setShowClose(boolean showClose) {
	}

	public void setRefresh(int seconds) {
	}

	public View getAdView() {
		return adView;
	}

	public void destroy() {
		destroyed = true;
	}
}
