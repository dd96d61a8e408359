// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.laiwang.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMLWHandler extends UMSsoHandler {
	private final String appId;
	private String messageFrom;

	/** The secret is not kept: nothing here signs requests. */
	public UMLWHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	public void setMessageFrom(String from) {
		this.messageFrom = from;
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.LAIWANG;
	}

	@Override
	public void putExtras(Intent intent) {
		intent.putExtra("appKey", appId);
		if (messageFrom != null) {
			intent.putExtra("from", messageFrom);
		}
	}
}
