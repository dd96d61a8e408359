/*
 * Tests how pages drive screens through the "_wise" JavaScript interface: opening the video screen
 * or the login screen for a result, closing, and the close-to-root chain with result 80001. Each
 * child screen receives its opener's current refresh id as "_ParentRefreshId". A screen closing to
 * the root sends that id back as "ParentRefreshId", and a screen that has a parent passes 80001 on
 * down in turn, while MainActivity reloads its page instead of closing. Robolectric only records
 * started activities, so each test builds the next screen itself from the recorded intent and
 * delivers results with receiveResult.
 */
package com.torvonor.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrero.wiseface.FullscreenWebVideoActivity;
import com.cyrero.wiseface.R;
import com.cyrero.wiseface.WebViewActivity;
import com.cyrero.wiseface.webview.JavaScriptController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * No server is started in this class, so the tests check only which URL a screen asked to
	 * load, not what the page holds.
	 */
	private static final String VIDEO = "http://localhost:18080/files/main.html";

	private static WebView webView(Activity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}

	private static JavaScriptController wise(Activity a) {
		// The cast throws if something other than a JavaScriptController is registered under
		// "_wise".
		return (JavaScriptController) shadowOf(webView(a)).getJavascriptInterface("_wise");
	}

	private static <T extends Activity> T start(Class<T> cls, Intent it) {
		// setup() takes the activity through create, start and resume, so views and the WebView
		// are ready to inspect.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	// A page opens WebVideoBrowser for a result with its UserInfo and the parent's refresh id; the video screen loads the url
	@Test
	public void openActivityStartsWebVideoBrowserWithTheUrl() {
		MainActivity main = start(MainActivity.class, null);
		wise(main).openActivity("WebVideoBrowser", "{\"url\":\"" + VIDEO + "\"}");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FullscreenWebVideoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("{\"url\":\"" + VIDEO + "\"}", started.intent.getStringExtra("UserInfo"));
		// The child learns its opener's refresh id here; it is what comes back with 80001 in the
		// close-to-root tests.
		assertEquals(main.getCurrentRefreshId(), started.intent.getStringExtra("_ParentRefreshId"));
		FullscreenWebVideoActivity video = start(FullscreenWebVideoActivity.class, started.intent);
		assertEquals(VIDEO, shadowOf(webView(video)).getLastLoadedUrl());
		// The video screen must not let a secure page load insecure content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(video).getSettings().getMixedContentMode());
	}

	// WebViewInitUrl wins over the UserInfo url; an unregistered name starts nothing
	@Test
	public void initUrlWinsAndUnregisteredNameStartsNothing() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FullscreenWebVideoActivity.class)
				.putExtra("UserInfo", "{\"url\":\"" + VIDEO + "\"}").putExtra("WebViewInitUrl", "http://localhost:18080/files/register.html");
		// Both a UserInfo url and WebViewInitUrl are given, and only the latter is loaded.
		assertEquals("http://localhost:18080/files/register.html", shadowOf(webView(start(FullscreenWebVideoActivity.class, it))).getLastLoadedUrl());
		MainActivity main = start(MainActivity.class, null);
		wise(main).openActivity("NoSuchScreen", "{}");
		// An unregistered name must start nothing and throw nothing.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	// A video's custom view goes fullscreen (video group shown, the rest hidden, window flags) and back
	@Test
	public void customViewTogglesFullscreen() {
		MainActivity main = start(MainActivity.class, null);
		wise(main).openActivity("WebVideoBrowser", "{\"url\":\"" + VIDEO + "\"}");
		FullscreenWebVideoActivity video = start(FullscreenWebVideoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		View player = video.findViewById(R.id.activity_view_player), page = video.findViewById(R.id.none_video_player_layout);
		View custom = new View(video);
		// A one-element array lets the lambda record that onHideCustomView ran the callback passed
		// to onShowCustomView.
		final boolean[] hidden = { false };
		WebChromeClient chrome = shadowOf(webView(video)).getWebChromeClient();
		chrome.onShowCustomView(custom, () -> hidden[0] = true);
		assertSame(player, custom.getParent());
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		// Masking with both flags gives "on" only when both are set, and 0 after hiding only when
		// both are cleared.
		int on = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(on, video.getWindow().getAttributes().flags & on);
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertNull(custom.getParent());
		assertEquals(View.GONE, player.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(0, video.getWindow().getAttributes().flags & on);
	}

	// Close to the root from the video screen reaches the main screen, which reloads its page and stays
	@Test
	public void closeToRootReloadsTheMainScreen() {
		MainActivity main = start(MainActivity.class, null);
		wise(main).openActivity("WebVideoBrowser", "{\"url\":\"" + VIDEO + "\"}");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		FullscreenWebVideoActivity video = start(FullscreenWebVideoActivity.class, started.intent);
		// The video screen must finish with 80001 and echo back, as ParentRefreshId, the id it was
		// given by main.
		wise(video).closeToRootActivity();
		assertTrue(video.isFinishing());
		assertEquals(80001, shadowOf(video).getResultCode());
		assertEquals(main.getCurrentRefreshId(), shadowOf(video).getResultIntent().getStringExtra("ParentRefreshId"));
		// Delivers the result as the framework would; main must reload its WebView exactly once
		// and stay open.
		shadowOf(main).receiveResult(started.intent, 80001, shadowOf(video).getResultIntent());
		assertEquals(1, shadowOf(webView(main)).getReloadInvocations());
		assertFalse(main.isFinishing());
	}

	// A web screen with a parent closes to the root itself and passes on 80001 from above; other results do not close it
	@Test
	public void webScreenWithParentPassesCloseToRootOn() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("WebViewInitUrl", "files/main.html").putExtra("_ParentRefreshId", "parent-1");
		WebViewActivity own = start(WebViewActivity.class, it);
		// A screen closing to the root itself sends down its parent's id ("parent-1"), not its
		// own.
		wise(own).closeToRootActivity();
		assertTrue(own.isFinishing());
		assertEquals(80001, shadowOf(own).getResultCode());
		assertEquals("parent-1", shadowOf(own).getResultIntent().getStringExtra("ParentRefreshId"));

		WebViewActivity middle = start(WebViewActivity.class, it);
		wise(middle).openActivity("WebVideoBrowser", "{\"url\":\"" + VIDEO + "\"}");
		Intent above = shadowOf(middle).getNextStartedActivityForResult().intent;
		// A result other than 80001 must leave the middle screen open, the same rule as
		// passOnCloseToRoot.
		shadowOf(middle).receiveResult(above, Activity.RESULT_OK, new Intent());
		assertFalse(middle.isFinishing());
		// This is the result a screen above sends on closing to the root: 80001 with the middle
		// screen's own id.
		shadowOf(middle).receiveResult(above, 80001, new Intent().putExtra("ParentRefreshId", middle.getCurrentRefreshId()));
		assertTrue(middle.isFinishing());
		assertEquals(80001, shadowOf(middle).getResultCode());
		// The middle screen passes the chain on with its own parent's id, so the screen below it
		// can go on closing.
		assertEquals("parent-1", shadowOf(middle).getResultIntent().getStringExtra("ParentRefreshId"));
	}

	// closeActivity finishes without a result; requireLogin opens the login screen with the parent's refresh id
	@Test
	public void closeActivityAndRequireLogin() {
		MainActivity main = start(MainActivity.class, null);
		wise(main).requireLogin();
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(QxCoachLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(main.getCurrentRefreshId(), login.getStringExtra("_ParentRefreshId"));
		wise(main).closeActivity();
		assertTrue(main.isFinishing());
		// finish() without setResult leaves the default RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
	}
}
