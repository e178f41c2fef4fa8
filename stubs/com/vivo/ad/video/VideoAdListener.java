// Stand-in for the vivo ad SDK's reward video listener (not served by any registry here).
package com.vivo.ad.video;

public interface VideoAdListener {
	void onAdLoad();

	void onAdFailed(String errorMsg);

	void onVideoStart();

	void onVideoCompletion();

	void onVideoClose(int position);

	void onVideoCloseAfterComplete();

	void onVideoError(String errorMsg);

	void onFrequency();

	void onNetError(String errorMsg);

	void onRequestLimit();
}
