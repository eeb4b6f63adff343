/*
 * Wraps one FBSignUpLoginRequestModel as app_user.
 */
package com.torritra.core.requestmodel;

public class FacebookRequestContainer extends MasterRequest {
	public FBSignUpLoginRequestModel getApp_user() {
		return app_user;
	}

	public void setApp_user(FBSignUpLoginRequestModel app_user) {
		this.app_user = app_user;
	}

	/**
	 * Package-private, unlike the private app_user of the other containers, so same-package code
	 * can read or replace it without the accessors.
	 */
	FBSignUpLoginRequestModel app_user;

}
