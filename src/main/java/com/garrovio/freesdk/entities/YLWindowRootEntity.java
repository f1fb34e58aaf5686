/*
 * Read-only wrapper of error code, description, a type string and a list of YLWindowEntity;
 * getData returns the field itself, or null when none was set.
 */
package com.garrovio.freesdk.entities;

import java.util.List;

public class YLWindowRootEntity {
	private String errorCode;
	private String errorDesc;
	public String getErrorCode() {
		return errorCode;
	}
	public String getErrorDesc() {
		return errorDesc;
	}
	public String getType() {
		return type;
	}
	public List<YLWindowEntity> getData() {
		return data;
	}
	private String type;
	private List<YLWindowEntity> data;
}
