// Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask (billing). There is no wallet
// here: pay() answers the status a test set with setResultStatus, and 6001 (not paid) otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String status = "6001";

    /**
     * Ignores the activity, unlike the Alipay SDK, which opens its pay screen from it.
     */
    public PayTask(Activity activity) {
    }

    /** Tests only: the resultStatus the next payments answer ("9000" paid). */
    public static void setResultStatus(String resultStatus) {
        status = resultStatus;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String resultStatus = status;
        String memo = "9000".equals(resultStatus) ? "支付成功" : "6001".equals(resultStatus) ? "用户中途取消" : "订单支付失败";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + ("9000".equals(resultStatus) ? orderInfo : "") + "}";
    }
}
