package com.garrovio.freesdk.callback;

/**
 * A failure arrives here as the message to show and the raw response, not as an int code like
 * FreeCallback's.
 */
public interface FreeModelCallBack {

    void success(String account,String phone,final String password,String response,String errordesc);
    void failed(String message, String response);
}
