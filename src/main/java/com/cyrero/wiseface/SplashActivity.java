/*
 * Shows a splash screen with the installed version name, runs removeCookie on the application,
 * then works out the next screen from the stored login token. doLoginCheck either sends the stored
 * user id, token and device id to the check_token_url address, or, when no session token is
 * stored, logs in by device id through doTourityLogin or goes straight to login. Both network
 * callbacks save the returned profile and token fields and pass a logged-in flag to delayJump.
 * delayJump posts the switch to the next activity one second later on _splashHandler, which
 * onDestroy clears so a closed splash starts nothing.
 */
package com.cyrero.wiseface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrero.todays.persists.TokenInfo;
import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.todays.utils.BaseApplication;
import com.cyrero.wiseface.entity.UserInfo;
import com.cyrero.wiseface.helper.MessageResponse;
import com.cyrero.wiseface.helper.ResourceHelper;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Holds the delayed jump posted by delayJump; onDestroy empties its queue so a destroyed
	 * splash never starts the next screen.
	 */
	private Handler _splashHandler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		this.setContentView(R.layout.activity_splash);
		PackageManager pm = getPackageManager();

		PackageInfo pi;
		try {
			// Looks up this package's own versionName for the label; if the lookup throws, the
			// label keeps its layout text.
			pi = pm.getPackageInfo(SplashActivity.this.getPackageName(), 0);
			@SuppressWarnings("deprecation")
			TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
			versionNumber.setText("Version " + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		_splashHandler = new Handler();
		Log.d("SPLASH", "Msg: " + getIntent().getStringExtra("MessageTitle"));
		
		WiseApplication wapp = (WiseApplication) ApplicationUtils.getApplication(this);
		// Runs before doLoginCheck, so whatever removeCookie clears is gone before any login
		// request is sent.
		wapp.removeCookie();
		doLoginCheck();
	}

	@Override
	protected void onDestroy() {
		_splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * After 1000 ms, three cases: logged in and the launching intent has a URI scheme sends the
	 * main activity with forwarded extras and an init URL; not logged in opens the login activity;
	 * logged in without a scheme opens the main activity with only the message extras. The splash
	 * then finishes, so back does not return to it.
	 */
	private void delayJump(final boolean loggedIn) {
		_splashHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent mainIntent = null;
				Intent st = getIntent();
				String schema = st.getScheme();
				Uri data = st.getData();
				if(loggedIn && !TextUtils.isEmpty(schema)) {
					mainIntent = new Intent(SplashActivity.this,
							ApplicationUtils.getApplication(
									SplashActivity.this.getApplication()).getMainActivityClass());
					Bundle b = st.getExtras();
					if(b != null) {
						// Only String extras are copied, because Bundle.getString returns null for
						// a value of another type.
						for(String key : b.keySet()) {
							String val = b.getString(key);
							if(val != null) {
								mainIntent.putExtra(key, val);
							}
						}
					}
					// This boolean is copied on its own because the String loop above skips it;
					// any exception is ignored and the extra is then left unset.
					try {
						mainIntent.putExtra("WebViewAlternativeButton", st.getBooleanExtra("WebViewAlternativeButton", false));
					} catch(Exception ex) {
					}
					// An explicit WebViewInitUrl extra wins; otherwise each query parameter of the
					// data URI becomes an extra and "url" also becomes WebViewInitUrl, e.g. a
					// query url=/news&id=5 gives extras url, id and WebViewInitUrl=/news.
					String webUrl = b != null ? b.getString("WebViewInitUrl") : null;
					if(TextUtils.isEmpty(webUrl)) {
						if (data != null) {
							Set<String> names = data.getQueryParameterNames();
							for (String sk : names) {
								mainIntent.putExtra(sk,
										data.getQueryParameter(sk));
								if ("url".equals(sk)) {
									mainIntent.putExtra("WebViewInitUrl",
											data.getQueryParameter(sk));
								}
							}
						}
					} else {
						mainIntent.putExtra("WebViewInitUrl", webUrl);
					}
					// The init URL is resolved against the server; if the result does not start
					// with the wise_server_base string the extra is dropped, and a null result
					// leaves it in place.
					String initUrl = ApplicationUtils.getServerRelativeAddress(SplashActivity.this, mainIntent.getStringExtra("WebViewInitUrl"));
					if(initUrl != null && !initUrl.startsWith(getString(R.string.wise_server_base))) {
						mainIntent.removeExtra("WebViewInitUrl");
					}
					mainIntent.putExtra("ShouldDirectWebView", true);
					
				} else if (loggedIn == false) {
					mainIntent = new Intent(SplashActivity.this,
							ApplicationUtils.getApplication(
									SplashActivity.this.getApplication())
									.getLoginActivityClass());
				} else {
					mainIntent = new Intent(SplashActivity.this,
							ApplicationUtils.getApplication(
									SplashActivity.this.getApplication())
									.getMainActivityClass());
					
					// Message extras are forwarded only when MessageBody is non-empty; MessageId
					// defaults to 0.
					if(!TextUtils.isEmpty(SplashActivity.this.getIntent().getStringExtra("MessageBody"))) {
						Intent it = SplashActivity.this.getIntent();
						mainIntent.putExtra("MessageBody", it.getStringExtra("MessageBody"));
						mainIntent.putExtra("MessageTitle", it.getStringExtra("MessageTitle"));
						mainIntent.putExtra("MessageId", it.getIntExtra("MessageId", 0));
						mainIntent.putExtra("MessageKind", it.getStringExtra("MessageKind"));
					}
				}
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.finish();
			}
		}, 1000);
		
	}
	
	/**
	 * True when the tourity_url resource, found by name through ResourceHelper, resolves to a
	 * non-empty address.
	 */
	public boolean hasTourityLoginUrl() {
		String ctUrl = ApplicationUtils.getServerRelativeAddress(this, getString(ResourceHelper.parseResource(this, "R.string.tourity_url")));
		return !TextUtils.isEmpty(ctUrl);
	}

	/**
	 * Sends only the device id. A null response, or any status other than 0, leaves loggedIn
	 * false; status 0 with a result object saves the profile and either stores the new session
	 * token or blanks both tokens.
	 */
	private void doTourityLogin() {
		String ctUrl = ApplicationUtils.getServerRelativeAddress(this, getString(ResourceHelper.parseResource(this, "R.string.tourity_url")));
		Map<String, String> params = new HashMap<String, String>();
		final TokenInfo t = ApplicationUtils.getApplication(this).getCurrentToken();
		String deviceId = ApplicationUtils.getApplication(this).getAppDeviceId();
		params.put("DeviceId", deviceId);
		MessageResponse.execute(this, ctUrl, params, new MessageResponse.OnTaskExecuteListener(){

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(MessageResponse resp) {
				boolean loggedIn = false;
				if(resp == null) {
					delayJump(loggedIn);
					return;
				}
				if(resp.getStatus() == 0) {
					 JSONObject jo = resp.getResultsAsOne();
					 if(jo != null) {
						 // Both key casings are accepted; optString returns "" for a missing key,
						 // so the isEmpty check covers absence.
						 String st = jo.optString("sessionToken");
						 if(TextUtils.isEmpty(st)) {
						 	st = jo.optString("SessionToken");

	}
						 // The profile is saved even when no session token came back, and missing
						 // keys are written as empty strings.
						 UserInfo u = ApplicationUtils.getApplication(getApplication()).getCurrentUserInfo();
						 u.setFullName(jo.optString("fullName"));
						 u.setUserAvator(jo.optString("userAvator"));
						 u.setMobile(jo.optString("mobile"));
						 u.setUserId(jo.optString("userId"));
						 ApplicationUtils.getApplication(getApplication()).saveCurrentUserInfo(u);
						 if(!TextUtils.isEmpty(st)) {
							 t.setSessionToken(st);
							 t.setUserId(jo.optString("userId"));
						 String tk = jo.optString("token");
						 if(!TextUtils.isEmpty(tk)) {
							 t.setToken(tk);
						 } else {
							 tk = jo.optString("Token");
							 if(!TextUtils.isEmpty(tk)) {
								 t.setToken(tk);
							 }
						 }
							 ApplicationUtils.getApplication(SplashActivity.this).saveCurrentToken(t);
							 loggedIn  = true;
						 } else {
							 // sessionToken为空的情况下，注销当前的token
							 t.setToken("");
							 t.setSessionToken("");
							 ApplicationUtils.getApplication(SplashActivity.this).saveCurrentToken(t);
						 }
					 }	
				}
				delayJump(loggedIn);
			}});
	}

	/**
	 * Requires the stored TokenInfo to be non-null; its session token decides whether a check
	 * request is sent at all.
	 */
	private void doLoginCheck() {
		BaseApplication bas = ApplicationUtils
				.getApplication(this);
		final TokenInfo t = bas.getCurrentToken();
		// With no session token there is nothing to verify, so the device-id login is tried if
		// configured, otherwise login is shown.
		if (TextUtils.isEmpty(t.getSessionToken())) {
			if(hasTourityLoginUrl()) {
				doTourityLogin();
			} else {
				delayJump(false);
			}
	
			return;
		}
		
		
		final String ctUrl = ApplicationUtils.getServerRelativeAddress(this,
				getString(ResourceHelper.parseResource(this, "R.string.check_token_url")));
		final Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", t.getUserId());
		params.put("Token", t.getToken());
		params.put("DeviceId", t.getDeviceId());
		// doInBackground only calls MessageResponse.execute; the listener below receives the
		// response.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... ps) {
				MessageResponse.execute(SplashActivity.this, ctUrl,
						params, new MessageResponse.OnTaskExecuteListener() {

							@Override
							public void onPreExecute() {
							}

							@Override
							public void onPostExecute(MessageResponse resp) {
								boolean loggedIn = false;
								if (resp == null) {
									// With no response, the user counts as logged in exactly when
									// a tourity login URL is configured.
									delayJump(hasTourityLoginUrl());
									return;
								}
								 if(resp.getStatus() == 0) {
										 JSONObject jo = resp.getResultsAsOne();
										 if(jo != null) {
											 String st = jo.optString("sessionToken");
											 if(TextUtils.isEmpty(st)) {
											 	st = jo.optString("SessionToken");

	}
											 // Unlike doTourityLogin, this path does not update
											 // the mobile number.
											 UserInfo u = ApplicationUtils.getApplication(getApplication()).getCurrentUserInfo();
											 u.setFullName(jo.optString("fullName"));
											 u.setUserAvator(jo.optString("userAvator"));
											 u.setUserId(jo.optString("userId"));
											 ApplicationUtils.getApplication(getApplication()).saveCurrentUserInfo(u);
											 if(!TextUtils.isEmpty(st)) {
												 t.setSessionToken(st);
												 t.setUserId(jo.optString("userId"));
											 String tk = jo.optString("token");
											 if(!TextUtils.isEmpty(tk)) {
												 t.setToken(tk);
											 } else {
												 tk = jo.optString("Token");
												 if(!TextUtils.isEmpty(tk)) {
													 t.setToken(tk);
												 }
											 }
												 ApplicationUtils.getApplication(SplashActivity.this).saveCurrentToken(t);
												 loggedIn  = true;
											 } else {
												 t.setToken("");
												 t.setSessionToken("");
												 ApplicationUtils.getApplication(SplashActivity.this).saveCurrentToken(t);
											 }
										 }
									}
								// When a tourity login URL exists the jump always treats the user
								// as logged in, whatever the check returned; otherwise it uses the
								// check result.
								if(hasTourityLoginUrl()){
									delayJump(true);
								} else {
									delayJump(loggedIn);
								}
							}
						});

				return null;
			}
		};
		task.execute();
	}

}
