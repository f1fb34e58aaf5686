/*
 * Builds a pay channel by reflection from the class name in a pay type's Entry. It keeps one
 * lazily made factory instance, and a new channel object is made on every call.
 */
package com.fentenix.sdk.main;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.log.AppLogger;

/**
 * Creates a pay channel from its entry, the class name of its PayChannelInterface.
 */
public class HubFactory {

    private static HubFactory instance;

    public static synchronized HubFactory getInstance() {
        if (instance == null) {
            instance = new HubFactory();
        }
        return instance;
    }

    /** Null when the entry names no loadable channel. */
    public PayChannelInterface creatPayChannel(String name, String entry) {
        try {
            // Needs an accessible no-argument constructor. A missing class, a class that is not a
            // PayChannelInterface, or a constructor that throws all end in the catch below.
            return (PayChannelInterface) Class.forName(entry).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            AppLogger.error("HubFactory", "pay channel " + name + " (" + entry + "): " + e);
            return null;
        }
    }
}
