/*
 * Shares a link to Laiwang through the Umeng social SDK. Constructing the handler registers a
 * UMLWHandler with the app ID, the secret and the app name as message source. postShare then fills
 * the shared Umeng controller and posts to LAIWANG.
 */
package com.cyrero.wiseface.share;

import android.app.Activity;

import com.cyrero.wiseface.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.laiwang.controller.UMLWHandler;
import com.umeng.socialize.media.UMImage;

public class LaiwanShareHandler implements ShareHandler {

	public static String AppID = "YOUR_LAIWANG_APP_ID";
	public static String AppSecret = "YOUR_LAIWANG_APP_SECRET";

	private Activity _ctx;

	public LaiwanShareHandler(Activity ctx) {
		this._ctx = ctx;
		UMLWHandler umlwHandler = new UMLWHandler(_ctx, AppID, AppSecret);
		umlwHandler.setMessageFrom(_ctx.getString(R.string.app_name));
		umlwHandler.addToSocialSDK();
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	public String getButtonTitle() {
		return _ctx.getString(R.string.share_button_laiwan);
	}

	public int getButtonIconResource() {
		return R.drawable.share_icon_erweima;
	}

	public void postShare(String url, String title, String desc, String icon) {
		// Fetched under the "com.umeng.share" descriptor, the same one the other Umeng-based
		// handlers use. For that reason text, image and link are set afresh before each post.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(desc);
		mController.setShareImage(new UMImage(_ctx, icon));
		mController.setAppWebSite(url);
		mController.postShare(_ctx, SHARE_MEDIA.LAIWANG, null);
	}

}
