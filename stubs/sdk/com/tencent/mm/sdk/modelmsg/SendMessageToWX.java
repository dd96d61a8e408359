// Stand-in for the WeChat open SDK, written for this project; it does only what the app calls.
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {
		public static final int WXSceneSession = 0;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
