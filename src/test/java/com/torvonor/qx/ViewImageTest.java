/*
 * Tests ViewImageActivity under Robolectric, opening it in two ways: directly with an ImageData
 * list put as a Serializable extra under "ViewImage", or as a page would, through the viewImages
 * call on MainActivity's "_wise" JavaScript interface. The tests check the pager's page count and
 * current page, whether the delete button shows, that an image really loads, and the result intent
 * that delete returns. A local HTTP server from TestSupport on port 18080 runs around every test,
 * because images and the "api/images" list are fetched from it.
 */
package com.torvonor.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyrero.wiseface.R;
import com.cyrero.wiseface.ViewImageActivity;
import com.cyrero.wiseface.entity.ImageData;
import com.cyrero.wiseface.webview.JavaScriptController;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Started before each test and stopped after it, so each test gets a fresh server on port
		// 18080.
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once and frees port 18080 for the next test's @Before.
		server.stop(0);
	}

	/**
	 * Any argument may be null; the delete test passes a null name to check the name taken from
	 * the URL.
	 */
	private static ImageData image(String id, String name, String url) {
		ImageData d = new ImageData();
		d.setImageId(id);
		d.setImageName(name);
		d.setImageUrl(url);
		return d;
	}

	private static ViewImageActivity view(Intent it) {
		return Robolectric.buildActivity(ViewImageActivity.class, it).setup().get();
	}

	private static Intent listIntent(ImageData... images) {
		// Called with no images, this gives an empty list, which the delete test uses to check
		// that delete on an empty viewer does nothing.
		ArrayList<ImageData> list = new ArrayList<ImageData>(Arrays.asList(images));
		return new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class).putExtra("ViewImage", list);
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.view_image);
	}

	/** Waits until the pager's current page shows its loaded image. */
	private static Drawable shownImage(Activity a) throws Exception {
		// Every page the pager has created is checked, not only the current one. If no image
		// arrives within waitFor's 10 s, null is returned and the caller's assertNotNull fails.
		return TestSupport.waitFor(() -> {
			ViewPager p = pager(a);
			for (int i = 0; i < p.getChildCount(); i++) {
				Drawable d = ((ImageView) p.getChildAt(i).findViewById(R.id.image)).getDrawable();
				if (d != null) {
					return d;
				}
			}
			return null;
		});
	}

	private static Intent fromPage(String json, String url, int position, boolean hideDelete) {
		// A fresh MainActivity with its page interface is needed because viewImages is reached
		// only through the "_wise" object that its WebView holds.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = (WebView) main.findViewById(R.id.webView1);
		((JavaScriptController) shadowOf(web).getJavascriptInterface("_wise")).viewImages(json, url, position, hideDelete);
		// Robolectric records an activity started for a result but does not launch it, so the
		// recorded intent is returned and the caller builds the viewer from it. If viewImages
		// started nothing, this is null and the next line throws.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ViewImageActivity.REQUEST_VIEW_IMAGE, started.requestCode);
		return started.intent;
	}

	// Images from the list extra (a file and an http URL) are shown
	@Test
	public void listExtraShowsImages() throws Exception {
		// The path is resolved against the working directory, so the test finds forest.png only
		// when run from the project root.
		String file = "file://" + new File("stubs/server/data/files/forest.png").getAbsolutePath();
		ViewImageActivity a = view(listIntent(image("1", "Forest", file), image("2", "Ocean", "http://localhost:18080/files/ocean.png")));
		assertEquals(2, pager(a).getAdapter().getCount());
		assertNotNull(shownImage(a));
	}

	// A page's JSON list opens the viewer at the position asked, delete hidden on request
	@Test
	public void pageJsonShowsImagesAtPosition() throws Exception {
		String json = "[{\"imageId\":\"img-1\",\"imageName\":\"Sunrise\",\"imageUrl\":\"files/sunrise.png\"},"
				+ "{\"imageId\":\"img-2\",\"imageName\":\"Ocean\",\"imageUrl\":\"files/ocean.png\"}]";
		// Position 1 with hideDelete true should open on the second image (Ocean) with the delete
		// button GONE.
		ViewImageActivity a = view(fromPage(json, null, 1, true));
		assertEquals(2, pager(a).getAdapter().getCount());
		assertEquals(1, pager(a).getCurrentItem());
		assertEquals(View.GONE, a.findViewById(R.id.del).getVisibility());
		assertNotNull(shownImage(a));
	}

	// A page's URL answers the image list from the server; delete stays shown
	@Test
	public void pageUrlShowsServerImages() throws Exception {
		ViewImageActivity a = view(fromPage(null, "api/images", 0, false));
		// The list comes from the server in the background, so the count is polled: the lambda
		// gives 3 only once the adapter holds 3 pages, and null otherwise, which keeps waitFor
		// polling.
		assertEquals(Integer.valueOf(3), TestSupport.waitFor(() -> pager(a).getAdapter().getCount() == 3 ? 3 : null));
		assertEquals(View.VISIBLE, a.findViewById(R.id.del).getVisibility());
		assertNotNull(shownImage(a));
	}

	// Delete on the page swiped to returns the rest and the deleted one, named from its URL when it has no name
	@Test
	public void deleteReturnsRestAndDeleted() {
		ImageData named = image("img-1", "Sunrise", "files/sunrise.png");
		ViewImageActivity a = view(listIntent(named, image("img-2", null, "files/ocean.png")));
		// Page 1 is the image with a null name, so its name must come from the last part of its
		// URL, giving "ocean.png".
		pager(a).setCurrentItem(1);
		a.findViewById(R.id.del).performClick();
		assertEquals(ViewImageActivity.RESULT_VIEW_IMG, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		ImageData deleted = (ImageData) data.getSerializableExtra("ViewImageDel");
		assertEquals("img-2", deleted.getImageId());
		assertEquals("ocean.png", deleted.getImageName());
		List<?> rest = (List<?>) data.getSerializableExtra("ViewImage");
		assertEquals(1, rest.size());
		assertEquals("img-1", ((ImageData) rest.get(0)).getImageId());

		// An image with a name keeps that name when deleted.
		ViewImageActivity b = view(listIntent(named));
		b.findViewById(R.id.del).performClick();
		assertEquals("Sunrise", ((ImageData) shadowOf(b).getResultIntent().getSerializableExtra("ViewImageDel")).getImageName());

		ViewImageActivity empty = view(listIntent());
		// With nothing to delete, the click must neither crash nor finish the screen.
		empty.findViewById(R.id.del).performClick();
		assertFalse(empty.isFinishing());
	}

	// Rule of init(): every "-1" entry of the list is dropped, also two in a row
	@Test
	public void minusOneEntriesAllDropped() {
		// Two "-1" entries sit next to each other, so removing the first moves the second into its
		// index. Three entries minus two dropped leaves the count of 1.
		ViewImageActivity a = view(listIntent(image("-1", "a", "files/ocean.png"), image("-1", "b", "files/ocean.png"),
				image("img-3", "Forest", "files/forest.png")));
		assertEquals(1, pager(a).getAdapter().getCount());
	}
}
