// Stand-in for the vivo union SDK's order to pay (not served by any registry here): the
// builder's values, readable by the billing stand-in's caller.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
	private String cpOrderNo, orderAmount, extInfo, extUid, vivoSignature;

	public String getCpOrderNo() {
		return cpOrderNo;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public String getExtUid() {
		return extUid;
	}

	public String getVivoSignature() {
		return vivoSignature;
	}

	public static class Builder {
		private final VivoPayInfo info = new VivoPayInfo();

		/**
		 * App id, product name, description and notify URL are dropped in this stub, unlike the
		 * vivo SDK, whose order carries them to its billing.
		 */
		public Builder setAppId(String value) {
			return this;
		}

		public Builder setCpOrderNo(String value) {
			info.cpOrderNo = value;
			return this;
		}

		public Builder setOrderAmount(String value) {
			info.orderAmount = value;
			return this;
		}

		public Builder setProductName(String value) {
			return this;
		}

		public Builder setProductDesc(String value) {
			return this;
		}

		public Builder setNotifyUrl(String value) {
			return this;
		}

		public Builder setExtInfo(String value) {
			info.extInfo = value;
			return this;
		}

		public Builder setExtUid(String value) {
			info.extUid = value;
			return this;
		}

		public Builder setVivoSignature(String value) {
			info.vivoSignature = value;
			return this;
		}

		public VivoPayInfo build() {
			return info;
		}
	}
}
