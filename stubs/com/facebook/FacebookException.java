package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (not the real SDK): the error a failed log-in
 * reports. The stand-in never raises it.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
