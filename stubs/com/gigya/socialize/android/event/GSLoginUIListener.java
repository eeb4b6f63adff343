package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

/**
 * Stand-in for the Gigya socialize SDK's GSLoginUIListener: told what happens in the log-in
 * screen. Not the real SDK.
 */
public interface GSLoginUIListener {

    void onLogin(String provider, GSObject user, Object context);

    void onLoad(Object context);

    void onClose(boolean canceled, Object context);

    void onError(GSResponse response, Object context);
}
