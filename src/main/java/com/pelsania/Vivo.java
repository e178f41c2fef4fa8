/*
 * Connects a game host (OpenSDK) to the vivo union SDK for account and payment and to the vivo ad
 * SDK, with every piece of state held in static fields. initPlugin must run first: it parses the
 * JSON config on the UI thread, starts the ad manager and registers the account callback, and the
 * later calls read the ids it stores. Login results are cached as JSON keyed by openID and sent to
 * script as call strings through OpenSDK.invokeCallback. Payments build an order map, sign it with
 * VivoSignUtils and report back the same way. Ads are chosen by a number (-1 splash, 0 banner, 1
 * interstitial, 2 reward video); each kind keeps one live instance, and interstitial and video
 * also keep a loaded flag so a preloaded ad can be shown at once.
 */
package com.pelsania;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Vivo {

	public static final String TAG = "Vivo";

	/**
	 * Label printed with every HTTP result; it is set just before each httpSend so the one shared
	 * callback can name the request that answered.
	 */
	private static String s_dataType;

	/**
	 * openID from the last login, null before any login. It is the key into s_mapUserInfo and the
	 * ext uid attached to payments.
	 */
	private static String s_str_UID;
	private static boolean s_isLogined;
	/**
	 * On login this builds the user-info JSON, marks the user logged in, caches the JSON under the
	 * openID and sends code 0 to script; logout sends code 1.
	 */
	private static VivoAccountCallback s_login_callback = new VivoAccountCallback() {
		@Override
		public void onVivoAccountLogin(String userName, String openID, String authToken) {
			Log.d(TAG, "[userName]:" + userName);
			Log.d(TAG, "[openId]:" + openID);
			Log.d(TAG, "[authToken]:" + (authToken != null ? "***" : null));
			s_str_UID = openID;
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("unionid", "vivo_" + s_str_UID);
				jsonObj.put("avatarUrl", "");
				jsonObj.put("nickName", userName);
				// Math.random() is in [0,1), so multiplying by 3 and truncating gives 0, 1 or 2,
				// e.g. 0.7 * 3 = 2.1 becomes 2.
				jsonObj.put("sex", (int) (Math.random() * 3));
				jsonObj.put("token", authToken);
				jsonObj.put("osType", "android");
				jsonObj.put("platform", "vivo");
				s_isLogined = true;
				s_mapUserInfo.put(s_str_UID, jsonObj.toString());
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyLoginEvent(%d, '%s')", 0, "登录成功"));
			} catch (Exception e) {
				Log.d(TAG, "account login Exception");
				e.printStackTrace();
			}
			// Outside the try, so session verification and the toast still run when building or
			// caching the JSON threw.
			reqVerifySession(authToken);
			popToast("登录成功");
		}

		@Override
		public void onVivoAccountLogout(int arg0) {
			// Only the flag and the cached entry are cleared; s_str_UID keeps the old openID, so
			// getUserInfo returns "" until the next login.
			s_isLogined = false;
			s_mapUserInfo.remove(s_str_UID);
			OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyLoginEvent(%d, '%s')", 1, "登出"));
		}

		@Override
		public void onVivoAccountLoginCancel() {
			popToast("取消登录");
		}
	};

	private static String appId = null;
	private static String cpId = null;
	private static String payKey = null;

	/**
	 * Shared by every HTTP request; it only logs the reply, tagged with s_dataType.
	 */
	private static OpenSDK.iHttpResultCallback s_http_callback = new OpenSDK.iHttpResultCallback() {
		@Override
		public void procResult(String strResult) {
			Log.d(TAG, s_dataType + " : " + strResult);
		}
	};

	private static HashMap<String, String> s_mapUserInfo = new HashMap<String, String>();

	/**
	 * Reused for every payment and cleared at its start, so fields from an earlier order never
	 * reach the new signature.
	 */
	static private HashMap<String, String> s_payParam = new HashMap<String, String>();
	static private VivoPayCallback s_VivoPayCallback = new VivoPayCallback() {
		@Override
		public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
			// Code 0 sends "cpOrderNumber,transNo" with status 0; any other code sends status 1
			// and the result object's toString.
			if (resultCode == 0) {
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyPayEvent(%d, '%s')", 0, orderResultInfo.getCpAgreementNo() + "," + orderResultInfo.getTransNo()));
			} else {
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyPayEvent(%d, '%s')", 1, orderResultInfo.toString()));
			}
		}
	};

	private static String bannerId = null;
	/**
	 * Gravity code passed to updateAdView once the banner shows; 4 means bottom, and parseConfig
	 * resets it to 4.
	 */
	private static int bannerPos = 4;
	private static String fullId = null;
	public static String splashId = null;
	private static String rewardId = null;
	private static String adsAppId = null;

	private static VivoInterstitialAd s_interstitialAd = null;
	/**
	 * Set only by the preload listener's onAdReady; do_showFullScreenAd clears it when it shows
	 * the preloaded ad.
	 */
	private static boolean s_is_inter_loaded = false;

	/**
	 * The window manager and panel container that hold the banner; showBannerAd creates them and
	 * hideBannerAd tears them down.
	 */
	private static WindowManager s_wm = null;
	private static FrameLayout s_container = null;

	private static VivoBannerAd s_bannerAd = null;

	private static VivoVideoAd s_videoAd = null;
	/**
	 * Set by onAdLoad and cleared whenever the video is shown or the instance is dropped.
	 */
	private static boolean s_video_loaded = false;

	/**
	 * The config is parsed only when the posted runnable runs, so calls made before that see null
	 * ids.
	 */
	public static void initPlugin(final String parm) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parseConfig(parm);
			}
		});
	}

	/**
	 * getString throws on a missing key and the keys are read in order. If "fullId" is missing,
	 * splashId and rewardId stay null and neither the ad manager nor the account callback is set
	 * up; the error is only logged.
	 */
	private static void parseConfig(String parm) {
		try {
			JSONObject jsonObj = new JSONObject(parm);
			appId = jsonObj.getString("appId");
			cpId = jsonObj.getString("cpId");
			payKey = jsonObj.getString("payKey");
			adsAppId = jsonObj.getString("adsAppId");
			bannerPos = 4;
			bannerId = jsonObj.getString("bannerId");
			fullId = jsonObj.getString("fullId");
			splashId = jsonObj.getString("splashId");
			rewardId = jsonObj.getString("videoId");
			// The ad manager is started here, before any ad object can be built, and the account
			// callback is registered last.
			setActivityCallback();
			VivoUnionSDK.registerAccountCallback(OpenSDK.s_activity, s_login_callback);
		} catch (Exception e) {
			Log.e(TAG, TAG + " initPlugin error: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * True only when both permissions are granted.
	 */
	private static boolean checkPermissions() {
		return OpenSDK.checkPermission(Manifest.permission.READ_PHONE_STATE) && OpenSDK.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Starts the ad manager with adsAppId, then registers lifecycle handlers that do nothing;
	 * onKeyDown returns false so no key event is consumed.
	 */
	private static void setActivityCallback() {
		VivoAdManager.getInstance().init(OpenSDK.s_activity.getApplication(), adsAppId);

		OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onDestroy() {
			}
		});
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from any SDK callback thread.
	 */
	private static void popToast(final CharSequence msg) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(OpenSDK.s_activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends the token URL-encoded as a form body. If encoding throws (a null token makes
	 * URLEncoder.encode throw), the body stays "" and the request is still sent.
	 */
	private static void reqVerifySession(String token) {
		String reqData = "";
		try {
			reqData = "token=" + URLEncoder.encode(token, "UTF-8");
		} catch (Exception e) {
			Log.d(TAG, "reqVerifySession Exception");
			e.printStackTrace();
		}
		s_dataType = "reqVerifySession";
		OpenSDK.httpSend("https://agent.example/agent/vivo/verifySession.php", reqData, s_http_callback);
	}

	static public boolean isLogined() {
		return s_isLogined;
	}

	/**
	 * Shows the union SDK exit dialog. Confirming finishes every activity in the task and ends the
	 * process; cancelling does nothing. The login flag is never changed here.
	 */
	static public void logout() {
		VivoUnionSDK.exit(OpenSDK.s_activity, new VivoExitCallback() {
			@Override
			public void onExitConfirm() {
				OpenSDK.s_activity.finishAffinity();
				System.exit(0);
			}

			@Override
			public void onExitCancel() {
			}
		});
	}

	static public void login() {
		VivoUnionSDK.login(OpenSDK.s_activity);
	}

	/**
	 * Returns the cached JSON for the current openID, or "" before any login or after logout.
	 */
	static public String getUserInfo() {
		String result = "";
		if (s_mapUserInfo.containsKey(s_str_UID)) {
			result += s_mapUserInfo.get(s_str_UID);
		}
		return result;
	}

	/**
	 * All three JSON fields are required; if any is missing the method returns without paying or
	 * notifying script.
	 */
	static public void payForProduct(String jsonParam) {
		String productid = "";
		String roleId = "";
		String price = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonParam);
			productid = jsonObj.getString("Product_Id");
			roleId = jsonObj.getString("Role_Id");
			price = jsonObj.getString("Product_Price");
			Log.d(TAG, "product Id: " + productid + ", roleId: " + roleId + ", " + s_str_UID);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		s_payParam.clear();
		s_payParam.put("appId", appId);
		// A random UUID with its dashes removed, giving a 32-character hex order number.
		String orderNum = UUID.randomUUID().toString().replaceAll("-", "");
		s_payParam.put("cpOrderNumber", orderNum);
		// The price string is scaled by 100 and rounded, e.g. "6.99" gives 698.99994f, which
		// rounds to 699.
		String amount = String.valueOf(Math.round(Float.parseFloat(price) * 100f));
		s_payParam.put("orderAmount", amount);
		s_payParam.put("productName", "购买商品");
		s_payParam.put("productDesc", "金币或积分");
		s_payParam.put("notifyUrl", "http://agent.example/agent/vivo/procNotify.php");
		// Product and role ids are packed as "product,role" into the order's ext info.
		s_payParam.put("extInfo", productid + "," + roleId);
		// The signature is taken after every field is in the map, and the builder below reads the
		// same map, so the signed and the sent values match. paraFilter drops null or empty values
		// from the signature.
		String vivoSign = VivoSignUtils.getVivoSign(s_payParam, payKey);

		final VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
				.setAppId(appId)
				.setCpOrderNo(s_payParam.get("cpOrderNumber"))
				.setOrderAmount(s_payParam.get("orderAmount"))
				.setProductName(s_payParam.get("productName"))
				.setProductDesc(s_payParam.get("productDesc"))
				.setNotifyUrl(s_payParam.get("notifyUrl"))
				.setExtInfo(s_payParam.get("extInfo"))
				.setExtUid(s_str_UID)
				.setVivoSignature(vivoSign)
				.build();
		// payV2 is started on the UI thread; its result arrives in s_VivoPayCallback.
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VivoUnionSDK.payV2(OpenSDK.s_activity, vivoPayInfo, s_VivoPayCallback);
			}
		});
	}

	// adsId: -1 splash, 0 banner, 1 full screen, 2 reward video
	static public void preloadAds(final int adsId) {
		// Only interstitial (1) and reward video (2) can be preloaded; any other id is ignored.
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adsId == 1)
					preloadFullScreenAd();
				else if (adsId == 2) {
					preloadRewardAd();
				}
			}
		});
	}

	/**
	 * Every action runs on the UI thread; ids outside -1..2 are ignored.
	 */
	static public void showAds(final int adsId) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adsId == 1)
					showFullScreenAd();
				else if (adsId == 0)
					showBannerAd();
				else if (adsId == -1)
					showSplashAd();
				else if (adsId == 2) {
					showRewardAd();
				}
			}
		});
	}

	/**
	 * Splash (-1) has no hide path; the other ids drop or tear down their ad.
	 */
	static public void hideAds(final int adsId) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adsId == 1)
					hideFullScreenAd();
				else if (adsId == 0)
					hideBannerAd();
				else if (adsId == 2) {
					hideRewardAd();
				}
			}
		});
	}

	/**
	 * The splash is shown by starting VvSplashActivity over the current activity.
	 */
	static private void showSplashAd() {
		Intent intent = new Intent(OpenSDK.s_activity, VvSplashActivity.class);
		OpenSDK.s_activity.startActivity(intent);
	}

	/**
	 * A preloaded ready ad is shown at once, and its flag is cleared so the next show loads a
	 * fresh one. Otherwise any old instance is dropped and a new one is loaded whose onAdReady
	 * shows it straight away; that listener never sets the flag.
	 */
	static private void do_showFullScreenAd() {
		if (s_interstitialAd != null) {
			if (s_is_inter_loaded) {
				s_is_inter_loaded = false;
				s_interstitialAd.showAd();
				return;
			}
			// This runs on the UI thread, and runOnUiThread runs at once when called from it, so
			// the old instance is cleared before the new one is assigned below.
			hideFullScreenAd();
		}
		if (TextUtils.isEmpty(fullId)) {
			Log.e(TAG, "fullId is null.");
			return;
		}
		InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(fullId);
		s_interstitialAd = new VivoInterstitialAd(OpenSDK.s_activity, builder.build(), new IAdListener() {
			@Override
			public void onAdShow() {
				Log.d(TAG, "showFullAds onAdShow");
			}

			@Override
			public void onAdFailed(VivoAdError errorMsg) {
				Log.d(TAG, "showFullAds onAdFailed: " + errorMsg.getErrorMsg());
			}

			@Override
			public void onAdReady() {
				Log.d(TAG, "showFullAds onAdReady");
				// showAd is posted to the UI thread whatever thread delivered onAdReady.
				OpenSDK.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_interstitialAd.showAd();
					}
				});
			}

			@Override
			public void onAdClick() {
				Log.d(TAG, "showFullAds onAdClick");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "showFullAds onAdClose");
			}
		});
		s_interstitialAd.load();
	}

	/**
	 * Exceptions from the SDK are caught and printed here so they never escape the UI runnable.
	 */
	static private void showFullScreenAd() {
		try {
			checkPermissions();
			do_showFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the reference and the flag are dropped; nothing here closes an ad already on screen.
	 */
	static private void hideFullScreenAd() {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_is_inter_loaded = false;
				if (s_interstitialAd != null) {
					s_interstitialAd = null;
				}
			}
		});
	}

	/**
	 * The listener only sets s_is_inter_loaded when the ad is ready; nothing is shown until
	 * showAds(1).
	 */
	static private void do_preloadFullScreenAd() {
		if (TextUtils.isEmpty(fullId)) {
			Log.e(TAG, "fullId is null.");
			return;
		}
		s_is_inter_loaded = false;
		InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(fullId);
		s_interstitialAd = new VivoInterstitialAd(OpenSDK.s_activity, builder.build(), new IAdListener() {
			@Override
			public void onAdShow() {
				Log.d(TAG, "preloadFullAds onAdShow");
			}

			@Override
			public void onAdFailed(VivoAdError errorMsg) {
				Log.d(TAG, "preloadFullAds onAdFailed: " + errorMsg.getErrorMsg());
			}

			@Override
			public void onAdReady() {
				Log.d(TAG, "preloadFullAds onAdReady");
				s_is_inter_loaded = true;
			}

			@Override
			public void onAdClick() {
				Log.d(TAG, "preloadFullAds onAdClick");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "preloadFullAds onAdClose");
			}
		});
		s_interstitialAd.load();
	}

	static private void preloadFullScreenAd() {
		try {
			// Drops any earlier instance and its flag before the new load starts.
			hideFullScreenAd();
			do_preloadFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call tears down any banner and container first, then builds both anew. The container is
	 * added centered (code 0) and moved to bannerPos when the ad reports ready or shown.
	 */
	static private void showBannerAd() {
		hideBannerAd();
		if (TextUtils.isEmpty(bannerId)) {
			Log.e(TAG, "bannerId is null.");
			return;
		}

		if (s_wm == null) {
			s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
		}
		// This is always true here, because hideBannerAd above set the container to null.
		if (s_container == null) {
			// TYPE_APPLICATION_PANEL attaches the panel to the activity's window, and
			// FLAG_NOT_FOCUSABLE leaves input focus with the game.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			s_container = new FrameLayout(OpenSDK.s_activity);
			s_wm.addView(s_container, layoutParams);
			updateAdView(0);
		}

		try {
			BannerAdParams.Builder builder = new BannerAdParams.Builder(bannerId);
			// The refresh interval is set to 30 seconds both on the params and on the ad object
			// below.
			builder.setRefreshIntervalSeconds(30);
			s_bannerAd = new VivoBannerAd(OpenSDK.s_activity, builder.build(), new IAdListener() {
				@Override
				public void onAdShow() {
					Log.d(TAG, "bannerAds onAdShow");
					OpenSDK.s_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAdView(bannerPos);
						}
					});
				}

				@Override
				public void onAdFailed(VivoAdError errorMsg) {
					Log.d(TAG, "bannerAds onAdFailed: " + errorMsg.getErrorMsg());
				}

				@Override
				public void onAdReady() {
					Log.d(TAG, "bannerAds onAdReady");
					OpenSDK.s_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAdView(bannerPos);
						}
					});
				}

				@Override
				public void onAdClick() {
					Log.d(TAG, "bannerAds onAdClick");
				}

				@Override
				public void onAdClosed() {
					Log.d(TAG, "bannerAds onAdClosed");
				}
			});
			s_bannerAd.setShowClose(true); //设置是否显示关闭按钮。
			s_bannerAd.setRefresh(30); //设置banner的刷新间隔，单位为秒。
			// The banner view is added only when the SDK returns one; otherwise the container
			// stays empty.
			View bannerAdv = s_bannerAd.getAdView();
			if (bannerAdv != null) {
				s_container.addView(bannerAdv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes 0 to 6 map to center, top, top-start, top-end, bottom, bottom-start and bottom-end.
	 * Any other code keeps the default gravity of a new LayoutParams. The container must already
	 * be attached to s_wm.
	 */
	private static void updateAdView(int gravity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		switch (gravity) {
			case 0:
				params.gravity = Gravity.CENTER;
				break;
			case 1:
				params.gravity = Gravity.TOP;
				break;
			case 2:
				params.gravity = Gravity.START | Gravity.TOP;
				break;
			case 3:
				params.gravity = Gravity.END | Gravity.TOP;
				break;
			case 4:
				params.gravity = Gravity.BOTTOM;
				break;
			case 5:
				params.gravity = Gravity.START | Gravity.BOTTOM;
				break;
			case 6:
				params.gravity = Gravity.END | Gravity.BOTTOM;
				break;
		}
		s_wm.updateViewLayout(s_container, params);
	}

	/**
	 * Destroys the banner and then detaches the container from the window; it does nothing when no
	 * banner exists.
	 */
	static private void hideBannerAd() {
		if (s_bannerAd != null) {
			s_bannerAd.destroy();
			s_bannerAd = null;
		}
		if (s_container != null) {
			s_container.removeAllViews();
			if (s_wm != null) {
				s_wm.removeView(s_container);
			}
			s_container.destroyDrawingCache();
			s_container = null;
		}
	}

	/**
	 * Preloading sets s_video_loaded on onAdLoad. Load failures here are only logged, while close,
	 * full completion and playback errors send -1 abort, 1 coin and -1 error to script.
	 */
	static private void do_preloadRewardAd() {
		if (TextUtils.isEmpty(rewardId)) {
			Log.e(TAG, "rewardId is null.");
			return;
		}
		s_video_loaded = false;
		VideoAdParams.Builder builder = new VideoAdParams.Builder(rewardId);
		s_videoAd = new VivoVideoAd(OpenSDK.s_activity, builder.build(), new VideoAdListener() {

			@Override
			public void onAdLoad() {
				Log.d(TAG, "preloadVideoAds onAdLoad");
				s_video_loaded = true;
			}

			@Override
			public void onAdFailed(String errorMsg) {
				Log.d(TAG, "preloadVideoAds onAdFailed: " + errorMsg);
			}

			@Override
			public void onVideoStart() {
				Log.d(TAG, "preloadVideoAds onVideoStart");
			}

			@Override
			public void onVideoCompletion() {
				Log.d(TAG, "preloadVideoAds onVideoCompletion");
			}

			@Override
			public void onVideoClose(int i) {
				Log.d(TAG, "preloadVideoAds onVideoClose:" + i);
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "abort"));
			}

			@Override
			public void onVideoCloseAfterComplete() {
				Log.d(TAG, "preloadVideoAds onVideoCloseAfterComplete");
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", 1, "coin"));
			}

			@Override
			public void onVideoError(String errorMsg) {
				Log.d(TAG, "preloadVideoAds onVideoError: " + errorMsg);
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "error"));
			}

			@Override
			public void onFrequency() {
				Log.d(TAG, "preloadVideoAds onFrequency");
			}

			@Override
			public void onNetError(String errorMsg) {
				Log.d(TAG, "preloadVideoAds onNetError: " + errorMsg);
			}

			@Override
			public void onRequestLimit() {
				Log.d(TAG, "preloadVideoAds onRequestLimit");
			}
		});
		s_videoAd.loadAd();
	}

	static private void preloadRewardAd() {
		try {
			hideRewardAd();
			do_preloadRewardAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A preloaded loaded video is shown on the UI thread. Otherwise a new one is loaded and shown
	 * on load, and every failure kind is reported to script as -1 with its own label.
	 */
	static private void do_showRewardAd() {
		if (s_videoAd != null) {
			if (s_video_loaded) {
				OpenSDK.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_video_loaded = false;
						s_videoAd.showAd(OpenSDK.s_activity);
					}
				});
				return;
			}
			hideRewardAd();
		}
		if (TextUtils.isEmpty(rewardId)) {
			Log.e(TAG, "rewardId is null.");
			return;
		}
		s_video_loaded = false;
		VideoAdParams.Builder builder = new VideoAdParams.Builder(rewardId);
		s_videoAd = new VivoVideoAd(OpenSDK.s_activity, builder.build(), new VideoAdListener() {

			@Override
			public void onAdLoad() {
				Log.d(TAG, "showVideoAds onAdLoad");
				// The flag is set and then cleared in the posted runnable, so the video is shown
				// only once per load.
				s_video_loaded = true;
				OpenSDK.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_video_loaded = false;
						s_videoAd.showAd(OpenSDK.s_activity);
					}
				});
			}

			@Override
			public void onAdFailed(String errorMsg) {
				Log.d(TAG, "showVideoAds onAdFailed: " + errorMsg);
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "failed"));
			}

			@Override
			public void onVideoStart() {
				Log.d(TAG, "showVideoAds onVideoStart");
			}

			@Override
			public void onVideoCompletion() {
				Log.d(TAG, "showVideoAds onVideoCompletion");
			}

			@Override
			public void onVideoClose(int i) {
				Log.d(TAG, "showVideoAds onVideoClose:" + i);
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "abort"));
			}

			@Override
			public void onVideoCloseAfterComplete() {
				Log.d(TAG, "showVideoAds onVideoCloseAfterComplete");
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", 1, "coin"));
			}

			@Override
			public void onVideoError(String errorMsg) {
				Log.d(TAG, "showVideoAds onVideoError:" + errorMsg);
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "error"));
			}

			@Override
			public void onFrequency() {
				Log.d(TAG, "showVideoAds onFrequency");
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "frequency"));
			}

			@Override
			public void onNetError(String errorMsg) {
				Log.d(TAG, "showVideoAds onNetError: " + errorMsg);
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "neterror"));
			}

			@Override
			public void onRequestLimit() {
				Log.d(TAG, "showVideoAds onRequestLimit");
				OpenSDK.invokeCallback(String.format(Locale.ENGLISH, "VivoApp.notifyRewardEvent(%d, '%s')", -1, "limit"));
			}
		});
		s_videoAd.loadAd();
	}

	static private void showRewardAd() {
		try {
			do_showRewardAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the video reference and flag; it runs at once when called from the UI thread.
	 */
	static private void hideRewardAd() {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_video_loaded = false;
				s_videoAd = null;
			}
		});
	}

	/**
	 * MD5 signing: drop empty values and the signature fields, sort the keys, join them as
	 * key=value with &, append & and md5(key), then take the MD5 of the whole string. Example:
	 * {b=2, a=1} with key k signs "a=1&b=2&" + md5("k").
	 */
	static class VivoSignUtils {

		public static final String SIGN_METHOD = "signMethod";
		public static final String SIGNATURE = "signature";
		public static final String QSTRING_EQUAL = "=";
		public static final String QSTRING_SPLIT = "&";

		/**
		 * The filtered copy gets the signature and method added and is returned URL-encoded in
		 * unsorted HashMap order; the caller's map is not changed.
		 */
		public static String buildReq(Map<String, String> params, final String key) {
			params = paraFilter(params);
			String sign = getVivoSign(params, key);
			params.put(SIGNATURE, sign);
			params.put(SIGN_METHOD, "MD5");
			return createLinkString(params, false, true);
		}

		/**
		 * The signature is recomputed from a filtered copy, which leaves out the signature field
		 * itself; a missing signature in params gives false.
		 */
		public static boolean verifySignature(Map<String, String> params, String key) {
			String signature = getVivoSign(paraFilter(params), key);
			String originalSignature = params.get(SIGNATURE);
			System.out.println("服务器签名：" + signature + " | 请求消息中的签名：" + originalSignature);
			return (originalSignature != null && originalSignature.equals(signature));
		}

		/**
		 * 进行参数签名时，将除signature字段外的所有请求的参数按照参数名字符串排序（参数名按照字典规则进行排序）
		 */
		public static String getVivoSign(Map<String, String> params, String appKey) {
			Map<String, String> requestParams = paraFilter(params);
			String linkString = createLinkString(requestParams, true, false);
			String secretString = linkString + VivoSignUtils.QSTRING_SPLIT + md5Summary(appKey);
			return md5Summary(secretString);
		}

		/**
		 * Always returns a new map, never null. Null or "" values and the signature and signMethod
		 * keys (in any case) are skipped.
		 */
		public static Map<String, String> paraFilter(Map<String, String> dataMap) {
			Map<String, String> filterMap = new HashMap<String, String>();
			if (dataMap == null || dataMap.size() <= 0) {
				return filterMap;
			}
			for (String key : dataMap.keySet()) {
				String value = dataMap.get(key);
				if (value == null || value.equals("") || key.equalsIgnoreCase(SIGNATURE) || key.equalsIgnoreCase(SIGN_METHOD)) {
					continue;
				}
				filterMap.put(key, value);
			}

			return filterMap;
		}

		/**
		 * @param params   需要排序并参与字符拼接的参数组
		 * @param needSort 是否需要排序，true表示需要进行名称的字符排序，false表示不需要
		 * @param needUrlEncode 传入的是否需要进行URL参数
		 * @return 拼接后字符串
		 */
		public static String createLinkString(Map<String, String> params, boolean needSort, boolean needUrlEncode) {
			List<String> keys = new ArrayList<String>(params.keySet());
			if (needSort) {
				// String's natural order compares UTF-16 code units, so uppercase keys sort before
				// lowercase ones.
				Collections.sort(keys);
			}
			StringBuilder prestr = new StringBuilder();

			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				String value = params.get(key);
				if (needUrlEncode) {
					try {
						// If encoding fails, the raw value is used; UTF-8 is always supported by
						// the platform.
						value = URLEncoder.encode(value, "utf-8");
					} catch (UnsupportedEncodingException e) {
					}
				}
				// The last pair gets no trailing &; an empty map gives "".
				if (i == keys.size() - 1) {
					// 拼接时，不包括最后一个&字符
					prestr.append(key).append(VivoSignUtils.QSTRING_EQUAL).append(value);
				} else {
					prestr.append(key).append(VivoSignUtils.QSTRING_EQUAL).append(value).append(VivoSignUtils.QSTRING_SPLIT);
				}
			}

			return prestr.toString();
		}

		/**
		 * MD5 摘要计算。
		 */
		public static String md5Summary(String src) {
			// Null input gives null. Otherwise it returns 32 lowercase hex digits, each byte
			// padded to two, e.g. 0x0a becomes "0a". If MD5 or UTF-8 is unavailable, the input
			// comes back unchanged.
			String ret = null;
			try {
				if (src == null) {
					return null;
				}
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.reset();
				md5.update(src.getBytes("utf-8"));
				byte[] bs = md5.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < bs.length; i++) {
					if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
						hexString.append("0").append(Integer.toHexString(0xFF & bs[i]));
					} else {
						hexString.append(Integer.toHexString(0xFF & bs[i]));
					}
				}
				ret = hexString.toString();
			} catch (NoSuchAlgorithmException e) {
				ret = src;
			} catch (UnsupportedEncodingException e) {
				ret = src;
			}
			return ret;
		}
	}
}
