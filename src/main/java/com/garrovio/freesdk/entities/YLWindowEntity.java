/*
 * Read-only menu entry: its id, app and channel ids, platform, name, menu name and code, and a
 * switch status, every one a string, so callers compare text rather than numbers or booleans.
 */
package com.garrovio.freesdk.entities;

public class YLWindowEntity {

	
	private String id;
	private String app_id;
	private String channel_id;
	private String platform;
	private String name;
	private String menu_name;
	private String menu_code;
	private String switch_status;
	public String getId() {
		return id;
	}
	public String getApp_id() {
		return app_id;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public String getPlatform() {
		return platform;
	}
	public String getName() {
		return name;
	}
	public String getMenu_name() {
		return menu_name;
	}
	public String getMenu_code() {
		return menu_code;
	}
	public String getSwitch_status() {
		return switch_status;
	}
	
	
	
}
