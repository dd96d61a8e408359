/*
 * Keeps one registry of payment methods, filled once from the raw JSON resource pay_methods. Each
 * entry in that resource names a class, which is created by reflection and stored under the
 * entry's name. getInstance(Context) must run first, because the no-argument getInstance throws
 * until it has.
 */
package com.cyrero.wiseface.pay;

import android.content.Context;

import com.cyrero.wiseface.R;
import com.cyrero.wiseface.helper.GSONArrayWrap;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentManager {
	private static PaymentManager _instance;

	private Map<String, PayMethod> methods = null;

	public static PaymentManager getInstance() {
		if (_instance == null) {
			throw new RuntimeException("Please init the PaymentManager by Context");
		}
		return _instance;
	}

	/**
	 * Only the first call uses ctx; later calls return the existing instance unchanged.
	 */
	public static PaymentManager getInstance(Context ctx) {
		if (_instance == null) {
			_instance = new PaymentManager(ctx);
		}
		return _instance;
	}

	private PaymentManager(Context ctx) {
		initPaymentMethod(ctx);
	}

	private void initPaymentMethod(Context ctx) {
		this.methods = new HashMap<String, PayMethod>();
		List<PayMethodInfo> pays = loadPayMethods(ctx, R.raw.pay_methods);
		for (PayMethodInfo pm : pays) {
			try {
				// A class that fails to load is logged and left out, and the remaining entries
				// still load. A repeated name replaces the earlier entry.
				methods.put(pm.getName(), createPayMethod(ctx, pm));
			} catch (Exception e) {
				Log.e("ERR", pm.getName() + " was not loaded.");
			}
		}
	}

	/**
	 * Returns null for a name that was never loaded.
	 */
	public PayMethod findPayMethod(String name) {
		return this.methods.get(name);
	}

	private PayMethod createPayMethod(Context ctx, PayMethodInfo pm) {
		String clname = pm.getPayMehtodClassName();
		try {
			Class<?> clzz = Class.forName(clname);
			Constructor<?> constructor;
			// getConstructor finds only public constructors, and any reflection failure is
			// rethrown as RuntimeException for initPaymentMethod to catch.
			constructor = clzz.getConstructor(Context.class, PayMethodInfo.class);
			return (PayMethod) constructor.newInstance(ctx, pm);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	private List<PayMethodInfo> loadPayMethods(Context ctx, int rawId) {
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(ctx.getResources().openRawResource(rawId));
		try {
			PayMethodWrap mw = gson.fromJson(reader, PayMethodWrap.class);
			return mw.getData();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	class PayMethodWrap extends GSONArrayWrap<PayMethodInfo> {

	}

}
