package com.cyrero.todays.utils;

import android.app.Application;
import android.text.TextUtils;

import com.cyrero.todays.connector.TodayGsonBuilder;
import com.cyrero.todays.persists.TokenInfo;
import com.cyrero.utils.PreferenceUtils;
import com.cyrero.wiseface.entity.UserInfo;

import java.util.UUID;

/**
 * Keeps the signed-in user, the session token and this device's id across restarts.
 */
public abstract class BaseApplication extends Application {
	private static final String KEY_TOKEN = "_WiseToken";
	private static final String KEY_USER = "_WiseUser";
	private static final String KEY_LOGIN_NAME = "_WiseLoginName";
	private static final String KEY_DEVICE_ID = "_WiseDeviceId";

	public abstract Class<?> getMainActivityClass();

	public abstract Class<?> getLoginActivityClass();

	/**
	 * The saved token, or an empty one; its device id is always this device's.
	 */
	public TokenInfo getCurrentToken() {
		TokenInfo t = read(KEY_TOKEN, TokenInfo.class);
		t.setDeviceId(getAppDeviceId());
		return t;
	}

	public void saveCurrentToken(TokenInfo token) {
		write(KEY_TOKEN, token);
	}

	/**
	 * The saved user, or an empty one.
	 */
	public UserInfo getCurrentUserInfo() {
		return read(KEY_USER, UserInfo.class);
	}

	/**
	 * Also remembers the user name for the next login.
	 */
	public void saveCurrentUserInfo(UserInfo user) {
		write(KEY_USER, user);
		new PreferenceUtils(this).put(KEY_LOGIN_NAME, user.getUserName());
	}

	/**
	 * A random id made on first use and kept from then on.
	 */
	public String getAppDeviceId() {
		PreferenceUtils prefs = new PreferenceUtils(this);
		String id = prefs.get(KEY_DEVICE_ID);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			prefs.put(KEY_DEVICE_ID, id);
		}
		return id;
	}

	private <T> T read(String key, Class<T> type) {
		String json = new PreferenceUtils(this).get(key);
		try {
			if (!TextUtils.isEmpty(json)) {
				return TodayGsonBuilder.getGeneralGson().fromJson(json, type);
			}
			return type.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void write(String key, Object value) {
		new PreferenceUtils(this).put(key, TodayGsonBuilder.getGeneralGson().toJson(value));
	}
}
