// Stand-in for the vivo ad SDK's interstitial ad parameters (not served by any registry here).
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {
	public static class Builder {
		public Builder(String posId) {
		}

		public InterstitialAdParams build() {
			return new InterstitialAdParams();
		}
	}
}
