/*
 * Message.obtain reuses a pooled message. The sign goes into its Bundle, where FenteNix reads it
 * back with getData().getString("sign").
 */
package com.fentenix.sdk.main;

import android.os.Message;

/**
 * Builds the hub's result message: what is the code, obj the text, data "sign" the signature.
 */
public class MessageCreater {

    public static Message creatMessage(int what, String msg, String sign) {
        Message m = Message.obtain();
        m.what = what;
        m.obj = msg;
        m.getData().putString("sign", sign);
        return m;
    }
}
