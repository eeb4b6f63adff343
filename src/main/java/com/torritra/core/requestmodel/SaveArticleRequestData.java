/*
 * Both credentials are Strings, while LoginResponseModel reads user_id as a long, so the id from a
 * login response must be turned into text before it is sent here.
 */
package com.torritra.core.requestmodel;

/**
 * Body of the save-article request: the user's credentials.
 */
public class SaveArticleRequestData extends MasterRequest {

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String auth_token;
    private String user_id;
}
