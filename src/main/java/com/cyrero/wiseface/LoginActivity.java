/*
 * Login screen: the login button is enabled only while both the user-name and password fields are
 * non-empty. doLogin posts the user name, the uppercase MD5 of the password and the device id to
 * the login URL. On a status-0 reply with a result object, it saves a UserInfo and a TokenInfo in
 * the application, starts the main activity and finishes. The forgot-password and register links
 * open WebViewActivity with request code 10001, and a 1001 result from either closes this screen.
 * The cancel button is shown only when the intent carries "_ParentRefreshId".
 */
package com.cyrero.wiseface;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyrero.todays.persists.TokenInfo;
import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.todays.utils.DialogUtil;
import com.cyrero.utils.MD5Utils;
import com.cyrero.utils.PreferenceUtils;
import com.cyrero.wiseface.entity.UserInfo;
import com.cyrero.wiseface.helper.MessageResponse;
import com.cyrero.wiseface.helper.ResourceHelper;
import com.yanglong.utils.dialog.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 这是登录界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher {
	private EditText userIdEdit; // 用户名
	private EditText passwordEdit; // 密码
	private Button loginButton; // 登录按钮
	private Button cancelButton; // 取消按钮
	private ImageButton clearUserIdButton;
	private ImageButton clearPasswordButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request must come before setContentView, while setFeatureInt and the header
		// setup must come after it, which is why shouldShowHeader is checked twice.
		if (shouldShowHeader()) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.activity_login);

		if (shouldShowHeader()) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.header_main);
			initHeaderView();
		}
		cancelButton=(Button) this.findViewById(R.id.left_button_cancel);
		cancelButton.setOnClickListener(this);
		// Hidden by default; supposeGuest makes it visible when a parent refresh id is present.
		cancelButton.setVisibility(View.GONE);

       userIdEdit = (EditText) this.findViewById(R.id.phone_text); // 用户名输入框
       passwordEdit = (EditText) this.findViewById(R.id.pas_text); // 密码输入框
		// Both fields share this activity as watcher, so an edit in either one re-evaluates the
		// login button in onTextChanged.
		userIdEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);

		loginButton = (Button) this.findViewById(R.id.login_btn);
		// Starts disabled; only onTextChanged enables it, once both fields have text.
		loginButton.setEnabled(false);
		clearUserIdButton = (ImageButton) this.findViewById(R.id.delete_phone);
		clearPasswordButton = (ImageButton) this.findViewById(R.id.delete_pas);
		clearPasswordButton.setOnClickListener(this);
		clearUserIdButton.setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);//点击注册
		findViewById(R.id.login_forget_pas).setOnClickListener(this);

		String ln = new PreferenceUtils(this)
				.get("_WiseLoginName");
		// Pre-fills the last saved login name. Since the watcher is already attached this fires
		// onTextChanged, but with an empty password the button stays disabled.
		userIdEdit.setText(ln);

		this.supposeGuest();

	}

	protected void supposeGuest() {
		if (!TextUtils.isEmpty(getParentRefreshId())) {
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	protected boolean shouldShowHeader() {
		return getIntent().getBooleanExtra(
				"ShowHeader", false);
	}

	@Override
	public void onClick(View btn) {
		// The base class sees every click first; the ids below are handled here as well.
		super.onClick(btn);
		int btnId = btn.getId();
		if (btnId == R.id.delete_pas) {
			passwordEdit.setText("");
			passwordEdit.requestFocus();
		} else if (btnId == R.id.delete_phone) {
			userIdEdit.setText("");
			userIdEdit.requestFocus();
		} else if (btnId == R.id.login_btn) {
			this.doLogin(btn);
		} else if (btnId == R.id.login_forget_pas) {
			this.doForgetPassword(btn);
		} else if (btnId == R.id.login_register) {
			this.doRegister(btn);
		} else if (btnId == R.id.left_button_cancel) {
			// Tells the caller that login was abandoned.
			this.setResult(RESULT_CANCELED);
			this.finish();

		}
	}

	private String getUserName()
	{
		return userIdEdit.getText().toString();
	}
	private String getPassword()
	{
		return passwordEdit.getText().toString();
	}
	
	public void doForgetPassword(View btn) {//点击忘记密码，进入该函数
		Intent data = new Intent(this, WebViewActivity.class);
		
		int resForgetPwdUrl=ResourceHelper.parseResource(this, "R.string.forgetpwd_url");
		int resForgetTitle=ResourceHelper.parseResource(this, "R.string.login_forget_pas");
		String forgetPwdUrl=ApplicationUtils.getServerRelativeAddress(this,this.getString(resForgetPwdUrl));
		data.putExtra("WebViewInitUrl", forgetPwdUrl);
		data.putExtra("WebViewTitle",
				this.getString(resForgetTitle));
		// Same extras as doRegister; only the URL and title resources differ.
		data.putExtra("WebViewAlternativeButton", false);
		
		// Register uses the same request code, so onActivityResult treats a 1001 result from
		// either page alike.
		this.startActivityForResult(data,
				10001);
	}

	public void doRegister(View btn) {//点击注册进入该函数
		Intent data = new Intent(this, WebViewActivity.class);
		//取得注册URL的资源
		int resUrl=ResourceHelper.parseResource(this, "R.string.register_url");
				//取得注册标题显示文字
		int resTitle=ResourceHelper.parseResource(this, "R.string.login_register");
		//加上服务器的地址
		String registerUrl=ApplicationUtils.getServerRelativeAddress(this,this.getString(resUrl));
		data.putExtra("WebViewInitUrl", registerUrl);
		data.putExtra("WebViewTitle",
				this.getString(resTitle));
		data.putExtra("WebViewAlternativeButton", false);
		
		this.startActivityForResult(data,
				10001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001
				&& resultCode == 1001) {
			// A 1001 result from the forgot-password or register page closes the login screen too;
			// other codes leave it open.
			this.finish();
		}
	}

	public void doLogin(View btn) {
		Map<String,String> params=new HashMap<String,String>();
	
		params.put("userName",getUserName());
		// The password is sent as an uppercase hex MD5 digest of what was typed.
		params.put("password",MD5Utils.get32MD5(getPassword()).toUpperCase());
		params.put("deviceId",  ApplicationUtils.getApplication(this).getAppDeviceId());
		if(TextUtils.isEmpty(params.get("userName"))){
			DialogUtil.alert(this, this.getString(R.string.msg_username_empty));
			
		}
		else if(TextUtils.isEmpty(params.get("password"))){
			DialogUtil.alert(this, this.getString(R.string.msg_password_empty));
		}
		else
		{
			
			// Disabled to stop repeat submissions while the request runs; it is re-enabled after a
			// null response or once the response has been handled.
			btn.setEnabled(false);	
			
			WiseApplication wapp = (WiseApplication) ApplicationUtils
					.getApplication(this);
			wapp.removeCookie();
	     	int resUrl=ResourceHelper.parseResource(this, "R.string.login_url");//parseResource主要用于取得string.xml里单个字段
			MessageResponse.execute(this,this.getString(resUrl),params, new MessageResponse.OnTaskExecuteListener() {
				private Dialog _loginDialog;

				@SuppressWarnings("deprecation")
				public void onPreExecute() {
					_loginDialog = DialogUtils.loadingData(LoginActivity.this,
							LoginActivity.this
									.getString(R.string.msg_doing_login));
					_loginDialog.show();
				}

				public void onPostExecute(MessageResponse resp) {
					// Relies on onPreExecute having created the dialog before this callback runs.
					_loginDialog.dismiss();
					// A null response shows the generic login-failed message rather than the
					// wrong-credentials one.
					if(resp==null){
						DialogUtil.alert(LoginActivity.this, LoginActivity.this
								.getString(R.string.msg_login_failed));
						btn.setEnabled(true);
					}
					else{
						// Only status 0 counts as success; any other status shows the wrong
						// user-name-or-password alert.
						if(resp.getStatus()==0){//请求数据成功
						   
							JSONObject jo=resp.getResultsAsOne();//结果数据已封装为一个JSONObject
							if(jo!=null){
							UserInfo user = new UserInfo();
							user.setUserName(getUserName());
							// UserInfo keeps the password as typed, unlike the hashed value sent
							// to the server.
							user.setPassword(getPassword());
							user.setFullName(jo.optString("fullName"));
							user.setMobile(jo.optString("mobile"));
							user.setUserId(jo.optString("userId"));
							user.setUserAvator(jo.optString("userAvator"));
							ApplicationUtils.getApplication(LoginActivity.this)
								  			.saveCurrentUserInfo(user);
							TokenInfo token = new TokenInfo();
							token.setFullName(jo.optString("fullName"));
							// Accepts either key spelling, preferring "SessionToken"; e.g. a reply
							// with only "sessionToken" gives "" for the first lookup and falls
							// back to the second.
							if(!TextUtils.isEmpty(jo.optString("SessionToken"))){
							    token.setSessionToken(jo.optString("SessionToken"));
							  }else{
								  token.setSessionToken(jo.optString("sessionToken"));
							  }
							token.setToken(jo.optString("token"));
					        token.setUserId(jo.optString("userId"));
					        ApplicationUtils
							    .getApplication(LoginActivity.this)
							    .saveCurrentToken(token);
							// Both branches start the application's main activity class and close
							// the login screen.
							if(isCalledByRequireLogin())
							{						
								Intent it = new Intent(LoginActivity.this, ApplicationUtils.getApplication(LoginActivity.this).getMainActivityClass());
					      		startActivity(it);
					      		LoginActivity.this.finish();
							}
							else
							{
								Intent it = new Intent(LoginActivity.this, ApplicationUtils.getApplication(LoginActivity.this).getMainActivityClass());
					      		startActivity(it);
					      		LoginActivity.this.finish();
							}
						}
						else{
							// Status 0 without a result object is reported the same way as a
							// rejected login.
							DialogUtil.alert(LoginActivity.this, LoginActivity.this
									.getString(R.string.msg_userpassword_failed));
							 }
					   }
						else{
							DialogUtil.alert(LoginActivity.this, LoginActivity.this
									.getString(R.string.msg_userpassword_failed));
						}
						// Runs for every non-null response, including a successful one where the
						// activity is already finishing.
						btn.setEnabled(true);
					  }
					
				}
			});
		}
	}

	@Override
	public String getParentRefreshId() {
		return this.getIntent().getStringExtra(
				"_ParentRefreshId");
	}
	
	public boolean isCalledByRequireLogin()
	{
		// Uses the same test as supposeGuest, so the cancel button is visible exactly when this
		// returns true.
		return !TextUtils.isEmpty(this.getParentRefreshId());
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads both fields directly instead of using s, because s is only the field that changed;
		// e.g. user "a" with an empty password keeps the button disabled.
		String u = userIdEdit.getText().toString();
		String p = passwordEdit.getText().toString();
		if ((u.length() == 0) || (p.length() == 0)) {
			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
		}
	}

}
