package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

/**
 * Stand-in for the Gigya socialize SDK's GSAPI: keeps the context, API key and event listener it
 * is given. It talks to no server: requests and the log-in screen are dropped, and no listener is
 * ever called. Not the real SDK.
 */
public class GSAPI {

    private static GSAPI instance;

    private Context context;
    private String apiKey;
    private GSSocializeEventListener socializeEventListener;

    public static synchronized GSAPI getInstance() {
        if (instance == null)
            instance = new GSAPI();
        return instance;
    }

    public void initialize(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public void setSocializeEventListener(GSSocializeEventListener listener) {
        this.socializeEventListener = listener;
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
    }

    public void showLoginUI(GSObject params, GSLoginUIListener listener, Object context) {
    }

    /**
     * The stand-in asks for no permissions, so no result is ever its own.
     */
    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
