package com.torritra.core.requestmodel;

/**
 * Email sign-up and sign-in body: the same fields as EmailLoginRequestModel.
 */
public class EmailSignUpLoginRequestModel extends EmailLoginRequestModel {

}
