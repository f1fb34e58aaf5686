package com.fentenix.utils.security;

/**
 * A failure to encrypt a request or read a response; the code comes first in the message.
 */
public class SecurityCodeException extends RuntimeException {

    public SecurityCodeException(int code) {
        this(code, "security code " + code);
    }

    public SecurityCodeException(int code, String message) {
        super(code + ": " + message);
    }

    public SecurityCodeException(int code, String message, Throwable cause) {
        super(code + ": " + message, cause);
    }
}
