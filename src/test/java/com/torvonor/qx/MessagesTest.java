/*
 * Robolectric tests of the message path: a coach session is created at login_url and saved, the
 * backend service is run once, and then the test checks the notifications it posts, the intent a
 * tap sends and the dialog the main screen shows. Each test starts its own HTTP server in setUp,
 * so the service's requests get an answer, and stops it in tearDown. loginAsCoach must run before
 * the service, because the service works from the saved token. runService returns only after the
 * service has stopped itself, and then gives everything the notification manager holds.
 */
package com.torvonor.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyrero.todays.persists.TokenInfo;
import com.cyrero.todays.service.BackendService;
import com.cyrero.todays.utils.BaseApplication;
import com.cyrero.utils.MD5Utils;
import com.cyrero.wiseface.R;
import com.cyrero.wiseface.SplashActivity;
import com.cyrero.wiseface.helper.MessageResponse;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private HttpServer server;
	private BaseApplication app;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		// A fresh server for each test, stopped in tearDown with a zero-second delay.
		server = TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Logs in as coach at login_url and saves the session token, as the login screen does. */
	private void loginAsCoach() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userName", "coach");
		p.put("password", MD5Utils.get32MD5("123456").toUpperCase());
		p.put("deviceId", app.getAppDeviceId());
		// A one-element array lets the anonymous listener, which can only capture effectively
		// final locals, hand the answer back to this method.
		final MessageResponse[] resp = new MessageResponse[1];
		MessageResponse.execute(app, app.getString(R.string.login_url), p,
				new MessageResponse.AbstractTaskExecuteListener() {
					@Override
					public void onPostExecute(MessageResponse r) {
						resp[0] = r;
					}
				});
		// getResultsAsOne gives the object that holds userId, token and sessionToken from the
		// answer that TestSupport.waitFor returns.
		JSONObject jo = TestSupport.waitFor(() -> resp[0]).getResultsAsOne();
		TokenInfo t = new TokenInfo();
		t.setUserId(jo.getString("userId"));
		t.setToken(jo.getString("token"));
		t.setSessionToken(jo.getString("sessionToken"));
		// The service sends this saved token; the refused-token test changes only this value to
		// make the server refuse.
		app.saveCurrentToken(t);
	}

	/** Runs the backend service once and waits until it stopped itself; returns the notifications. */
	private List<Notification> runService(Intent it) throws Exception {
		// Robolectric does not run a service on its own, so it is created and given one start
		// command here, with flags 0 and startId 1.
		BackendService service = Robolectric.buildService(BackendService.class, it).create().startCommand(0, 1).get();
		// Notifications are read only after the service has called stopSelf.
		assertTrue(TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		return shadowOf(nm).getAllNotifications();
	}

	// The main screen starts the service, which posts one notification per message of the user.
	@Test
	public void mainScreenStartNotifiesMessages() throws Exception {
		loginAsCoach();
		Robolectric.buildActivity(MainActivity.class).setup();
		// getNextStartedService takes the intent MainActivity queued during setup; it is then run
		// by hand through runService.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(BackendService.class.getName(), started.getComponent().getClassName());

		// Each notification becomes "title | text". Comparing sets ignores the order of posting,
		// but it would also hide a duplicate notification.
		Set<String> shown = new HashSet<String>();
		for (Notification n : runService(started)) {
			shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		Set<String> expected = new HashSet<String>();
		expected.add("Welcome | Welcome to the team, coach.");
		expected.add("Training plan | Warm up for \"10 minutes\" before the run.");
		assertEquals(expected, shown);
	}

	// Tapping a notification opens the launcher, which hands the message to the main screen that shows it.
	@Test
	public void notificationOpensMessageOnMainScreen() throws Exception {
		loginAsCoach();
		// The loop keeps the last notification titled Training plan, and plan stays null if none
		// was posted.
		Notification plan = null;
		for (Notification n : runService(new Intent(app, BackendService.class))) {
			if ("Training plan".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				plan = n;
			}
		}
		assertNotNull(plan);
		// The saved intent of the content PendingIntent is what a tap would send.
		Intent tap = shadowOf(plan.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, tap).setup();

		// The splash screen passes the message on to MainActivity as extras on the intent it
		// starts.
		Intent main = TestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Training plan", main.getStringExtra("MessageTitle"));
		assertEquals("Warm up for \"10 minutes\" before the run.", main.getStringExtra("MessageBody"));
		// getIntExtra defaults to 0, so a missing MessageId fails here instead of passing.
		assertEquals(2, main.getIntExtra("MessageId", 0));
		assertEquals("plan", main.getStringExtra("MessageKind"));

		// Running MainActivity with that intent must leave the message showing as the latest alert
		// dialog.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("Training plan", shadowOf(dialog).getTitle().toString());
		assertEquals("Warm up for \"10 minutes\" before the run.", shadowOf(dialog).getMessage().toString());
	}

	// Messages error path: the server refuses a made-up token for a logged-in user, so no notification is posted.
	@Test
	public void refusedTokenGivesNoNotification() throws Exception {
		loginAsCoach();
		// Only the token is swapped; the user id and session token stay as the server issued them.
		TokenInfo t = app.getCurrentToken();
		t.setToken("made-up-token");
		app.saveCurrentToken(t);
		assertEquals(0, runService(new Intent(app, BackendService.class)).size());
	}
}
