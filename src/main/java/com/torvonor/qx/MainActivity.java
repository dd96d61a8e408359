/*
 * Reuses the shared main activity and also starts the backend service each time it is created.
 */
package com.torvonor.qx;

import android.os.Bundle;

import com.cyrero.todays.utils.ApplicationUtils;

public class MainActivity extends com.cyrero.wiseface.MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires super.onCreate to run first, so the service starts after the base
        // activity is set up.
        ApplicationUtils.startBackendService(this);
    }
}
