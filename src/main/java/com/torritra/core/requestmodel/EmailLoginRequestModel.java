/*
 * Adds a password string, null until set, to whatever MasterLoginRequestModel carries.
 */
package com.torritra.core.requestmodel;

public class EmailLoginRequestModel extends MasterLoginRequestModel {

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    private String password;
}
