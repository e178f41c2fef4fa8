// Stand-in for the vivo union SDK's pay callback (not served by any registry here).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
	void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
