package com.cyrero.wiseface.share;

/** One share target shown as a button. */
public interface ShareHandler {

	boolean isDisabled();

	String getButtonTitle();

	int getButtonIconResource();

	void postShare(String url, String title, String desc, String icon);
}
