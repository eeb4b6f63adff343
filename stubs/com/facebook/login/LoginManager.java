package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (not the real SDK; a sign-in service is not rebuilt
 * here). No Facebook screen opens and no Facebook server is called: a log-in at once reports
 * success to the registered callback, on the main thread, with the access token of a stand-in
 * user. GraphRequest's "me" request answers that user's profile.
 */
public class LoginManager {

    /** The stand-in user. */
    private static final String STAND_IN_TOKEN = "stand-in-facebook-access-token";
    private static final String STAND_IN_USER_ID = "100000000000001";

    private static LoginManager loginManager;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (loginManager == null) loginManager = new LoginManager();
        return loginManager;
    }

    /**
     * The callback registered last gets the log-in results.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(STAND_IN_TOKEN, STAND_IN_USER_ID)));
                }
            }
        });
    }

    /**
     * The stand-in keeps no log-in, so there is nothing to forget.
     */
    public void logOut() {
    }
}
