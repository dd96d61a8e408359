/*
 * Customizes the shared application base for this app: on startup it registers the fullscreen web
 * video activity under a string key, names its main and login activities, and returns no fragment
 * for any id.
 */
package com.torvonor.qx;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.cyrero.wiseface.FullscreenWebVideoActivity;
import com.cyrero.wiseface.WiseApplication;

public class CoachApplication extends WiseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // The parent's setup runs first, then the key "WebVideoBrowser" is mapped to the
        // fullscreen video activity.
        registerActivity("WebVideoBrowser", FullscreenWebVideoActivity.class);
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<?> getLoginActivityClass() {
        return QxCoachLoginActivity.class;
    }

    @Override
    public Fragment createFragment(String id, Activity activity) {
        if ("baidu-map".equals(id)) {

        }

        return null;
    }
}
