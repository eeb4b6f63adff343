package com.torritra.core.requestmodel;

/**
 * Fields shared by every login body under app_user: email, app id and app type.
 */
public class MasterLoginRequestModel {

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    private String email;
    private String app_id;
    private String app_type;
}
