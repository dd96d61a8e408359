package com.cyrero.wiseface.pay;

/**
 * An entry of res/raw/pay_methods: the method's name and its class.
 */
public class PayMethodInfo {
	private String name;
	private String payMehtodClassName;

	public String getName() {
		return name;
	}

	public String getPayMehtodClassName() {
		return payMehtodClassName;
	}
}
