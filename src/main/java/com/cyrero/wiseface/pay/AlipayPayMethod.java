/*
 * Pays through the Alipay SDK. doPayRequest turns a PayRequest into the order string and hands it
 * to PayTask on a background thread, then logs the raw result on the main thread. checkResult
 * reads a raw result through PayResult and branches on its status code.
 */
package com.cyrero.wiseface.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

public class AlipayPayMethod extends AbstractPayMethod {

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "YOUR_RSA_PUBLIC_KEY";

	/**
	 * PaymentManager looks up this public (Context, PayMethodInfo) constructor by reflection.
	 */
	public AlipayPayMethod(Context ctx, PayMethodInfo pm) {
		super(ctx, pm);
	}

	@Override
	public void doPayRequest(final Activity ctx, final PayRequest req) {
		// PayTask.pay blocks until the payment flow returns, so it is kept off the main thread.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				PayTask p = new PayTask(ctx);
				Log.d("DE", req.toPayRequestContext());
				return p.pay(req.toPayRequestContext(), true);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("TAG", String.valueOf(result));
			}

		};
		task.execute();
	}

	public void checkResult(String rawResult) {
		PayResult payResult = new PayResult(rawResult);
		// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
		String resultInfo = payResult.getResult();
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
			if (TextUtils.equals(resultStatus, "8000")) {

			} else {
				// 其他值就可以判断为支付失败
			}
		}
	}
}
