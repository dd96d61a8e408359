package com.torvonor.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cyrero.wiseface.R;
import com.cyrero.wiseface.pay.PayResult;
import com.cyrero.wiseface.webview.JavaScriptController;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static JavaScriptController wise() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (JavaScriptController) shadowOf((WebView) main.findViewById(R.id.webView1)).getJavascriptInterface("_wise");
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	// A page pays with alipay; the request reaches the SDK as it is and its answer (unpaid, 6001) comes back
	@Test
	public void alipayPayReachesTheSdk() throws Exception {
		wise().pay("alipay", "partner=1&total_fee=0.01");
		List<String> answers = TestSupport.waitFor(() -> logs("TAG").isEmpty() ? null : logs("TAG"));
		assertEquals("resultStatus={6001};memo={The payer cancelled the payment.};result={}", answers.get(0));
		assertEquals(List.of("partner=1&total_fee=0.01"), logs("DE"));
	}

	// Pay branch: an unknown method name does not crash and pays nothing (the next pay is the only one sent)
	@Test
	public void unknownPayMethodPaysNothing() throws Exception {
		JavaScriptController wise = wise();
		wise.pay("bitcoin", "order=1");
		wise.pay("alipay", "order=2");
		TestSupport.waitFor(() -> !logs("TAG").isEmpty());
		assertEquals(List.of("order=2"), logs("DE"));
	}

	// PayResult rules: status and result read, a result holding ';' and braces kept whole, empty or null input gives nulls
	@Test
	public void payResultReadsStatusAndResult() {
		PayResult r = new PayResult("resultStatus={9000};memo={ok};result={a=1;b={2}}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("a=1;b={2}", r.getResult());
		for (String raw : new String[] { "", null }) {
			assertNull(new PayResult(raw).getResultStatus());
			assertNull(new PayResult(raw).getResult());
		}
	}
}
