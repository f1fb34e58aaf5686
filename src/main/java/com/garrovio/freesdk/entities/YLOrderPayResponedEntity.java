/*
 * Read-only response with error code, description and an order id, each a string.
 */
package com.garrovio.freesdk.entities;

public class YLOrderPayResponedEntity {

	private String errorcode;
	private String errordesc;
	private String orderid;
	public String getErrorcode() {
		return errorcode;
	}
	public String getErrordesc() {
		return errordesc;
	}
	public String getOrderid() {
		return orderid;
	}
	
	
}
