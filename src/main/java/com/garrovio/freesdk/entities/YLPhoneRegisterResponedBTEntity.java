/*
 * Read-only response with error code, description, account and password strings; fields get values
 * only by reflection.
 */
package com.garrovio.freesdk.entities;

public class YLPhoneRegisterResponedBTEntity {
	
	private String errorcode;
	private String errordesc;
	public String getErrorcode() {
		return errorcode;
	}
	public String getErrordesc() {
		return errordesc;
	}
	public String getAccount() {
		return account;
	}
	public String getPassword() {
		return password;
	}
	private String account;
	private String password;
}
