/*
 * Shows a web page, typically a video, in a full-screen window with one WebView. onCreate sets up
 * a title-less full-screen window, creates a random refresh id and registers the activity with
 * AppManager. It then calls initWebView, which configures the WebView, attaches the script bridges
 * and web clients, and loads the address from getNavigateUrl. The activity serves as its own
 * navigator and progress listener for the web clients, though most of those callbacks do nothing.
 * closeToRootActivity reports result code 80001 with the parent refresh id to the caller.
 */
package com.cyrero.wiseface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrero.widget.webview.WiseWebChromeClient;
import com.cyrero.widget.webview.WiseWebViewClient;
import com.cyrero.wiseface.webview.JavaScriptController;
import com.cyrero.wiseface.webview.WebViewActivityHandler;

import java.util.UUID;

import org.apache.http.entity.mime.UpdateProgress;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这是一个全屏播放网页视频的Activity
 */
@SuppressLint("JavascriptInterface")
public class FullscreenWebVideoActivity extends Activity implements WebViewActivityHandler,WiseWebViewNavigator,UpdateProgress{

	
	
	protected ViewGroup noneVideoPlayerGroup;
	protected ViewGroup activityViewPlayerGroup;
	private WiseWebChromeClient wiseChromeClient;
	private JavaScriptController javascriptController;
	
	/**
	 * 视频播放地址的URL地址 
	 */
	public final static String URL_VIDEO_PLAYING = "VideoPlayingUrl";
	
	
	private WebView mWap;
	protected String mCurrentRefreshId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; calling it after content has been
		// set throws on Android.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen_web_video);
		// The id is assigned before initWebView so getCurrentRefreshId already returns it when the
		// page starts loading.
		mCurrentRefreshId = UUID.randomUUID().toString();
		AppManager.getAppManager().addActivity(this);
		initWebView();
	}
		
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {	
		mWap = (WebView) findViewById(R.id.webView1);
		mWap.getSettings().setJavaScriptEnabled(true);
		mWap.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		javascriptController = new JavaScriptController(this,mWap);

		// The page can reach two script objects: the controller as "_wise" and, further down, this
		// activity as "android".
		mWap.addJavascriptInterface(javascriptController, "_wise");
		mWap.getSettings().setAppCachePath(getAppCachePath());

		// 开启 Application Caches 功能
		mWap.getSettings().setAppCacheEnabled(true);
		mWap.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWap.getSettings().setGeolocationEnabled(true);
		mWap.getSettings().setDatabaseEnabled(true); 
		mWap.getSettings().setDomStorageEnabled(true);  
		mWap.addJavascriptInterface(this, "android");
		mWap.getSettings().setLoadsImagesAutomatically(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			// On API 21 and later, HTTPS pages may not load HTTP subresources; older versions keep
			// the WebView default.
			mWap.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mWap.setWebViewClient(new WiseWebViewClient(this.getActivity(),this));
		
		// The chrome client receives both containers, the full-screen video container and the
		// normal one, plus a callback for switching window state when a video enters or leaves
		// full screen.
		WiseWebChromeClient wcc = new WiseWebChromeClient(getActivity(),mWap,this);
		activityViewPlayerGroup = this.getVideoPlayViewGroup();
		wcc.setActivityVideoView(this.activityViewPlayerGroup);
		wcc.setActivityNonVideoView(this.getNoneVideoPlayViewGroup());
		wcc.setOnToggledFullscreen(new WiseWebChromeClient.ToggledFullscreenCallback() {
			
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				if (fullscreen) 
				{
					//视频已经全屏
			  WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
			  // Entering video full screen also keeps the screen on, so playback does not let the
			  // device sleep.
			  attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			  attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; 
			  getActivity().getWindow().setAttributes(attrs); 
			  if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
			    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE ); 
			  }  
				}
				else
				{ 
				  WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
				  // Leaving video full screen clears FLAG_FULLSCREEN as well, including the copy
				  // set in onCreate, so the status bar can come back.
				  attrs.flags &=~WindowManager.LayoutParams.FLAG_FULLSCREEN; 
				  attrs.flags &=~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; 
				  getActivity().getWindow().setAttributes(attrs); 
				  if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
				    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE); 
				  }  
				}
			}
		});
		mWap.setWebChromeClient(wcc);
		this.wiseChromeClient = wcc;
		// The page loaded is the one from getNavigateUrl, not the URL_VIDEO_PLAYING extra.
		mWap.loadUrl(this.getNavigateUrl());
		
	}
	
	/**
	 * 获取视频播放的Url地址
	 * @return
	 */
	public String getVideoPlayingUrl()
	{
		// Returns null when the intent has no URL_VIDEO_PLAYING extra.
		return this.getIntent().getStringExtra(URL_VIDEO_PLAYING);
	}
	
	@Override
	public void setCanGoBackUI(boolean canGoBack,WebView webView) {
		
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	public void closeToRootActivity() {
		Intent data = new Intent();
		// The caller receives this activity's own "_ParentRefreshId" extra under the key
		// "ParentRefreshId".
		data.putExtra("ParentRefreshId", this.getParentRefreshId());
		this.setResult(80001, data);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		passOnCloseToRoot(resultCode);
	}

	@Override
	public String getParentRefreshId() {
		// Null when the activity was started without a "_ParentRefreshId" extra.
		return this.getIntent().getStringExtra("_ParentRefreshId");
	}

	@Override
	public String getCurrentRefreshId() {
		return this.mCurrentRefreshId;
	}

	@Override
	public void setLeftButton(String title, String iconUrl, String actionUrl) {
		
	}

	@Override
	public void setRightButton(String iconUrl, String actionUrl) {

	}

	@Override
	public void setRightButtonWithMenu(String iconUrl,
			JSONArray menuContents) {
		
	}

	@Override
	public void showAndHiddenButton(int code, boolean visible) {

	}

	@Override
	public UpdateProgress getUpdateProgress() {
		// Progress reports go to the no-op methods below, and progressCancelled always returns
		// false, so no operation is ever cancelled from here.
		return this;
	}

	@Override
	public void begin(boolean disableCancel) {
		
	}

	@Override
	public void updateProgress(float percent) {
		
	}

	@Override
	public boolean progressCancelled() {
		return false;
	}

	@Override
	public void completed(boolean cancelled) {
		
	}
	
	public ViewGroup getNoneVideoPlayViewGroup(){
		// Returns null if the view with that id is missing or is not a ViewGroup.
		ViewGroup viewGroup = null;
		if(null==viewGroup)
		{
			View g = findViewById(R.id.none_video_player_layout);
			if(g instanceof ViewGroup)
			{
				viewGroup = (ViewGroup)g;
			}
		}
		return viewGroup;
	}
	
	public ViewGroup getVideoPlayViewGroup(){
		ViewGroup viewGroup = null;
		if(null==viewGroup)
		{
			View g = findViewById(R.id.activity_view_player);
			if(g instanceof ViewGroup)
			{
				viewGroup = (ViewGroup)g;
			}
		}
		return viewGroup;
	}
	
	private String getAppCachePath() {
		// Cache directory lives under the app's private files directory, e.g.
		// "<filesDir>/appcache".
		return this.getFilesDir().getAbsolutePath()+ "/appcache";
	}

	private String getWebCachePath() {
		return this.getFilesDir().getAbsolutePath() + "/webcache";
	}

	/**
	 * 获取导航地址
	 * 
	 * @return
	 */
	public String getNavigateUrl() {

		// "WebViewInitUrl" takes priority; the "UserInfo" JSON is only consulted when it is null
		// or empty.
		String url = this.getIntent().getStringExtra("WebViewInitUrl");

		Log.d("Navigate", String.valueOf(url));
		if (TextUtils.isEmpty(url)) {
			String usInfo = this.getIntent().getStringExtra("UserInfo");
			try {
				// optString yields "" when "url" is absent. A missing or malformed UserInfo makes
				// the constructor throw, the exception is caught, and the original null or empty
				// url is returned.
				url = new JSONObject(usInfo).optString("url");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return url;
	}
	
	/** 在网页中执行传入的js调用 */
	protected void handleJavaScriptCall(String jsString)
	{
		// loadUrl only runs the string as script when it is a "javascript:" URL; any other string
		// navigates the WebView away.
		mWap.loadUrl(jsString);
	}
}
