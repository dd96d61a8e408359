// Stand-in for the Alipay payment SDK, written for this project; it does only what the app calls.
// BILLING STAND-IN: it never takes or reports a payment. Every call answers as if the payer had
// cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Always answers unpaid: the payer cancelled. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={The payer cancelled the payment.};result={}";
	}
}
