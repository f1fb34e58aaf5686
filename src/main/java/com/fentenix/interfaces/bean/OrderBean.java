/*
 * Carries one payment from the cashier screen through the order request to a channel or the web
 * page. It is Serializable so it can ride in an intent extra.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import java.io.Serializable;

/**
 * An order of one pay type: for the transaction TT, or a charge of price yuan to the account.
 */
public class OrderBean implements Serializable {

    /**
     * Every pay-type getter reads from this schema, so it must not be null.
     */
    private final PayTypesSchema payChannel;
    private final String tt;
    /**
     * Sent to the server as the order's Charge field.
     */
    private boolean charge;
    /**
     * Whole yuan as typed on the cashier screen; it stays 0 when nothing sets it.
     */
    private int price;
    /**
     * The channel's order string that AlipayChannel passes to PayTask.
     */
    private String payParam;
    /**
     * When true, WebActivity loads the page with its WebView invisible.
     */
    private boolean hidden;

    public OrderBean(PayTypesSchema payChannel, String tt) {
        this.payChannel = payChannel;
        this.tt = tt;
    }

    public PayTypesSchema getPayChannel() {
        return payChannel;
    }

    public int getPayType() {
        return payChannel.ID;
    }

    public String getPayTypeKey() {
        return payChannel.Key;
    }

    public String getPayChannelName() {
        return payChannel.Name;
    }

    public String getPayChannelEntry() {
        return payChannel.Entry;
    }

    public String getTT() {
        return tt;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
