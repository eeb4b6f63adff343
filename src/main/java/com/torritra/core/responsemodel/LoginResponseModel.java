/*
 * Maps the body returned by both sign-up and sign-in; success and error come from MasterResponse.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Login and sign-up response: the user's id, auth token and display name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponseModel extends MasterResponse {
    /**
     * A long here, whereas request bodies such as SaveArticleRequestData send user_id as a String,
     * so the value is converted to text before it goes back out. An absent key gives 0.
     */
    @JsonProperty("user_id")
    private long user_id;
    @JsonProperty("auth_token")
    private String auth_token;
    @JsonProperty("display_name")
    private String display_name;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
