package com.garrovio.freesdk.entities;

/**
 * Real-name check and authentication reply. errorcode is an int here: 1 is success, 0 failure.
 */
public class YLAuthEntity {

	private int errorcode;
	private String errordesc;

	public int getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}
}
