package com.cyrero.widget.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyrero.wiseface.webview.WebViewActivityHandler;

/**
 * Shows a page's video in the video group, in place of the rest of the screen, and back.
 */
public class WiseWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private ViewGroup activityVideoView;
	private ViewGroup activityNonVideoView;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public WiseWebChromeClient(Activity activity, WebView webView, WebViewActivityHandler handler) {
	}

	public void setActivityVideoView(ViewGroup activityVideoView) {
		this.activityVideoView = activityVideoView;
	}

	public void setActivityNonVideoView(ViewGroup activityNonVideoView) {
		this.activityNonVideoView = activityNonVideoView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.GONE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.GONE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		videoViewCallback.onCustomViewHidden();
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}
}
