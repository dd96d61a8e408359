// Stand-in for the WeChat open SDK, written for this project; it does only what the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to WeChat's app; false when it could not be started. */
	boolean sendReq(SendMessageToWX.Req req);
}
