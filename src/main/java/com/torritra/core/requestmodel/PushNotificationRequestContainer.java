/*
 * Carries three strings, token, core_app_id and key, each with a plain getter and setter and each
 * null until set; it adds nothing else to MasterRequest.
 */
package com.torritra.core.requestmodel;

public class PushNotificationRequestContainer extends MasterRequest {

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCore_app_id() {
		return core_app_id;
	}

	public void setCore_app_id(String core_app_id) {
		this.core_app_id = core_app_id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private String token;
	private String core_app_id;
	private String key;

}
