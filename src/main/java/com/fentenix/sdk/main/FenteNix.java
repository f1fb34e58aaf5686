/*
 * Public entry of the SDK. init stores the app id. startPay stores tt, installs a main-looper
 * handler that turns every hub result message into one IPayResultCallback call, and then opens the
 * cashier through SdkMainPayHub. init must run first, because every request carries the app id.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * The payment SDK's entry.
 */
public class FenteNix {

    public static void init(Activity activity, int screenType, String appid) {
        CashierPricing.getInstance().setAppId(appid);
    }

    /**
     * Opens the cashier for the transaction tt ("transid=..&appid=.."). Each hub message closes
     * the cashier and goes to callback: 90500 as 0 with the signature, others as their code.
     */
    public static void startPay(final Activity activity, String tt, final IPayResultCallback callback) {
        // Set before the cashier opens, because ChargeActivity reads tt in onCreate to choose its
        // mode.
        CashierPricing.getInstance().setTT(tt);
        // Each call replaces the handler, so only the latest caller's callback receives results.
        SdkMainPayHub.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (ChargeActivity.current != null) {
                    // The cashier is closed before the app hears the outcome.
                    ChargeActivity.current.finish();
                }
                if (msg.what == 90500) {
                    callback.onPayResult(0, msg.getData().getString("sign"), (String) msg.obj);
                } else {
                    // For example, back on the cashier sends 90504 and reaches the app as
                    // onPayResult(90504, "", its text).
                    callback.onPayResult(msg.what, "", (String) msg.obj);
                }
            }
        });
        // The pay page calls from its JavaScript thread; the cashier opens on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMainPayHub.getInstance().gotoCharge(activity);
            }
        });
    }
}
