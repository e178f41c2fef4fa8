// Stand-in for the vivo ad SDK's reward video (not served by any registry here): the video is a
// plain dialog, 看完 plays it to the end, 关闭 closes it early.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.AlertDialog;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoVideoAd {
	private final VideoAdListener listener;

	/**
	 * The activity and params are ignored in this stub, unlike the vivo SDK, which takes the ad
	 * position from params.
	 */
	public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		VivoAdManager.getInstance().answerLoad(listener::onAdLoad, () -> listener.onAdFailed("ad manager has no app id"));
	}

	public void showAd(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("视频广告").setCancelable(false)
				.setPositiveButton("看完", (dialog, which) -> {
					listener.onVideoCompletion();
					listener.onVideoCloseAfterComplete();
				})
				.setNegativeButton("关闭", (dialog, which) -> listener.onVideoClose(0))
				.show();
		listener.onVideoStart();
	}
}
