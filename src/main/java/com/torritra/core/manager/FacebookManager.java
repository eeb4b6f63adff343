package com.torritra.core.manager;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torritra.core.util.UiUtil;

import org.json.JSONObject;

/**
 * Handles the result of a Facebook log-in: stores the token and the user's id, first name and
 * email, then logs in to the backend as login type 2 through the activity that asked for it.
 */
public class FacebookManager {

    private static final String TAG = "FacebookManager";

    private static CallbackManager callbackManager;
    /**
     * Static, so the activity that set it last gets the log-in, whichever activity opened the
     * Facebook dialog.
     */
    private static FacebookLoginCallback facebookLoginCallback;

    public interface FacebookLoginCallback {
        void executeCommonLoginAsyncTask(String emailId, String password, int type);
    }

    /**
     * The callback manager and the Facebook callback are created once; later calls only change
     * the activity the log-in is handed to.
     */
    public static void initializeFacebookCallback(FacebookLoginCallback callback) {
        facebookLoginCallback = callback;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    requestUserProfile(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Facebook login cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG, error.getMessage() + "");
                    UiUtil.showToast("Some error occurred while facebook login");
                }
            });
        }
    }

    /**
     * Null until a LoginActivity has set up the Facebook callback.
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Asks Facebook for the id, first name and email of the user the token belongs to. The
     * backend login reads the token, email and first name from PersistentManager, so they are
     * stored before it starts.
     */
    private static void requestUserProfile(final AccessToken accessToken) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    UiUtil.showToast("Some error occurred while facebook login");
                    return;
                }
                String email = object.optString("email");
                PersistentManager.setFBToken(accessToken.getToken());
                PersistentManager.setFBid(object.optString("id"));
                PersistentManager.setFBFirstName(object.optString("first_name"));
                PersistentManager.setFBEmail(email);
                facebookLoginCallback.executeCommonLoginAsyncTask(email, "", 2);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }
}
