// Stand-in for the vivo ad SDK's manager (not served by any registry here): it keeps the app
// id, and answers each ad load on the main looper, a success once init gave a non-empty app id.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VivoAdManager {
	private static final VivoAdManager s_instance = new VivoAdManager();
	private String appId;

	public static VivoAdManager getInstance() {
		return s_instance;
	}

	public void init(Application application, String appId) {
		this.appId = appId;
	}

	/** Posts ready, or failed when no app id was given, to the main looper. */
	public void answerLoad(Runnable ready, Runnable failed) {
		new Handler(Looper.getMainLooper()).post(TextUtils.isEmpty(appId) ? failed : ready);
	}
}
