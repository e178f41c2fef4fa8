// Stand-in for the vivo ad SDK's splash ad parameters (not served by any registry here).
package com.vivo.mobilead.splash;

public class SplashAdParams {
	public final String posId;
	public final int orientation;

	private SplashAdParams(String posId, int orientation) {
		this.posId = posId;
		this.orientation = orientation;
	}

	public static class Builder {
		private final String posId;
		private int orientation = 1;

		public Builder(String posId) {
			this.posId = posId;
		}

		public Builder setFetchTimeout(int millis) {
			return this;
		}

		public Builder setAppTitle(String title) {
			return this;
		}

		public Builder setAppDesc(String desc) {
			return this;
		}

		public Builder setSplashOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		public SplashAdParams build() {
			return new SplashAdParams(posId, orientation);
		}
	}
}
