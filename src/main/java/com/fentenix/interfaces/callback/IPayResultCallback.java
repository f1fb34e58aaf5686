/*
 * Receives the one outcome that FenteNix.startPay reports, on the main thread, after the cashier
 * has been closed.
 */
package com.fentenix.interfaces.callback;

/**
 * The app's pay result: resultCode 0 is paid and signvalue is the server's signature; any other
 * code is the SDK message code and resultInfo its text.
 */
public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
