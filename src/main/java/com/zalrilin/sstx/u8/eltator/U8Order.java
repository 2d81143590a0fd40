/*
 * Mutable holder for an order ID and its extension string; onGotOrder copies both into PayParams
 * before payment, and a null U8Order means no order was returned.
 */
package com.zalrilin.sstx.u8.eltator;

public class U8Order {
	private String order;
	private String extension;

	public U8Order(String order, String extension) {
		super();
		this.order = order;
		this.extension = extension;
	}
	
	public String getExtension() {
		return extension;
	}

	public String getOrder() {
		return order;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
