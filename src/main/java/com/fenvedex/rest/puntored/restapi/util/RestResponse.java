/*
 * Common answer shape, extended by UUIDResponse; state starts false and message null, so an answer
 * nobody fills in reports failure.
 */
package com.fenvedex.rest.puntored.restapi.util;

/**
 * Base of every answer: Jackson writes it as {"state":…,"message":…}.
 */
public class RestResponse {

    private boolean state = false;
    private String message = null;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
