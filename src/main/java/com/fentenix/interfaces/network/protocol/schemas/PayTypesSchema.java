/*
 * Serializable so it can travel inside an OrderBean extra. ID and Key go to the server with each
 * order, and Name labels the cashier button.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import java.io.Serializable;

/**
 * One pay type of the cashier: Key names the way to pay ("ali", "wx", "qq", "tc", "gc", ...) and
 * Entry is the class name of the channel that pays it inside the app, if any.
 */
public class PayTypesSchema implements Serializable {
    public int ID;
    public String Name;
    public String Key;
    public String Entry;
}
