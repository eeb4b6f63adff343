/*
 * Declares nothing of its own, so it carries only MasterLoginRequestModel's members.
 */
package com.torritra.core.requestmodel;

public class ForgotPasswordRequestModel extends MasterLoginRequestModel {

}
