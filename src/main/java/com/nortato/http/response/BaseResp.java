/*
 * Gson fills these private fields by reflection. Subclasses add a typed result next to the shared
 * code and message.
 */
package com.nortato.http.response;

/**
 * Gson-mapped common part of every response: {"errorCode":"000000","errorMessage":"",...}
 */
public class BaseResp {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
