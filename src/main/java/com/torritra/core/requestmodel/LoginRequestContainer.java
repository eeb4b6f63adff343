/*
 * Holds one EmailLoginRequestModel, and through it the password, as app_user; the getter returns
 * null until setApp_user runs.
 */
package com.torritra.core.requestmodel;

public class LoginRequestContainer extends MasterRequest {
    public EmailLoginRequestModel getApp_user() {
        return app_user;
    }

    public void setApp_user(EmailLoginRequestModel app_user) {
        this.app_user = app_user;
    }

    private EmailLoginRequestModel app_user;
}
