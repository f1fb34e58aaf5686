/*
 * Request payload of channel id, account and password; with no getters, the fields can be read
 * only by reflection.
 */
package com.garrovio.freesdk.entities;

/**
 * 登录
 * 
 *
 */
public class YLLoginRequestEntity {

	private String channelid;
	private String account;
	private String password;
	
	public YLLoginRequestEntity(String channelid, String account,
			String password) {
		this.channelid = channelid;
		this.account = account;
		this.password = password;
	}
	
}
