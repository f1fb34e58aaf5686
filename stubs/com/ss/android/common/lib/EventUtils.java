// Stand-in for the Toutiao AppLog event helper (com.ss.android.common.lib.EventUtils): records each event it gets.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {
    /** Each event as "name:arg1,arg2,..", oldest first. */
    public static final List<String> events = new ArrayList<>();

    /**
     * Nothing is sent anywhere, unlike AppLog, which reports the event to its server.
     */
    public static void setRegister(String method, boolean isSuccess) {
        events.add("register:" + method + "," + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        events.add("purchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
                + paymentChannel + "," + currency + "," + isSuccess + "," + currencyAmount);
    }
}
