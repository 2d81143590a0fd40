package com.eltator.mobile.model;

/**
 * Answer of do=heepay_alipay / heepay_upmp / heepay_wx: the page where the order is paid.
 */
public class RechargeWebJavaBean {

	/**
	 * Null when the answer carries no pay_url; there is no setter.
	 */
	private String pay_url;

	public String getPay_url() {
		return pay_url;
	}

	@Override
	public String toString() {
		return "RechargeWebJavaBean [pay_url=" + pay_url + "]";
	}
}
