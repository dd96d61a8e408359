/*
 * Shares a link to Yixin through the Umeng social SDK. Constructing the handler registers a
 * UMYXHandler with the app key, turns off its loading dialog and stores the circle flag. postShare
 * then fills the shared Umeng controller and posts to YIXIN.
 */
package com.cyrero.wiseface.share;

import android.app.Activity;

import com.cyrero.wiseface.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.yixin.controller.UMYXHandler;

public class YixinShareHandler implements ShareHandler {

	public static String AppSecret = "YOUR_YIXIN_APP_KEY";

	private Activity _ctx;

	private boolean yxCircle = false;

	public YixinShareHandler(Activity ctx, boolean cicle) {
		this._ctx = ctx;
		UMYXHandler yixinHandler = new UMYXHandler(_ctx, AppSecret);
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.addToSocialSDK();
		yxCircle = cicle;
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	public String getButtonTitle() {
		return _ctx.getString(R.string.share_button_yixin);
	}

	public int getButtonIconResource() {
		return R.drawable.share_icon_qq;
	}

	@Override
	public void postShare(String url, String title, String desc, String icon) {
		// The controller is shared under the same descriptor as the other Umeng-based handlers, so
		// text, image and link are set before every post; no callback listener is passed.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(desc);
		mController.setShareImage(new UMImage(_ctx, icon));
		mController.setAppWebSite(url);
		mController.postShare(_ctx, SHARE_MEDIA.YIXIN, null);
	}

}
