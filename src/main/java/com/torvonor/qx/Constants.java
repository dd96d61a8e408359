/*
 * Extends the shared WeChat constants and redeclares all three fields, which hide the parent's
 * fields of the same names.
 */
package com.torvonor.qx;

public class Constants extends com.cyrero.wiseface.wxapi.Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
}
