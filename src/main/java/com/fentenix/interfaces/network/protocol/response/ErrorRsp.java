/*
 * Gson fills both fields from the JSON keys of the same names, such as the ErrorMsg of
 * HttpReqTask's network fallback.
 */
package com.fentenix.interfaces.network.protocol.response;

/**
 * Body of a refused or failed request; ErrorCode is empty when no server answered.
 */
public class ErrorRsp {
    private String ErrorCode;
    private String ErrorMsg;

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }
}
