// Stand-in for the WeChat open SDK, written for this project; it does only what the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** Content a message carries, such as a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
