package com.torvonor.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyrero.todays.persists.TokenInfo;
import com.cyrero.todays.service.BackendService;
import com.cyrero.todays.utils.BaseApplication;
import com.cyrero.utils.MD5Utils;
import com.cyrero.wiseface.R;
import com.cyrero.wiseface.SplashActivity;
import com.cyrero.wiseface.WebViewActivity;
import com.cyrero.wiseface.entity.UserInfo;
import com.cyrero.wiseface.helper.MessageResponse;
import com.cyrero.wiseface.webview.JavaScriptController;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	/**
	 * Every relative url in these tests is expected to resolve against this base.
	 */
	private static final String BASE = "http://localhost:18080/";
	private HttpServer server;

	@After
	public void stopServer() {
		// Some tests never start a server, and one stops it itself and clears the field, hence the
		// null check.
		if (server != null) {
			server.stop(0);
		}
	}

	// A fresh install from the launcher shows the version, opens a guest session, then the main screen.
	@Test
	public void freshInstallOpensGuestSessionAndGoesToMain() throws Exception {
		server = TestSupport.startServer();
		// launchApp starts whichever activity the manifest marks as the launcher; the splash
		// screen must show the version text.
		Activity splash = launchApp();
		assertTrue(TestSupport.visibleTexts(splash).contains("Version 1.0"));
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		TokenInfo t = app().getCurrentToken();
		// With no saved token the splash screen opens a guest session whose user id is "guest-"
		// followed by the device id.
		assertEquals("guest-" + app().getAppDeviceId(), t.getUserId());
		assertFalse(TextUtils.isEmpty(t.getToken()) || TextUtils.isEmpty(t.getSessionToken()));
	}

	// A saved session is checked at check_token_url (user from its answer), then the main screen.
	@Test
	public void savedSessionIsCheckedAndGoesToMain() throws Exception {
		server = TestSupport.startServer();
		// The session is created through login_url first, so the saved token is one the server
		// accepts at check_token_url.
		JSONObject jo = login("123456").getResultsAsOne();
		TokenInfo saved = new TokenInfo();
		saved.setUserId(jo.getString("userId"));
		saved.setToken(jo.getString("token"));
		saved.setSessionToken(jo.getString("sessionToken"));
		app().saveCurrentToken(saved);
		launchApp();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// The saved token was given no name, so the full name can only come from the check answer.
		assertEquals("Carla Coach", app().getCurrentUserInfo().getFullName());
		// The session token stays as it was saved.
		assertEquals(saved.getSessionToken(), app().getCurrentToken().getSessionToken());
	}

	// A qxcoach:// link opens the main screen with its parameters (url as WebViewInitUrl), resolved against the server.
	@Test
	public void linkOpensMainScreenWithItsParameters() throws Exception {
		server = TestSupport.startServer();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qxcoach://open?url=files/main.html&team=7"));
		// Resolving through the package manager shows that the manifest routes the qxcoach scheme
		// to SplashActivity.
		assertEquals(SplashActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Robolectric.buildActivity(SplashActivity.class, link).setup();
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Query parameters become string extras: url is passed on, still relative, as
		// WebViewInitUrl, and team arrives as the string "7".
		assertEquals("files/main.html", main.getStringExtra("WebViewInitUrl"));
		assertEquals("7", main.getStringExtra("team"));
		// MainActivity resolves the relative url against BASE before loading it.
		assertEquals(BASE + "files/main.html", loadedUrl(Robolectric.buildActivity(MainActivity.class, main).setup().get()));
	}

	// A url off the server is not passed on; without a session the link goes to the login screen.
	@Test
	public void linkKeepsToServerAndNeedsSession() throws Exception {
		// No server is running yet and nothing is saved, so the link lands on the login screen.
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("qxcoach://open?url=files/main.html"))).setup();
		assertEquals(QxCoachLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		// With the server up, a link of the same kind reaches the main screen, but the absolute
		// url to another host is dropped instead of passed on.
		server = TestSupport.startServer();
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("qxcoach://open?url=http://elsewhere.example/x.html"))).setup();
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNull(main.getStringExtra("WebViewInitUrl"));
	}

	// Login saves the user and the issued token, opens the main screen; the next login screen shows the name.
	@Test
	public void loginSavesUserAndTokenAndOpensMain() throws Exception {
		server = TestSupport.startServer();
		// An empty intent gives the plain login screen, without a header.
		Activity login = loginScreen(new Intent());
		type(login, "coach", "123456");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// The login screen finishes itself after opening the main screen.
		assertTrue(login.isFinishing());
		assertEquals("1001", app().getCurrentUserInfo().getUserId());
		TokenInfo t = app().getCurrentToken();
		assertEquals("1001", t.getUserId());
		assertFalse(TextUtils.isEmpty(t.getSessionToken()));
		// The issued token is checked against the server, which must answer with status 0.
		assertEquals(0, checkToken("1001", t.getToken()).getStatus());
		// A new login screen fills the name field with the last user name.
		assertEquals("coach", text(loginScreen(new Intent()), R.id.phone_text));
	}

	// The button is enabled only when both fields hold text; each clear button empties its own field.
	@Test
	public void loginButtonNeedsBothFieldsAndClearButtonsEmptyTheirField() {
		// No server is needed here; only the fields and the button state are checked.
		Activity login = loginScreen(new Intent());
		Button btn = login.findViewById(R.id.login_btn);
		TextView name = login.findViewById(R.id.phone_text);
		TextView password = login.findViewById(R.id.pas_text);
		assertFalse(btn.isEnabled());
		name.setText("coach");
		assertFalse(btn.isEnabled());
		password.setText("123456");
		assertTrue(btn.isEnabled());
		// delete_pas clears only the password, so the name stays and the button goes back to
		// disabled.
		login.findViewById(R.id.delete_pas).performClick();
		assertEquals("", password.getText().toString());
		assertEquals("coach", name.getText().toString());
		assertFalse(btn.isEnabled());
		// A one-character password refills that field, so clearing the name is the only reason the
		// button is disabled afterwards.
		password.setText("1");
		login.findViewById(R.id.delete_phone).performClick();
		assertEquals("", name.getText().toString());
		assertEquals("1", password.getText().toString());
		assertFalse(btn.isEnabled());
	}

	// Wrong password, unreachable server and each empty field show the code's message.
	@Test
	public void loginErrorsShowTheirMessage() throws Exception {
		server = TestSupport.startServer();
		// Declared as QxCoachLoginActivity so that doLogin can be called directly.
		QxCoachLoginActivity login = loginScreen(new Intent());
		Button btn = login.findViewById(R.id.login_btn);
		String wrong = app().getString(R.string.msg_userpassword_failed);
		type(login, "coach", "654321");
		assertTrue(messagesAfterClick(login, btn).contains(wrong));
		// Stopping the server and clearing the field makes the next attempt fail to connect, and
		// keeps stopServer from stopping the server a second time.
		server.stop(0);
		server = null;
		type(login, "coach", "123456");
		// unreachable: execute answers status BAD (not null), so the same message
		assertTrue(messagesAfterClick(login, btn).contains(wrong));
		type(login, "", "123456");
		// doLogin is called directly to reach the empty-field checks without going through the
		// button.
		login.doLogin(btn);
		assertTrue(TestSupport.visibleTexts(login).contains(app().getString(R.string.msg_username_empty)));
		type(login, "coach", "");
		login.doLogin(btn);
		assertTrue(TestSupport.visibleTexts(login).contains(app().getString(R.string.msg_password_empty)));
		// None of the failed attempts may start an activity.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	// ShowHeader shows the header with the screen's title; _ParentRefreshId shows cancel, which closes with result 0.
	@Test
	public void headerAndCancelFollowTheIntent() {
		Activity plain = loginScreen(new Intent());
		// Without ShowHeader the layout has no title view at all, and the cancel button is gone.
		assertNull(plain.findViewById(R.id.title));
		assertEquals(View.GONE, plain.findViewById(R.id.left_button_cancel).getVisibility());
		// ShowHeader adds the header titled "Log in", and a _ParentRefreshId value makes cancel
		// visible.
		Activity login = loginScreen(new Intent().putExtra("ShowHeader", true).putExtra("_ParentRefreshId", "p1"));
		assertEquals("Log in", text(login, R.id.title));
		View cancel = login.findViewById(R.id.left_button_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertTrue(login.isFinishing());
		// Result 0 is Activity.RESULT_CANCELED.
		assertEquals(0, shadowOf(login).getResultCode());
	}

	// Forgot password and register open WebViewActivity on the server's page under the button's text.
	@Test
	public void forgotPasswordAndRegisterOpenServerPageUnderItsTitle() {
		Activity login = loginScreen(new Intent());
		// Pairs of a button id and the server page that button must open.
		for (Object[] b : new Object[][] { { R.id.login_forget_pas, "files/forget_password.html" },
				{ R.id.login_register, "files/register.html" } }) {
			Button button = login.findViewById((Integer) b[0]);
			button.performClick();
			// Both buttons start WebViewActivity for a result, passing the absolute url and the
			// button's text as the title.
			Intent it = shadowOf(login).getNextStartedActivityForResult().intent;
			assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(BASE + b[1], it.getStringExtra("WebViewInitUrl"));
			assertEquals(button.getText().toString(), it.getStringExtra("WebViewTitle"));
			// The started page is then run to check that it shows that title and loads that url.
			Activity page = Robolectric.buildActivity(WebViewActivity.class, it).setup().get();
			assertEquals(button.getText().toString(), text(page, R.id.title));
			assertEquals(BASE + b[1], loadedUrl(page));
		}
	}

	// The main screen loads product_main_url (or the WebViewInitUrl given) with _wise and starts the backend service.
	@Test
	public void mainScreenLoadsMainPageWithWiseAndStartsBackendService() {
		// An intent without WebViewInitUrl loads the page from product_main_url, here the server's
		// files/main.html. No server is needed, since only the requested url is recorded.
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		assertEquals(BASE + "files/main.html", loadedUrl(main));
		WebView web = main.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getJavascriptInterface("_wise") instanceof JavaScriptController);
		// Starting the main screen also queues a start of BackendService.
		assertEquals(BackendService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		Intent given = new Intent().putExtra("WebViewInitUrl", "files/register.html");
		assertEquals(BASE + "files/register.html", loadedUrl(Robolectric.buildActivity(MainActivity.class, given).setup().get()));
	}

	// parse needs status and message, reads paging ("totol"/"totolPage") and formData; parseResults skips non-objects.
	@Test
	public void parseReadsTheAnswerShape() throws Exception {
		// An answer that lacks status or lacks message is refused with a JSONException.
		for (String bad : new String[] { "{'message':'m'}", "{'status':0}" }) {
			assertThrows(JSONException.class, () -> MessageResponse.parse(json(bad)));
		}
		// The paging keys are read as they stand in the answer, totol and totolPage included;
		// formData mixes objects with a number.
		MessageResponse r = MessageResponse.parse(json("{'status':2,'message':'m','behavior':'popup','paging':{'pageSize':10,"
				+ "'rows':4,'totol':25,'totolPage':3,'current':2},'formData':[{'userId':'1001'},7,{'userId':'1002'}]}"));
		assertEquals(2, r.getStatus());
		assertEquals("m", r.getMessage());
		assertEquals("popup", r.getBehavior());
		assertEquals(10, r.getPageSize());
		assertEquals(4, r.getRecordCount());
		assertEquals(25, r.getTotalRows());
		assertEquals(3, r.getTotalPage());
		assertEquals(2, r.getCurrent());
		// getResultsAsOne gives the first object in formData.
		assertEquals("1001", r.getResultsAsOne().getString("userId"));
		List<UserInfo> users = r.parseResults(UserInfo.class);
		// parseResults skips the number 7, so two users remain and the second one is 1002.
		assertEquals(2, users.size());
		assertEquals("1002", users.get(1).getUserId());
		MessageResponse bare = MessageResponse.parse(json("{'status':0,'message':''}"));
		// A missing behavior reads as an empty string, not null.
		assertEquals("", bare.getBehavior());
		// No formData, an empty array, or an array that starts with a number followed by an empty
		// object all give no single result.
		assertNull(bare.getResultsAsOne());
		assertNull(MessageResponse.parse(json("{'status':0,'message':'','formData':[]}")).getResultsAsOne());
		assertNull(MessageResponse.parse(json("{'status':0,'message':'','formData':[7,{}]}")).getResultsAsOne());
	}

	// A refused token at check_token_url and a wrong password at login_url get a non-zero status.
	@Test
	public void serverRefusesWrongTokenAndWrongPassword() throws Exception {
		server = TestSupport.startServer();
		MessageResponse ok = login("123456");
		assertEquals(0, ok.getStatus());
		// The token from a successful login passes check_token_url with status 0.
		assertEquals(0, checkToken("1001", ok.getResultsAsOne().getString("token")).getStatus());
		assertTrue(checkToken("1001", "wrong-token").getStatus() != 0);
		assertTrue(login("654321").getStatus() != 0);
	}

	private static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	private static String json(String singleQuoted) {
		// Lets the JSON in these tests be written with single quotes; an apostrophe inside a value
		// would also be turned into a double quote.
		return singleQuoted.replace('\'', '"');
	}

	private static Activity launchApp() throws Exception {
		// The launcher intent is read from the package manager, so the test follows whatever the
		// manifest declares.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	private static Intent nextActivity() throws Exception {
		// Removes and returns the next started activity intent, taken through TestSupport.waitFor.
		return TestSupport.waitFor(() -> shadowOf(app()).getNextStartedActivity());
	}

	private static QxCoachLoginActivity loginScreen(Intent intent) {
		return Robolectric.buildActivity(QxCoachLoginActivity.class, intent).setup().get();
	}

	private static void type(Activity login, String name, String password) {
		((TextView) login.findViewById(R.id.phone_text)).setText(name);
		((TextView) login.findViewById(R.id.pas_text)).setText(password);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String loadedUrl(Activity activity) {
		// The WebView shadow records the last url passed to loadUrl.
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Clicks login, waits until the button is enabled again, gives what shows. */
	private static List<String> messagesAfterClick(Activity login, Button btn) throws Exception {
		btn.performClick();
		// The button is disabled while the request runs; the texts are read only once it is
		// enabled again.
		assertFalse(btn.isEnabled());
		TestSupport.waitFor(btn::isEnabled);
		return TestSupport.visibleTexts(login);
	}

	private static MessageResponse login(String password) throws Exception {
		// The password is sent as the uppercased get32MD5 hash, the same as in loginAsCoach.
		return post(R.string.login_url, "userName", "coach", "password", MD5Utils.get32MD5(password).toUpperCase(),
				"deviceId", app().getAppDeviceId());
	}

	private static MessageResponse checkToken(String userId, String token) throws Exception {
		// The parameter names here start with capital letters, unlike those of the login call.
		return post(R.string.check_token_url, "UserId", userId, "Token", token, "DeviceId", app().getAppDeviceId());
	}

	/** Posts with the app's MessageResponse.execute and waits for the answer. */
	private static MessageResponse post(int url, String... keysAndValues) throws Exception {
		Map<String, String> params = new HashMap<>();
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// AtomicReference lets the listener set the answer from whatever thread it runs on, and
		// lets this method read it.
		AtomicReference<MessageResponse> answer = new AtomicReference<>();
		MessageResponse.execute(app(), app().getString(url), params, new MessageResponse.AbstractTaskExecuteListener() {
			@Override
			public void onPostExecute(MessageResponse response) {
				answer.set(response);
			}
		});
		return TestSupport.waitFor(answer::get);
	}
}
