package com.cyrero.wiseface.pay;

import android.content.Context;

/**
 * A pay method made by PaymentManager from its entry in pay_methods.
 */
public abstract class AbstractPayMethod implements PayMethod {
	protected final Context context;
	protected final PayMethodInfo payMethodInfo;

	public AbstractPayMethod(Context ctx, PayMethodInfo pm) {
		this.context = ctx;
		this.payMethodInfo = pm;
	}
}
