// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** A platform handler; addToSocialSDK() registers it, replacing any earlier one. */
public abstract class UMSsoHandler {
	private static final Map<SHARE_MEDIA, UMSsoHandler> HANDLERS = new EnumMap<>(SHARE_MEDIA.class);

	protected abstract SHARE_MEDIA getPlatform();

	/** Adds this handler's own extras to a share intent. */
	public abstract void putExtras(Intent intent);

	public void addToSocialSDK() {
		synchronized (HANDLERS) {
			HANDLERS.put(getPlatform(), this);
		}
	}

	/** The registered handler for the platform, or null. */
	public static UMSsoHandler get(SHARE_MEDIA platform) {
		synchronized (HANDLERS) {
			return HANDLERS.get(platform);
		}
	}
}
