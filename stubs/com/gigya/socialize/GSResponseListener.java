package com.gigya.socialize;

/**
 * Stand-in for the Gigya socialize SDK's GSResponseListener: told the answer to a request sent
 * through GSAPI. Not the real SDK.
 */
public interface GSResponseListener {

    void onGSResponse(String method, GSResponse response, Object context);
}
