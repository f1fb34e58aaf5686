package com.garrovio.freesdk.callback;

/**
 * Failure codes arrive here as a String, unlike the int codes of FreeCallback.
 */
public interface FreeModelCallBack {

    void success(String account,String password,final String token,String phone,String tokenExpire);
    void failed(String code, String message);
}
