// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("com.sina.weibo", false),
	LAIWANG("com.alibaba.android.babylon", true),
	YIXIN("im.yixin", true);

	private final String appPackage;
	private final boolean needsHandler;

	SHARE_MEDIA(String appPackage, boolean needsHandler) {
		this.appPackage = appPackage;
		this.needsHandler = needsHandler;
	}

	/** Package of the platform's app that receives the share. */
	public String getAppPackage() {
		return appPackage;
	}

	/** True when sharing needs a handler added with addToSocialSDK() first. */
	public boolean needsHandler() {
		return needsHandler;
	}
}
