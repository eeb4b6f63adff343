/*
 * Holds a single EmailSignUpLoginRequestModel under the name app_user; the getter returns null
 * until setApp_user is called.
 */
package com.torritra.core.requestmodel;

public class EmailSignUpLoginRequestContainer extends MasterRequest {
    public EmailSignUpLoginRequestModel getApp_user() {
        return app_user;
    }

    public void setApp_user(EmailSignUpLoginRequestModel app_user) {
        this.app_user = app_user;
    }

    private EmailSignUpLoginRequestModel app_user;
}
