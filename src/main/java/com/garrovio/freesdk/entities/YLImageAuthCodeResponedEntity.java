/*
 * Read-only error code and description strings, with no other data.
 */
package com.garrovio.freesdk.entities;

/**
 * 图片验证码
 *
 */
public class YLImageAuthCodeResponedEntity {

	private String errorcode;

	private String errordesc;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

}
