/*
 * Read-only response with error code, description and a password, all strings, filled only by
 * reflection.
 */
package com.garrovio.freesdk.entities;

/**
 * 找回密码
 *
 */
public class YLFindPhonePwdResponedEntity {

	private String errorcode;
	private String errordesc;
	private String password;
	public String getErrorcode() {
		return errorcode;
	}
	public String getErrordesc() {
		return errordesc;
	}
	public String getPassword() {
		return password;
	}
	
	
}
