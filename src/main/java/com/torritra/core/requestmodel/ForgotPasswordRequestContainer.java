/*
 * Holds one ForgotPasswordRequestModel as app_user, in the same single-field shape as the login
 * and sign-up containers; null until set.
 */
package com.torritra.core.requestmodel;

public class ForgotPasswordRequestContainer extends MasterRequest {


    public ForgotPasswordRequestModel getApp_user() {
        return app_user;
    }

    public void setApp_user(ForgotPasswordRequestModel app_user) {
        this.app_user = app_user;
    }

    private ForgotPasswordRequestModel app_user;
}
