/*
 * Request payload of account, password, phone, code, mac and channel id, set once by the
 * constructor in that order; no getters, so only reflection reads them.
 */
package com.garrovio.freesdk.entities;

/**
 * 手机绑定手机号
 *
 */
public class YLPhoneRegisterRequestBTEntity {
	private String account;
	private String password;
	private String phone;
	private String code;
	private String mac;
	private String channelid;
	
	public YLPhoneRegisterRequestBTEntity(String account, String password,
			String phone, String code, String mac, String channelid) {
		this.account = account;
		this.password = password;
		this.phone = phone;
		this.code = code;
		this.mac = mac;
		this.channelid = channelid;
	}
	
	
}
