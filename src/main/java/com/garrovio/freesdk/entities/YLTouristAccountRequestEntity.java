/*
 * Request payload of mac and channel id, fixed at construction, with no getters.
 */
package com.garrovio.freesdk.entities;

/**
 * 游客注册
 * 
 *
 */
public class YLTouristAccountRequestEntity {
	private String mac;
	private String channelid;


	public YLTouristAccountRequestEntity(String mac, String channelid) {
		this.mac = mac;
		this.channelid = channelid;
	}

	
}
