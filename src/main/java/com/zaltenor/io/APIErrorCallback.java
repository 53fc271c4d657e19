package com.zaltenor.io;

/**
 * Error of a notification request: an HTTP error's code or JSON "error" text, or a failed call's
 * message.
 */
public class APIErrorCallback {

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
