package com.fentenix.interfaces.callback;

/**
 * AlipayChannel calls one of these once per payment, on the main thread.
 */
public interface PayCallback {
    void onPayCancel(int reason);

    void onPayFail(String message);

    void onPaySuccess();
}
