package com.cyrero.wiseface.helper;

import android.content.Context;

public class ResourceHelper {

	/**
	 * Finds a resource of the app by its name, written as "R.type.name"; 0 when there is none.
	 */
	public static int parseResource(Context ctx, String name) {
		String[] parts = name.split("\\.");
		return ctx.getResources().getIdentifier(parts[2], parts[1], ctx.getPackageName());
	}
}
