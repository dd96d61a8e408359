package com.cyrero.todays.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrero.todays.service.BackendService;
import com.cyrero.wiseface.R;

public class ApplicationUtils {

	public static BaseApplication getApplication(Context ctx) {
		return (BaseApplication) ctx.getApplicationContext();
	}

	/**
	 * Puts the server base before a relative path; an absolute URL and an empty path stay as they are.
	 */
	public static String getServerRelativeAddress(Context ctx, String path) {
		if (TextUtils.isEmpty(path) || Uri.parse(path).isAbsolute()) {
			return path;
		}
		return ctx.getString(R.string.wise_server_base) + path;
	}

	public static void startBackendService(Context ctx) {
		ctx.startService(new Intent(ctx, BackendService.class));
	}
}
