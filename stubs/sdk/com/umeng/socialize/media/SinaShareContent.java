// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.media;

public class SinaShareContent {
	private String targetUrl;
	private String shareContent;
	private String title;
	private UMImage shareImage;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTitle() {
		return title;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
