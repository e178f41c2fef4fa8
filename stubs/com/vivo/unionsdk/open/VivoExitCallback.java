// Stand-in for the vivo union SDK's exit callback (not served by any registry here).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
	void onExitConfirm();

	void onExitCancel();
}
