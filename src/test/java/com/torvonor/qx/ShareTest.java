/*
 * Robolectric tests of sharing a page. The page's _wise interface on MainActivity calls share,
 * which shows a chooser dialog, and a chosen row sends an intent to a platform's app package. Each
 * test starts an HTTP server so that icon URLs can be fetched; ICON points at that same local host
 * and port. The thumbnail test drives WeixinShareHandler directly on a bare Activity and compares
 * the bytes it sends with either the served file or the launcher icon encoded through
 * Utils.bmpToByteArray.
 */
package com.torvonor.qx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrero.wiseface.R;
import com.cyrero.wiseface.share.Utils;
import com.cyrero.wiseface.share.WeixinShareHandler;
import com.cyrero.wiseface.webview.JavaScriptController;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Absolute URL of a file on the local test server; the Weibo row must pass it on unchanged as
	 * the image extra.
	 */
	private static final String ICON = "http://localhost:18080/files/sunrise.png";
	private HttpServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The page's _wise.share on the main screen; returns the chooser it shows. */
	private AlertDialog share(String url, String title, String desc, String icon) {
		// A new MainActivity is built on each call, so every chooser comes from a fresh page.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) main.findViewById(R.id.webView1);
		((JavaScriptController) shadowOf(webView).getJavascriptInterface("_wise")).share(url, title, desc, icon);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/** The intent that reaches a platform's app. */
	private Intent sent(String pkg) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call to sent sees the next
		// started activity.
		Intent it = TestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertNotNull("nothing reached " + pkg, it);
		assertEquals(pkg, it.getPackage());
		return it;
	}

	private byte[] launcherIcon() {
		// Must match the bytes the handler sends when it falls back to the launcher icon.
		return Utils.bmpToByteArray(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_launcher), true);
	}

	// The chooser lists the four handlers with title and icon; WeChat gets the page.
	@Test
	public void chooserSharesToWeChat() throws Exception {
		AlertDialog dialog = share("http://example.com/page", "A page", "Read it", ICON);
		ListAdapter items = dialog.getListView().getAdapter();
		// Parallel arrays: row i must show titles[i] and the drawable icons[i]. The count check
		// runs first, so the loop never reads past the adapter.
		String[] titles = { "WeChat", "Weibo", "Laiwang", "Yixin" };
		int[] icons = { R.drawable.share_icon_weixin, R.drawable.share_icon_weibo, R.drawable.share_icon_erweima,
				R.drawable.share_icon_qq };
		assertEquals(titles.length, items.getCount());
		for (int i = 0; i < titles.length; i++) {
			// A null convertView makes the adapter build a fresh row.
			View row = items.getView(i, null, dialog.getListView());
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.share_title)).getText().toString());
			ImageView img = (ImageView) row.findViewById(R.id.share_img);
			// getCreatedFromResId gives the resource the drawable was loaded from.
			assertEquals(icons[i], shadowOf(img.getDrawable()).getCreatedFromResId());
		}

		// Row 0 must send the page, title and text, plus a non-empty thumbnail.
		shadowOf(dialog).clickOnItem(0);
		Intent it = sent("com.tencent.mm");
		assertEquals("A page", it.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Read it", it.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://example.com/page", it.getStringExtra("url"));
		byte[] thumb = it.getByteArrayExtra("thumbData");
		assertTrue(thumb != null && thumb.length > 0);
	}

	// Through the Umeng SDK, Weibo gets title, text, url and image.
	@Test
	public void chooserSharesToWeibo() throws Exception {
		// Row 1 sends the icon URL itself rather than thumbnail bytes.
		shadowOf(share("http://example.com/page", "A page", "Read it", ICON)).clickOnItem(1);
		Intent it = sent("com.sina.weibo");
		assertEquals("A page", it.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Read it", it.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://example.com/page", it.getStringExtra("url"));
		assertEquals(ICON, it.getStringExtra("image"));
	}

	// WeChat thumbnail rule: a relative icon is fetched from the server; no icon or an unreadable one gives the launcher icon.
	@Test
	public void weChatThumbnail() throws Exception {
		// A plain Activity is enough to host the handler.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The file is read from the server's data folder, so the relative icon is expected to
		// arrive byte for byte as served.
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/files/sunrise.png"));
		// Three cases, matched by index with expected: a relative path, an empty string, and a
		// relative path to a missing file.
		String[] icons = { "files/sunrise.png", "", "files/missing.png" };
		byte[][] expected = { served, launcherIcon(), launcherIcon() };
		for (int i = 0; i < icons.length; i++) {
			new WeixinShareHandler(act).postShare("http://example.com/page", "A page", "Read it", icons[i]);
			// Each postShare sends one intent, which is taken here before the next case runs.
			assertArrayEquals("icon " + icons[i], expected[i], sent("com.tencent.mm").getByteArrayExtra("thumbData"));
		}
	}
}
