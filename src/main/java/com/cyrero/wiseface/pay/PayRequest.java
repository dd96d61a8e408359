package com.cyrero.wiseface.pay;

/**
 * The pay request text that the order's page gives, handed to the pay SDK as it is.
 */
public class PayRequest {
	private final String request;

	public PayRequest(String request) {
		this.request = request;
	}

	public String toPayRequestContext() {
		return request;
	}
}
