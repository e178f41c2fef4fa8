/*
 * Robolectric tests of Vivo's account and payment flow. Each test starts a fresh MainActivity,
 * initializes the plugin with CONFIG and clears ScriptEngine.s_lines. It then drives the sign-in
 * dialog through login, which types a name and taps OK. Results are read from the script lines
 * sent to the engine, toasts, getUserInfo's JSON, the verify request AgentServer saw, and the
 * orders VivoUnionSDK recorded. answerPaid decides whether the next payment succeeds and is reset
 * after every test.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import agent.AgentServer;
import engine.ScriptEngine;

// Vivo keeps its state in statics for the whole run, so the test with no login runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
	/**
	 * Single-quoted JSON. AdsTest.initPlugin blanks a field by matching " key:'value'", so every
	 * field must stay preceded by a space and quoted this way.
	 */
	static final String CONFIG = "{appId:'app1', cpId:'cp1', payKey:'key1', adsAppId:'ads1', bannerId:'b1', fullId:'f1', splashId:'s1', videoId:'v1'}";

	@Before
	public void startApp() {
		// setup runs onCreate, so OpenSDK.s_activity points at this test's activity before the
		// plugin is initialized.
		Robolectric.buildActivity(MainActivity.class).setup();
		Vivo.initPlugin(CONFIG);
		// s_lines is static and shared by all tests, so it is emptied to make each assertion see
		// only this test's lines.
		ScriptEngine.s_lines.clear();
	}

	@After
	public void unpaid() {
		// Resets the payment answer, which would otherwise stay set for later tests in the same
		// run.
		VivoUnionSDK.answerPaid(false);
	}

	/**
	 * Idling the main looper after the click runs anything the click posted, such as toasts or
	 * script calls, before the caller asserts.
	 */
	static AlertDialog tapInLatestDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Expects login to show a dialog whose view is a single EditText for the user name.
	 */
	static void login(String name) {
		Vivo.login();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		tapInLatestDialog(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void cancelAndLogoutInTheSignInDialog() {
		// Passes only while no login has happened in this run; the name order guarantees that,
		// since this test sorts first.
		assertEquals("", Vivo.getUserInfo());
		Vivo.login();
		tapInLatestDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertFalse(Vivo.isLogined());
		assertEquals("", Vivo.getUserInfo());

		Vivo.login();
		// The neutral button logs out and reports event code 1.
		tapInLatestDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("[VivoApp.notifyLoginEvent(1, '登出')]", ScriptEngine.s_lines.toString());
	}

	@Test
	public void exitCancelLeavesTheAppRunning() {
		Vivo.logout();
		// logout shows a confirmation dialog, and its negative button must close it without
		// finishing the activity.
		AlertDialog dialog = tapInLatestDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(OpenSDK.s_activity.isFinishing());
	}

	@Test
	public void loginGivesTheUserAndVerifiesTheToken() throws Exception {
		// Started before login so that the token verification POST has a server to reach.
		AgentServer.start();
		login("Alice");
		assertTrue(Vivo.isLogined());
		JSONObject user = new JSONObject(Vivo.getUserInfo());
		// "vivo_" followed by 32 lowercase hex digits.
		assertTrue(user.getString("unionid").matches("vivo_[0-9a-f]{32}"));
		assertEquals("Alice", user.getString("nickName"));
		assertEquals("android", user.getString("osType"));
		assertEquals("vivo", user.getString("platform"));
		assertEquals("[VivoApp.notifyLoginEvent(0, '登录成功')]", ScriptEngine.s_lines.toString());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// The expected request body is the form-encoded token.
		String body = "token=" + URLEncoder.encode(user.getString("token"), "UTF-8");
		String logLine = "reqVerifySession : " + body;
		// Polls for up to 100 × 50 ms = 5 s. Each round idles the main looper so the HTTP result,
		// posted back by OpenSDK.httpSend, gets to run and log.
		for (int i = 0; i < 100 && !AdsTest.logged(Vivo.TAG, logLine); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(AgentServer.s_requests.contains("POST /agent/vivo/verifySession.php " + body));
		assertTrue(AdsTest.logged(Vivo.TAG, logLine));
	}

	@Test
	public void missedOrderIsReportedCompleteAtTheNextLogin() {
		login("Bob");
		// With payment answered as paid, the order stays in missOrders until the next login
		// reports it complete.
		VivoUnionSDK.answerPaid(true);
		Vivo.payForProduct("{Product_Id:'p1', Role_Id:'r1', Product_Price:'6'}");
		assertEquals(1, VivoUnionSDK.missOrders().size());
		login("Bob");
		assertTrue(VivoUnionSDK.missOrders().isEmpty());
	}

	@Test
	public void payForProductSignsTheOrderAndReportsTheAnswer() throws Exception {
		login("Carol");
		// Dropping the five characters of "vivo_" leaves the open id, which the order carries as
		// its ext uid.
		String openId = new JSONObject(Vivo.getUserInfo()).getString("unionid").substring(5);
		ScriptEngine.s_lines.clear();
		Vivo.payForProduct("{Product_Id:'gem', Role_Id:'r9', Product_Price:'0.99'}");
		VivoPayInfo order = VivoUnionSDK.lastPayInfo();
		// Price '0.99' becomes orderAmount "99", the price times 100.
		assertEquals("99", order.getOrderAmount());
		assertEquals("gem,r9", order.getExtInfo());
		assertEquals(openId, order.getExtUid());
		// Rebuilds the fields the order is signed over; the signature must equal getVivoSign of
		// them with payKey key1 from CONFIG.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", "app1");
		params.put("cpOrderNumber", order.getCpOrderNo());
		params.put("orderAmount", "99");
		params.put("productName", "购买商品");
		params.put("productDesc", "金币或积分");
		params.put("notifyUrl", "http://agent.example/agent/vivo/procNotify.php");
		params.put("extInfo", "gem,r9");
		assertEquals(Vivo.VivoSignUtils.getVivoSign(params, "key1"), order.getVivoSignature());
		// An order not answered as paid reports event code 1.
		assertTrue(ScriptEngine.s_lines.get(0).startsWith("VivoApp.notifyPayEvent(1, "));

		VivoUnionSDK.answerPaid(true);
		Vivo.payForProduct("{Product_Id:'gem', Role_Id:'r9', Product_Price:'0.99'}");
		String transNo = VivoUnionSDK.missOrders().get(0).getTransNo();
		// A paid order reports code 0 with "cpOrderNo,transNo".
		assertEquals("VivoApp.notifyPayEvent(0, '" + VivoUnionSDK.lastPayInfo().getCpOrderNo() + "," + transNo + "')", ScriptEngine.s_lines.get(1));

		VivoPayInfo last = VivoUnionSDK.lastPayInfo();
		// Without Product_Price no order is started and no line is sent, so lastPayInfo and the
		// line count stay as they were.
		Vivo.payForProduct("{Product_Id:'gem', Role_Id:'r9'}");
		assertEquals(last, VivoUnionSDK.lastPayInfo());
		assertEquals(2, ScriptEngine.s_lines.size());
	}

	@Test
	public void signingFiltersSortsAndVerifies() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "中 文");
		params.put("a", "1");
		params.put("empty", "");
		params.put("signature", "old");
		params.put("signMethod", "RSA");
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Vivo.VivoSignUtils.md5Summary(""));
		// getVivoSign drops empty values and the signature and signMethod keys, sorts the rest by
		// key and joins them as raw key=value pairs with &. It then appends the MD5 of the key and
		// hashes the whole string: here a=1&b=中 文& followed by the MD5 of key1.
		String sign = Vivo.VivoSignUtils.getVivoSign(params, "key1");
		assertEquals(Vivo.VivoSignUtils.md5Summary("a=1&b=中 文&" + Vivo.VivoSignUtils.md5Summary("key1")), sign);

		// buildReq URL-encodes values (中 文 becomes %E4%B8%AD+%E6%96%87), leaves out empty ones,
		// and adds the signature and signMethod=MD5.
		String req = Vivo.VivoSignUtils.buildReq(params, "key1");
		assertTrue(req.contains("b=%E4%B8%AD+%E6%96%87"));
		assertTrue(req.contains("signature=" + sign));
		assertTrue(req.contains("signMethod=MD5"));
		assertFalse(req.contains("empty"));

		params.put("signature", sign);
		// verifySignature signs the map again and compares the result with its signature entry, so
		// changing any signed value, as a=2 does, fails.
		assertTrue(Vivo.VivoSignUtils.verifySignature(params, "key1"));
		params.put("a", "2");
		assertFalse(Vivo.VivoSignUtils.verifySignature(params, "key1"));
	}
}
