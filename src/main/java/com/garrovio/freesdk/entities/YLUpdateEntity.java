/*
 * Read-only response with int error code and state plus description, url and content strings; a
 * missing int reads as 0 rather than null.
 */
package com.garrovio.freesdk.entities;

public class YLUpdateEntity {
	
	private int errorcode;
	private String errordesc;
	private int state;
	private String url;
	private String content;
	
	public int getErrorcode() {
		return errorcode;
	}
	public String getErrordesc() {
		return errordesc;
	}
	public int getState() {
		return state;
	}
	public String getUrl() {
		return url;
	}
	public String getContent() {
		return content;
	}

	
}
