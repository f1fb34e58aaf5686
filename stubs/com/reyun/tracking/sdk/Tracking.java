// Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk.Tracking): records each call it gets.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    /** Each call as "name:arg1,arg2,..", oldest first. */
    public static final List<String> events = new ArrayList<>();

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append(':');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? "," : "").append(args[i]);
        }
        events.add(sb.toString());
    }

    /**
     * The context is ignored and nothing leaves the process, unlike the Reyun SDK, which reports
     * the call to its server.
     */
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("init", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, int currencyAmount) {
        record("payment", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void exitSdk() {
        record("exit");
    }
}
