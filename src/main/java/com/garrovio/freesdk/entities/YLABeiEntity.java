/*
 * Read-only pair of transaction id and app id strings.
 */
package com.garrovio.freesdk.entities;

public class YLABeiEntity {

	private String transid;
	private String appid;
	
	public String getTransid() {
		return transid;
	}
	public String getAppid() {
		return appid;
	}
	
}
