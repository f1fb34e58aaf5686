/*
 * Read-only response carrying token, error code, description, account and password, all strings
 * without setters, so each stays null unless filled reflectively.
 */
package com.garrovio.freesdk.entities;

public class YLTouristAccountResponedEntity {

	private String token;

	private String errorcode;

	private String errordesc;

	private String account;

	private String password;

	public String getToken() {
		return this.token;
	}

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

}
