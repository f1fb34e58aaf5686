/*
 * Request payload of phone, action, mac and channel id, all strings fixed by the constructor and
 * exposed through no getters.
 */
package com.garrovio.freesdk.entities;

/**
 * 绑定手机号
 *
 */
public class YLPhoneRegisterRequestEntity {
	
	private String phone;
	private String action;
	private String mac;
	private String channelid;
	
	public YLPhoneRegisterRequestEntity(String phone, String action, String mac,
			String channelid) {
		this.phone = phone;
		this.action = action;
		this.mac = mac;
		this.channelid = channelid;
	}

	
}
