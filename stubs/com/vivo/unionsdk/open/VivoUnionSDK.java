// Stand-in for the vivo union SDK (sign-in, billing, exit; not served by any registry here).
// Sign-in and exit are plain dialogs; billing answers unpaid unless a test's own call to
// answerPaid(true) says otherwise, and a paid order stays missed until reported complete.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
	private static final String TAG = "VivoUnionSDK";

	private static VivoAccountCallback s_accountCallback;
	private static MissOrderEventHandler s_missOrderHandler;
	private static final List<OrderResultInfo> s_missOrders = new ArrayList<>();
	private static boolean s_answerPaid = false;
	private static VivoPayInfo s_lastPayInfo;

	public static void initSdk(Context context, String appId, boolean debug) {
		// This stub only logs the call, so the app id and debug flag set nothing up, unlike the
		// vivo SDK, which initializes itself with them.
		Log.d(TAG, "initSdk " + appId);
	}

	public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
		s_accountCallback = callback;
	}

	public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
		s_missOrderHandler = handler;
	}

	public static void login(Activity activity) {
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("vivo").setView(name)
				.setPositiveButton("登录", (dialog, which) -> {
					String userName = name.getText().toString();
					// The openId here is the name-based UUID of the typed name with its dashes
					// removed, so one name always gets the same openId, unlike the vivo SDK, which
					// takes it from the signed-in account.
					String openId = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
					s_accountCallback.onVivoAccountLogin(userName, openId, UUID.randomUUID().toString());
					if (!s_missOrders.isEmpty() && s_missOrderHandler != null) {
						s_missOrderHandler.process(new ArrayList<>(s_missOrders));
					}
				})
				.setNegativeButton("取消", (dialog, which) -> s_accountCallback.onVivoAccountLoginCancel())
				.setNeutralButton("注销", (dialog, which) -> s_accountCallback.onVivoAccountLogout(0))
				.show();
	}

	public static void exit(Activity activity, VivoExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
				.setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
				.show();
	}

	public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
		s_lastPayInfo = payInfo;
		if (!s_answerPaid) {
			callback.onVivoPayResult(-1, new OrderResultInfo(payInfo.getCpOrderNo(), null));
			return;
		}
		OrderResultInfo order = new OrderResultInfo(payInfo.getCpOrderNo(), UUID.randomUUID().toString().replace("-", ""));
		s_missOrders.add(order);
		callback.onVivoPayResult(0, order);
	}

	public static void reportOrderComplete(List transNos, boolean auto) {
		s_missOrders.removeIf(order -> transNos.contains(order.getTransNo()));
	}

	/** For tests only: makes billing answer paid (true) or unpaid (false, the default). */
	public static void answerPaid(boolean paid) {
		s_answerPaid = paid;
	}

	/** The last order handed to payV2. */
	public static VivoPayInfo lastPayInfo() {
		return s_lastPayInfo;
	}

	/** The orders paid and not yet reported complete. */
	public static List<OrderResultInfo> missOrders() {
		return new ArrayList<>(s_missOrders);
	}
}
