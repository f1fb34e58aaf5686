/*
 * The common shape every pay channel takes, so HubFactory can build any of them by class name and
 * call startPay alike.
 */
package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * A pay channel: opens the channel's own payment for an order whose PayParam the server gave.
 */
public interface PayChannelInterface {
    void startPay(Activity activity, OrderBean orderBean, PayCallback payCallback);
}
