// Stand-in for the Umeng social SDK, written for this project; it does only what the app calls.
package com.umeng.socialize.controller.listener;

public final class SocializeListeners {

	private SocializeListeners() {
	}

	/** Listener for postShare; the app passes null and this stand-in never calls it. */
	public interface SnsPostListener {
	}
}
