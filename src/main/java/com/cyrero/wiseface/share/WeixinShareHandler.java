/*
 * Shares a web page to WeChat through its SDK directly. The constructor creates and registers an
 * IWXAPI with the app ID. postShare builds a webpage message with a thumbnail and sends it to the
 * scene that getWXSceneType returns.
 */
package com.cyrero.wiseface.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.wiseface.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareHandler implements ShareHandler {
	
	public static String AppID = "YOUR_WEIXIN_APP_ID";
	public static String AppSecret = "YOUR_WEIXIN_APP_SECRET";

	protected Activity _ctx;
	protected IWXAPI api;

	public WeixinShareHandler(Activity ctx) {
		this._ctx = ctx;
		api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), AppID);
		api.registerApp(AppID);
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	public String getButtonTitle() {
		return _ctx.getString(R.string.share_button_wenxin);
	}

	/**
	 * Defaults to the chat-session scene; being protected, a subclass can change the target scene
	 * and reuse postShare.
	 */
	protected int getWXSceneType() {
		return SendMessageToWX.Req.WXSceneSession;
	}

	public int getButtonIconResource() {
		return R.drawable.share_icon_weixin;
	}

	/**
	 * Appends the current time in milliseconds, so repeated shares of one URL get distinct IDs:
	 * type "x" at time 1000 gives "x1000", and null gives "1000".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void postShare(String url, String title, String desc, String icon) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// With no icon, the launcher bitmap becomes the thumbnail. Otherwise the icon path is
		// resolved against the server address and downloaded, falling back to the launcher bitmap
		// if that throws.
		if (TextUtils.isEmpty(icon)) {
			Bitmap bmp = BitmapFactory.decodeResource(_ctx.getResources(), R.drawable.ic_launcher);
			msg.thumbData = Utils.bmpToByteArray(bmp, true);
		} else {
			String iconUrl = ApplicationUtils.getServerRelativeAddress(_ctx, icon);
			try {
				msg.thumbData = Utils.getHtmlByteArray(iconUrl);
			} catch (Throwable e) {
				Bitmap bmp = BitmapFactory.decodeResource(_ctx.getResources(), R.drawable.ic_launcher);
				msg.thumbData = Utils.bmpToByteArray(bmp, true);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(url);
		req.message = msg;
		req.scene = getWXSceneType();
		api.sendReq(req);
	}

}
