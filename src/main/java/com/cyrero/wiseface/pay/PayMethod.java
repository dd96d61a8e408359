package com.cyrero.wiseface.pay;

import android.app.Activity;

public interface PayMethod {

	void doPayRequest(Activity ctx, PayRequest req);
}
