package com.britedex.function.retrofit_rxjava;

/**
 * A failed request: the server's message and status, or a network/parse error with its message.
 * code is text (callers show it in a Toast).
 */
public class ApiException extends Exception {

    // code of errors that did not come from the server's envelope
    public static final String CODE_NETWORK = "-1";

    public String message;
    public String code;

    public ApiException(String message, String code) {
        super(message);
        this.message = message;
        this.code = code;
    }
}
