/*
 * Gson decodes an order answer into this. The status sits in the nested Header, while the payment
 * fields are at the top level.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an order. Invoke tells how to pay: "WEB" (PayParam is a page URL), "NO" (nothing to
 * open, query at once) or a channel SDK (PayParam is the channel's order string).
 */
public class PayOrderRsp {

    public static class Header {
        public int RetCode;
        public String ErrMsg;
    }

    /**
     * The Java field is named mHeader, but Gson reads it from the JSON key Header.
     */
    @SerializedName("Header")
    private Header mHeader;
    public String Invoke;
    public String PayParam;
    public boolean isHidden;
    public String TT;
    public String OT;

    public Header getmHeader() {
        return mHeader;
    }
}
