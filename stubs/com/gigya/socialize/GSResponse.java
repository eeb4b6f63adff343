package com.gigya.socialize;

/**
 * Stand-in for the Gigya socialize SDK's GSResponse: the answer to a request, of which only the
 * error message is read. The stand-in sends no requests, so none is ever made. Not the real SDK.
 */
public class GSResponse {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
