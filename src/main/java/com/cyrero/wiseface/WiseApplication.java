package com.cyrero.wiseface;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;

import com.cyrero.todays.utils.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The hybrid app's application: activities that pages may open by name, and the image loader.
 */
public abstract class WiseApplication extends BaseApplication {
	private final Map<String, Class<?>> activities = new HashMap<String, Class<?>>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void removeCookie() {
		CookieManager.getInstance().removeAllCookies(null);
	}

	public void registerActivity(String name, Class<?> activityClass) {
		activities.put(name, activityClass);
	}

	public Class<?> getRegisteredActivity(String name) {
		return activities.get(name);
	}

	public abstract Fragment createFragment(String id, Activity activity);
}
