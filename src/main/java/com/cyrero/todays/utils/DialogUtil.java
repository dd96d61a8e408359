package com.cyrero.todays.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

	public static void alert(Context ctx, String message) {
		new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
