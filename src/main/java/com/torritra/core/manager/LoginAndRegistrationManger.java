/*
 * Registers, signs in and resets passwords for app users against the server's app_users endpoints,
 * with email and Facebook variants. Each public method builds a request container with a static
 * helper, serializes it through ParseManager, posts it with WebServiceManager, parses the reply
 * through ParseManager and hands it to processResponseData. Sign-up and both logins then call
 * storeDataInSharedPreference. That method writes the session to PersistentManager, syncs saved
 * articles and finishes any article save that a push notification left waiting in CachingManager.
 * Every step can throw CoreException, and nothing is stored unless all earlier steps return
 * normally.
 */
package com.torritra.core.manager;

import com.torritra.core.constants.AppConstants;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.requestmodel.EmailSignUpLoginRequestContainer;
import com.torritra.core.requestmodel.EmailSignUpLoginRequestModel;
import com.torritra.core.requestmodel.FBSignUpLoginRequestModel;
import com.torritra.core.requestmodel.FacebookRequestContainer;
import com.torritra.core.requestmodel.ForgotPasswordRequestContainer;
import com.torritra.core.requestmodel.ForgotPasswordRequestModel;
import com.torritra.core.responsemodel.LoginResponseModel;
import com.torritra.core.responsemodel.MasterResponse;

import java.util.ArrayList;

public class LoginAndRegistrationManger extends BaseManager {

	/**
	 * Sign-up and email login send the same body built by prepareEmailSignUpRequest. They differ
	 * only in path: "/app_users" here and "/app_users/sign_in" for login.
	 */
	public static void signUpWithEmailId(String emailId, String password) throws CoreException
	{
		 String email_login_sign_up_url=AppConstants.SERVER_URL+"/app_users";
		 Class<LoginResponseModel> responseClass= LoginResponseModel.class;
		 
		 EmailSignUpLoginRequestContainer emailSignUpLoginRequestContainer=prepareEmailSignUpRequest(emailId, password);
		 String jsonRequestString=ParseManager.prepareJsonRequest(emailSignUpLoginRequestContainer);
		 String jsonResponseString=WebServiceManager.callWebService(email_login_sign_up_url, jsonRequestString, 0, 30000);
		  
		 // The cast expects the object built from responseClass. processResponseData must return
		 // without throwing for the session to be stored.
		 LoginResponseModel loginResponseModel=(LoginResponseModel) ParseManager.prepareWebServiceResponseObject(responseClass, jsonResponseString);
		 processResponseData(loginResponseModel);
		 //On successfully login we should save the following into the sharedpreference
		 // * user_id, * display_name, * auth_token
		 storeDataInSharedPreference(loginResponseModel, emailId);
	}

	/**
	 * All three auth flows call this after a successful response. A non-null email is written as
	 * the stored Facebook email. The Facebook flow passes null, so it keeps the email it sent,
	 * which was read from that same slot. The authenticated flag is set before saved articles are
	 * synced.
	 */
	private static void storeDataInSharedPreference(
			LoginResponseModel loginResponseModel, String email) throws CoreException {
		PersistentManager.setUserId(loginResponseModel.getUser_id());
		PersistentManager.setAuthToken(loginResponseModel.getAuth_token());
		PersistentManager.setDisplayName(loginResponseModel.getDisplay_name());
		if(email != null)
			PersistentManager.setFBEmail(email);
		PersistentManager.setIsUserAuthenticationDone(true);
		ArticleManager.syncSaveArticle();
		// When the user arrived from a notification, a cached article is the one they asked to
		// save. It is marked in the database and kept for offline reading here, then the cache is
		// cleared so a later login does not apply it again.
		if(CachingManager.isComingFromNotification())
		{
			ArticleModel articleModel=CachingManager.getSavedArticle();
			if(articleModel != null)
			{
				DBManager.updateArticleStatus(articleModel.getIdentifier(), 1, 1);
				// Returns the number of rows changed. Zero means the article has no saved row yet,
				// so it is inserted as a one-item list instead.
				int numRow=DBManager.updateSavedArticleStatus(articleModel.getIdentifier(), 1, 3);
				if(numRow <= 0 ){
					ArrayList<ArticleModel> articleModels=new ArrayList<>();
					articleModels.add(articleModel);
					DBManager.insertSavedArticles(articleModels,1);
				}
				ArticleManager.savedArticleForOffline(articleModel);
				CachingManager.setSavedArticle(null);
			}
		}
	}
	
	/**
	 * Used for both sign-up and login. It wraps the credentials under app_user together with the
	 * app id and the fixed app type "CoreApp".
	 */
	private static EmailSignUpLoginRequestContainer prepareEmailSignUpRequest(String emailId, String password)
	{
		EmailSignUpLoginRequestContainer emailSignUpLoginRequestContainer=new EmailSignUpLoginRequestContainer();
		EmailSignUpLoginRequestModel emailSignUpRequestData=new EmailSignUpLoginRequestModel();
		emailSignUpRequestData.setEmail(emailId);
		emailSignUpRequestData.setPassword(password);
		emailSignUpRequestData.setApp_id(AppConstants.APP_ID);
			emailSignUpRequestData.setApp_type("CoreApp");
	    emailSignUpLoginRequestContainer.setApp_user(emailSignUpRequestData);
		return emailSignUpLoginRequestContainer;
	}
	
	public static void logInWithEmailId(String emailId, String password) throws CoreException
	{
		String email_login_url=AppConstants.SERVER_URL+"/app_users/sign_in";
		Class<LoginResponseModel> responseClass= LoginResponseModel.class;
				
		EmailSignUpLoginRequestContainer emailSignUpLoginRequestContainer=prepareEmailSignUpRequest(emailId, password);
		String jsonRequestString=ParseManager.prepareJsonRequest(emailSignUpLoginRequestContainer);
		String jsonResponseString=WebServiceManager.callWebService(email_login_url, jsonRequestString, 0, 30000);
		LoginResponseModel loginResponseModel=(LoginResponseModel) ParseManager.prepareWebServiceResponseObject(responseClass, jsonResponseString);
		processResponseData(loginResponseModel);
		//On successfully login we should save the following into the shared preference
		// * user_id, * display_name, * auth_token
		storeDataInSharedPreference(loginResponseModel, emailId);
	}

	/**
	 * Posts only the email to "/app_users/password". The reply is read as a plain MasterResponse
	 * and passed to processResponseData without storing anything.
	 */
	public static void forgotPassword(String emailId) throws CoreException 
	{
		String email_forgot_password_url=AppConstants.SERVER_URL+"/app_users/password";
		Class<MasterResponse> responseClass= MasterResponse.class;
		
		ForgotPasswordRequestContainer forgotPasswordRequestContainer=prepareForgotPasswordRequest(emailId);
		String jsonRequestString=ParseManager.prepareJsonRequest(forgotPasswordRequestContainer);
		String jsonResponseString=WebServiceManager.callWebService(email_forgot_password_url, jsonRequestString, 0, 30000);
		processResponseData(ParseManager.prepareWebServiceResponseObject(responseClass, jsonResponseString));
	}

	private static ForgotPasswordRequestContainer prepareForgotPasswordRequest(
			String emailId) 
	{
		ForgotPasswordRequestContainer forgotPasswordRequestContainer=new ForgotPasswordRequestContainer();
		ForgotPasswordRequestModel forgotPasswordRequestModel=new ForgotPasswordRequestModel();
		forgotPasswordRequestModel.setEmail(emailId);
		forgotPasswordRequestModel.setApp_type("CoreApp");
		forgotPasswordRequestModel.setApp_id(AppConstants.APP_ID);
		forgotPasswordRequestContainer.setApp_user(forgotPasswordRequestModel);
		return forgotPasswordRequestContainer;
	}


	/**
	 * Takes no arguments. The Facebook email, token and first name must already be in
	 * PersistentManager, because createFacebookRequestContainer reads them from there. It posts to
	 * the same "/app_users" path as email sign-up.
	 */
	public static void loginWithFacebook() throws CoreException {
		String facebook_login_url=AppConstants.SERVER_URL+"/app_users";
		Class<LoginResponseModel> responseClass= LoginResponseModel.class;
		
		FacebookRequestContainer facebookRequestContainer=createFacebookRequestContainer();
		String requestJSonString=ParseManager.prepareJsonRequest(facebookRequestContainer);
		String responseJSonString=WebServiceManager.callWebService(facebook_login_url, requestJSonString,0 ,30000 );
		LoginResponseModel loginResponseModel=(LoginResponseModel) ParseManager.prepareWebServiceResponseObject(responseClass, responseJSonString);
		processResponseData(loginResponseModel);
		// We should save the following into the shared preference
		// * user_id, * display_name, * auth_token
		storeDataInSharedPreference(loginResponseModel,null);
	}

	private static FacebookRequestContainer createFacebookRequestContainer() 
	{
		FacebookRequestContainer facebookRequestContainer=new FacebookRequestContainer();
		FBSignUpLoginRequestModel fbSignUpLoginRequestModel=new FBSignUpLoginRequestModel();
		fbSignUpLoginRequestModel.setApp_id(AppConstants.APP_ID);
		fbSignUpLoginRequestModel.setApp_type("CoreApp");
		fbSignUpLoginRequestModel.setEmail(PersistentManager.getFBEmail());
		fbSignUpLoginRequestModel.setFb_oauth_token(PersistentManager.getFBToken());
		// The stored Facebook first name is sent as display_name.
		fbSignUpLoginRequestModel.setDisplay_name(PersistentManager.getFBFirstName());
		facebookRequestContainer.setApp_user(fbSignUpLoginRequestModel);
		return facebookRequestContainer;
	}

	/**
	 * Builds the same body fields and calls the same path as forgotPassword; only the order of the
	 * setters differs.
	 */
	public static void forgetPasswordAPICall(String emailId) throws CoreException
	{
		String forget_password_url=AppConstants.SERVER_URL+"/app_users/password";
		Class<MasterResponse> responseClass= MasterResponse.class;
		
		ForgotPasswordRequestContainer forgotPasswordRequestContainer=createForgotPasswordRequestContainer(emailId);
		String jsonReqStgring=ParseManager.prepareJsonRequest(forgotPasswordRequestContainer);
		String jsonResString=WebServiceManager.callWebService(forget_password_url, jsonReqStgring, 0, 30000);
		MasterResponse masterResponse=ParseManager.prepareWebServiceResponseObject(responseClass, jsonResString);
		processResponseData(masterResponse);
	}

	private static ForgotPasswordRequestContainer createForgotPasswordRequestContainer(
			String emailId) 
	{
		ForgotPasswordRequestContainer forgotPasswordRequestContainer=new ForgotPasswordRequestContainer();
		ForgotPasswordRequestModel forgotPasswordRequestModel=new ForgotPasswordRequestModel();
		forgotPasswordRequestModel.setApp_id(AppConstants.APP_ID);
		forgotPasswordRequestModel.setApp_type("CoreApp");
		forgotPasswordRequestModel.setEmail(emailId);
		forgotPasswordRequestContainer.setApp_user(forgotPasswordRequestModel);
		return forgotPasswordRequestContainer;
	}
}
