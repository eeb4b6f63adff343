package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (not the real SDK). Only the "me" request exists,
 * and no Graph server is called: it answers with the stand-in user's profile (the id of the access
 * token, a first name and an email), limited to the "fields" parameter when one is given. The
 * answer comes on the main thread, as the real executeAsync delivers it.
 */
public class GraphRequest {

    /** The profile of the stand-in user. */
    private static final String STAND_IN_FIRST_NAME = "Facebook";
    private static final String STAND_IN_EMAIL = "facebook.user@example.com";

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answerMe(), new GraphResponse());
            }
        });
    }

    private JSONObject answerMe() {
        JSONObject profile = new JSONObject();
        JSONObject answer = new JSONObject();
        try {
            profile.put("id", accessToken.getUserId());
            profile.put("first_name", STAND_IN_FIRST_NAME);
            profile.put("email", STAND_IN_EMAIL);
            String fields = parameters.getString("fields");
            if (fields == null) {
                return profile;
            }
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (profile.has(name)) {
                    answer.put(name, profile.get(name));
                }
            }
        } catch (JSONException e) {
            // put() fails only for a null name or a non-finite number, neither of which is used
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
