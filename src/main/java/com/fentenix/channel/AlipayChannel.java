/*
 * Runs one Alipay payment for an OrderBean. A new worker thread hands the order's PayParam to
 * PayTask and waits for the raw result string. A Handler on the main looper then pulls
 * resultStatus and memo out of that string with value and calls exactly one PayCallback method.
 * Because parsing and the callback both happen after that hop, a callback may touch views
 * directly.
 */
package com.fentenix.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * Pays the order's PayParam with the Alipay SDK off the main thread; resultStatus 9000 is success,
 * 6001 a cancel, anything else a failure.
 */
public class AlipayChannel implements PayChannelInterface {

    @Override
    public void startPay(final Activity activity, final OrderBean orderBean, final PayCallback payCallback) {
        new Thread() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderBean.getPayParam(), true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String status = value(result, "resultStatus");
                        if ("9000".equals(status)) {
                            payCallback.onPaySuccess();
                        } else if ("6001".equals(status)) {
                            payCallback.onPayCancel(6001);
                        } else {
                            String memo = value(result, "memo");
                            // An absent memo or an empty one such as "memo={}" makes value return
                            // "", so a fixed failure text is shown instead.
                            payCallback.onPayFail(TextUtils.isEmpty(memo) ? "支付失败" : memo);
                        }
                    }
                });
            }
        }.start();
    }

    /** The value of key in "resultStatus={..};memo={..};result={..}". */
    private static String value(String result, String key) {
        int i = result == null ? -1 : result.indexOf(key + "={");
        if (i < 0) {
            return "";
        }
        // Skips the key and the two characters '='+'{'. For "resultStatus={9000};memo={}", i goes
        // from 0 to 14 and the substring up to the next '}' is 9000.
        i += key.length() + 2;
        return result.substring(i, result.indexOf('}', i));
    }
}
