/*
 * Generic envelope; T is the payload type the converter fills into data.
 */
package com.britedex.function.retrofit_rxjava;

/**
 * The server's answer envelope {"status","message","data"}. Status "1" means success.
 */
public class HttpResult<T> {

    public static final String STATUS_SUCCESS = "1";

    private String status;
    private String message;
    private T data;

    /**
     * The constant is compared first, so a null status gives false instead of throwing.
     */
    public boolean isSuccess() {
        return STATUS_SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
