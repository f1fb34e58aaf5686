/*
 * Read-only record of id, formatted creation time, amount and payment type, every field a string,
 * even the amount.
 */
package com.garrovio.freesdk.entities;

public class YLDubiRecordResponedEntity {

	private String id;
	private String create_time_format;
	private String money;
	private String pay_type;
	public String getId() {
		return id;
	}
	public String getCreate_time_format() {
		return create_time_format;
	}
	public String getMoney() {
		return money;
	}
	public String getPay_type() {
		return pay_type;
	}
	
	
	
}
