package com.torvonor.qx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendStub;

/** Shared by the tests and StartApp: the server stand-in, waiting for background work, what a screen shows. */
public final class TestSupport {

	/** The server stand-in with the example data, where wise_server_base points. */
	public static HttpServer startServer() throws IOException {
		return BackendStub.start(Paths.get("stubs/server/data/example.tsv"), 18080);
	}

	/**
	 * Runs the main looper (and its clock) until the value is neither null nor false, or 10 s have
	 * passed; AsyncTasks run on real threads.
	 */
	public static <T> T waitFor(Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T v;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			v = value.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return v;
	}

	/** The texts shown on the screen, then those of the dialog in front of it. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
