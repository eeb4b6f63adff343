/*
 * Extends MasterLoginRequestModel with two strings, fb_oauth_token and display_name, each null
 * until its setter runs; FacebookRequestContainer holds an instance of it as app_user.
 */
package com.torritra.core.requestmodel;

public class FBSignUpLoginRequestModel extends MasterLoginRequestModel {
    public void setFb_oauth_token(String fb_oauth_token) {
        this.fb_oauth_token = fb_oauth_token;
    }

    public String getFb_oauth_token() {
        return fb_oauth_token;
    }

    private String fb_oauth_token;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    private String display_name;

}
