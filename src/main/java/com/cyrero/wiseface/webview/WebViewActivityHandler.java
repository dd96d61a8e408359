package com.cyrero.wiseface.webview;

import android.app.Activity;
import android.text.TextUtils;

import org.apache.http.entity.mime.UpdateProgress;

/**
 * The screen that holds a page, as the page's calls see it.
 */
public interface WebViewActivityHandler {

	Activity getActivity();

	void closeActivity();

	/**
	 * Closes with result 80001, which the screens below pass on down to the root.
	 */
	void closeToRootActivity();

	String getParentRefreshId();

	String getCurrentRefreshId();

	UpdateProgress getUpdateProgress();

	/**
	 * Passes result 80001 from a screen above on down: a screen with a parent closes to the root too.
	 */
	default void passOnCloseToRoot(int resultCode) {
		if (resultCode == 80001 && !TextUtils.isEmpty(getParentRefreshId())) {
			closeToRootActivity();
		}
	}
}
