// Stand-in for the WeChat open SDK, written for this project; it does only what the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * In this stub the appId argument is ignored and only registerApp sets the id sent, while the
	 * WeChat SDK's factory keeps the id it is given.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static final class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			WXMediaMessage msg = req.message;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.tencent.mm");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (msg != null) {
				intent.putExtra(Intent.EXTRA_TITLE, msg.title);
				intent.putExtra(Intent.EXTRA_TEXT, msg.description);
				if (msg.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("url", ((WXWebpageObject) msg.mediaObject).webpageUrl);
				}
				intent.putExtra("thumbData", msg.thumbData);
			}
			intent.putExtra("transaction", req.transaction);
			intent.putExtra("scene", req.scene);
			intent.putExtra("appId", appId);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}
}
