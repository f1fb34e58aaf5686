/*
 * Gson reads the account's Balance, which ChargeActivity shows as a whole number.
 */
package com.fentenix.interfaces.network.protocol.schemas;

/**
 * The cashier account: its balance in yuan.
 */
public class AccountSchema {
    public int Balance;
}
