/*
 * Maps the server's PayResult name to its code by exact string match.
 */
package com.fentenix.interfaces.paycode;

/**
 * Codes of the server's pay results: 0 paid, 1 failed, 2 cancelled, 3 not paid yet.
 */
public class PaySdkCode {

    public static int getCode(String payResult) {
        if ("PAY_SUCCESS".equals(payResult)) {
            return 0;
        }
        if ("PAY_CANCEL".equals(payResult)) {
            return 2;
        }
        if ("PAY_WAIT".equals(payResult)) {
            return 3;
        }
        // Null and any unknown name fall through here; for example, getCode(null) is 1.
        return 1;
    }
}
