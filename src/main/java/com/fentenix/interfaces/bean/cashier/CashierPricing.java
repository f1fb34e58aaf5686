/*
 * Process-wide cashier state held in one lazily built instance. FenteNix.init stores the app id
 * and FenteNix.startPay stores tt before the cashier opens. Requests read both at the moment they
 * are built, and ChargeActivity draws its balance and buttons from the account and pay types. The
 * notify methods replace the held values outright.
 */
package com.fentenix.interfaces.bean.cashier;

import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's state: the app id, the pending transaction (TT), the account and the pay types
 * the server last sent.
 */
public class CashierPricing {

    private static CashierPricing instance;

    private String appId;
    private String tt;
    private AccountSchema account;
    /**
     * Starts as an empty list, so before any list is stored the cashier draws no pay buttons
     * instead of failing.
     */
    private List<PayTypesSchema> payTypes = new ArrayList<PayTypesSchema>();

    public static synchronized CashierPricing getInstance() {
        if (instance == null) {
            instance = new CashierPricing();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTT() {
        return tt;
    }

    public void setTT(String tt) {
        this.tt = tt;
    }

    public AccountSchema getAccount() {
        return account;
    }

    public void notifyAccountSchema(AccountSchema account) {
        this.account = account;
    }

    public List<PayTypesSchema> getPayTypes() {
        return payTypes;
    }

    public void notifyPayTypeSchema(List<PayTypesSchema> payTypes) {
        this.payTypes = payTypes;
    }
}
