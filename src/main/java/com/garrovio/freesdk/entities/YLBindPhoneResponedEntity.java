/*
 * Read-only error code and description strings, with no other payload.
 */
package com.garrovio.freesdk.entities;

/**
 * 绑定手机号
 *
 */
public class YLBindPhoneResponedEntity {
	private String errorcode;

	private String errordesc;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}
}
