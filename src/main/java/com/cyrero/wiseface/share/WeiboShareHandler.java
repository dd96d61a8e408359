/*
 * Shares a link to Sina Weibo through the Umeng social SDK. Unlike the Laiwang and Yixin handlers,
 * its constructor registers no platform handler and only keeps the Activity.
 */
package com.cyrero.wiseface.share;

import android.app.Activity;

import com.cyrero.wiseface.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiboShareHandler implements ShareHandler {
	private Activity _ctx;

	public WeiboShareHandler(Activity ctx) {
		this._ctx = ctx;
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	public String getButtonTitle() {
		return _ctx.getString(R.string.share_button_sina);
	}

	public int getButtonIconResource() {
		return R.drawable.share_icon_weibo;
	}

	public void postShare(String url, String title, String desc, String icon) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// URL, text, title and image go into a SinaShareContent set as the controller's share
		// media, not into the controller's general content fields.
		SinaShareContent qs = new SinaShareContent();
		qs.setTargetUrl(url);
		qs.setShareContent(desc);
		qs.setTitle(title);
		qs.setShareImage(new UMImage(_ctx, icon));
		mController.setShareMedia(qs);
		mController.postShare(_ctx, SHARE_MEDIA.SINA, null);
	}

}
