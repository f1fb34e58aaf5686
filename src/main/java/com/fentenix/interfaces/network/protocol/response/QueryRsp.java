/*
 * Gson decodes both the pay-type answer and the result answers into this one class, so each use
 * reads only the fields it needs.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import java.util.List;

/**
 * Answer to the pay-type list and result queries. PayResult is one of PaySdkCode's names.
 */
public class QueryRsp {
    /**
     * Gson builds the object through its no-argument constructor, so an answer without RetCode
     * keeps -1 and isRsp_success is false.
     */
    private int RetCode = -1;
    private String ErrMsg;
    /**
     * PaySdkCode.getCode turns this name into a number. For example, "PAY_WAIT" becomes 3.
     */
    private String PayResult;
    private String AppRespSign;
    private AccountSchema AccountInfo;
    private List<PayTypesSchema> PayTypes;

    public boolean isRsp_success() {
        return RetCode == 0;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public String getPayResult() {
        return PayResult;
    }

    public String getAppRespSign() {
        return AppRespSign;
    }

    public AccountSchema getAccountInfo() {
        return AccountInfo;
    }

    public List<PayTypesSchema> getPayTypesSchemaList() {
        return PayTypes;
    }
}
