package com.torritra.core.model;

/**
 * this class represents login/registration data model
 */

public class LoginSignup {

}
