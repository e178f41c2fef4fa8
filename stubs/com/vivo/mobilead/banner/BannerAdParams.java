// Stand-in for the vivo ad SDK's banner ad parameters (not served by any registry here).
package com.vivo.mobilead.banner;

public class BannerAdParams {
	public static class Builder {
		public Builder(String posId) {
		}

		public Builder setRefreshIntervalSeconds(int seconds) {
			return this;
		}

		public BannerAdParams build() {
			return new BannerAdParams();
		}
	}
}
