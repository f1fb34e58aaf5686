package com.garrovio.freesdk.entities;

import java.io.Serializable;

/**
 * Notice reply. Serializable, because it travels to YLNoticeActivity in a Bundle.
 */
public class YLNoticeResponedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorcode;
	private String content;
	private String create_time;

	public String getErrorcode() {
		return errorcode;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}
}
