package com.fentenix.utils.security;

/**
 * An HTTP header name and value.
 */
public class HeaderEntry {
    final String name;
    final String value;

    public HeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
