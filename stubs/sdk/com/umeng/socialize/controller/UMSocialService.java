// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

/** Holds the content to share; get one from UMServiceFactory. */
public class UMSocialService {
	private String content;
	private String title;
	private String url;
	private UMImage image;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setAppWebSite(String url) {
		this.url = url;
	}

	/** Replaces content, title, url and image with the media's. */
	public void setShareMedia(SinaShareContent media) {
		content = media.getShareContent();
		title = media.getTitle();
		url = media.getTargetUrl();
		image = media.getShareImage();
	}

	/**
	 * Hands the content to the platform's app, then forgets it. Does nothing for a platform that needs a handler
	 * when none was added. The listener is not called.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		UMSsoHandler handler = UMSsoHandler.get(platform);
		if (handler == null && platform.needsHandler()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(platform.getAppPackage());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (title != null) {
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra("url", url);
		if (image != null && image.getImageUrl() != null) {
			intent.putExtra("image", image.getImageUrl());
		}
		if (handler != null) {
			handler.putExtras(intent);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("UMSocialService", "No app for " + platform + ": " + e.getMessage());
		}
		// The content is handed over once; the next share sets its own.
		content = title = url = null;
		image = null;
	}
}
