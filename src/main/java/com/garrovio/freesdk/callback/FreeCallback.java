/*
 * Listener for one int result code and a message.
 */
package com.garrovio.freesdk.callback;

public interface FreeCallback {
	void onResult(int code, String message);
}
