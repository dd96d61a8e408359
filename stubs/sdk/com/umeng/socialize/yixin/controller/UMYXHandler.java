// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.yixin.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMYXHandler extends UMSsoHandler {
	private final String appKey;

	public UMYXHandler(Context context, String appKey) {
		this.appKey = appKey;
	}

	/** No effect: this stand-in never shows a loading dialog. */
	public void enableLoadingDialog(boolean enable) {
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.YIXIN;
	}

	@Override
	public void putExtras(Intent intent) {
		intent.putExtra("appKey", appKey);
	}
}
