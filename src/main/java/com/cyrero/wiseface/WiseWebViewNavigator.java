package com.cyrero.wiseface;

import android.webkit.WebView;

import org.json.JSONArray;

/**
 * A screen's navigation around its web page: the back state and the header's buttons.
 */
public interface WiseWebViewNavigator {

	void setCanGoBackUI(boolean canGoBack, WebView webView);

	void setLeftButton(String title, String iconUrl, String actionUrl);

	void setRightButton(String iconUrl, String actionUrl);

	void setRightButtonWithMenu(String iconUrl, JSONArray menuContents);

	void showAndHiddenButton(int code, boolean visible);
}
