// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.utils;

public final class Log {

	private Log() {
	}

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
