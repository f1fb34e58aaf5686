package com.garrovio.freesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and long values in the same "YLNetSharedPreferences" file that YLUtil.setSPInt uses.
 */
public class YLSPUtil {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "".
     */
    public static String getSPString(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static void putSPString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getSPLong(Context context, String key) {
        return getSP(context).getLong(key, 0);
    }

    public static void putSPLong(Context context, String key, long value) {
        getSP(context).edit().putLong(key, value).commit();
    }
}
