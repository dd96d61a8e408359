package com.cyrero.wiseface;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The root screen: the main web page, or the page it was given; shows a message it was given.
 */
public class MainActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String body = getIntent().getStringExtra("MessageBody");
		if (!TextUtils.isEmpty(body)) {
			new AlertDialog.Builder(this).setTitle(getIntent().getStringExtra("MessageTitle")).setMessage(body)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	@Override
	protected String getNavigateUrl() {
		if (TextUtils.isEmpty(getIntent().getStringExtra("WebViewInitUrl"))) {
			getIntent().putExtra("WebViewInitUrl", getString(R.string.product_main_url));
		}
		return super.getNavigateUrl();
	}

	/**
	 * The root reloads its page when a screen above closed to it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 80001) {
			mWebView.reload();
		}
	}
}
