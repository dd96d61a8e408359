package com.cyrero.wiseface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.widget.webview.WiseWebChromeClient;
import com.cyrero.widget.webview.WiseWebViewClient;
import com.cyrero.wiseface.webview.JavaScriptController;
import com.cyrero.wiseface.webview.WebViewActivityHandler;

import java.util.UUID;

import org.apache.http.entity.mime.UpdateProgress;
import org.json.JSONArray;

/**
 * A web page under a header with its title (WebViewTitle); the page calls the app through _wise.
 */
public class WebViewActivity extends BaseActivity implements WebViewActivityHandler, WiseWebViewNavigator {
	protected WebView mWebView;
	private final String mCurrentRefreshId = UUID.randomUUID().toString();

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_web_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_main);
		String title = getIntent().getStringExtra("WebViewTitle");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		initHeaderView();

		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(new JavaScriptController(this, mWebView), "_wise");
		mWebView.setWebViewClient(new WiseWebViewClient(this, this));
		WiseWebChromeClient wcc = new WiseWebChromeClient(this, mWebView, this);
		wcc.setActivityVideoView((ViewGroup) findViewById(R.id.activity_view_player));
		wcc.setActivityNonVideoView((ViewGroup) findViewById(R.id.none_video_player_layout));
		mWebView.setWebChromeClient(wcc);
		mWebView.loadUrl(getNavigateUrl());
	}

	protected String getNavigateUrl() {
		return ApplicationUtils.getServerRelativeAddress(this, getIntent().getStringExtra("WebViewInitUrl"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		passOnCloseToRoot(resultCode);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	public void closeToRootActivity() {
		Intent data = new Intent();
		data.putExtra("ParentRefreshId", getParentRefreshId());
		setResult(80001, data);
		finish();
	}

	@Override
	public String getCurrentRefreshId() {
		return mCurrentRefreshId;
	}

	@Override
	public UpdateProgress getUpdateProgress() {
		return null;
	}

	@Override
	public void setCanGoBackUI(boolean canGoBack, WebView webView) {
	}

	@Override
	public void setLeftButton(String title, String iconUrl, String actionUrl) {
	}

	@Override
	public void setRightButton(String iconUrl, String actionUrl) {
	}

	@Override
	public void setRightButtonWithMenu(String iconUrl, JSONArray menuContents) {
	}

	@Override
	public void showAndHiddenButton(int code, boolean visible) {
	}
}
