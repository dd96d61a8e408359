package com.cyrero.widget.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrero.wiseface.WiseWebViewNavigator;

/**
 * Tells the navigator, when a page has finished, whether it can go back.
 */
public class WiseWebViewClient extends WebViewClient {
	private final WiseWebViewNavigator navigator;

	public WiseWebViewClient(Activity activity, WiseWebViewNavigator navigator) {
		this.navigator = navigator;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		navigator.setCanGoBackUI(view.canGoBack(), view);
	}
}
