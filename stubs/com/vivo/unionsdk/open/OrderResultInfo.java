// Stand-in for the vivo union SDK's order result (not served by any registry here).
package com.vivo.unionsdk.open;

public class OrderResultInfo {
	private final String cpAgreementNo;
	private final String transNo;

	public OrderResultInfo(String cpAgreementNo, String transNo) {
		this.cpAgreementNo = cpAgreementNo;
		this.transNo = transNo;
	}

	public String getCpAgreementNo() {
		return cpAgreementNo;
	}

	public String getTransNo() {
		return transNo;
	}

	@Override
	public String toString() {
		return "OrderResultInfo{cpAgreementNo=" + cpAgreementNo + ", transNo=" + transNo + "}";
	}
}
