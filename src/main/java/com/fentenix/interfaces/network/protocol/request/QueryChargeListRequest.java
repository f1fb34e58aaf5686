/*
 * Both fields are copied from CashierPricing when the object is built, so it must be created after
 * setAppId and setTT.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.bean.cashier.CashierPricing;

/**
 * Asks for the cashier's pay types and account for the app and its pending transaction.
 */
public class QueryChargeListRequest {
    final String AppID = CashierPricing.getInstance().getAppId();
    final String TT = CashierPricing.getInstance().getTT();
}
