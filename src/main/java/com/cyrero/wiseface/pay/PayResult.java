package com.cyrero.wiseface.pay;

import android.text.TextUtils;

/**
 * Reads the pay SDK's answer: resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";(?=(?:resultStatus|memo|result)=\\{)")) {
			int open = part.indexOf("={");
			int close = part.lastIndexOf('}');
			if (open < 0 || close < open) {
				continue;
			}
			String key = part.substring(0, open);
			String value = part.substring(open + 2, close);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
