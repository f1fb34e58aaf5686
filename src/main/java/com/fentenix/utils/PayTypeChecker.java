/*
 * Each check is an exact, case-sensitive match on a PayTypesSchema Key. Null or any other key
 * answers false to all four; for example, "WX" is not WeChat.
 */
package com.fentenix.utils;

/**
 * Tells the kind of a pay-type key: "wx" WeChat, "qq" QQ wallet, "gc" game card, "tc" phone
 * charge card.
 */
public class PayTypeChecker {

    public static boolean isWeixinPay(String key) {
        return "wx".equals(key);
    }

    public static boolean isQQPay(String key) {
        return "qq".equals(key);
    }

    public static boolean isGameCard(String key) {
        return "gc".equals(key);
    }

    public static boolean isPhoneChargeCard(String key) {
        return "tc".equals(key);
    }
}
