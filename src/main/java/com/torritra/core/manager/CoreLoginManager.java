package com.torritra.core.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.activities.SettingActivity;
import com.torritra.core.model.ValidationError;
import com.torritra.core.util.UiUtil;

import java.io.Serializable;

/**
 * Single shared holder of the login dialogs. At most one Facebook dialog and one email dialog are
 * referenced at a time, and each field goes back to null when its dialog is dismissed. Once both
 * are closed, the next getInstance call makes a new holder.
 */
public class CoreLoginManager implements Serializable {

	private static CoreLoginManager loginManager = null;
	public Dialog dialogFacebook, dialogLoginEmail;
	private TextView textViewDonotHaveAccount = null;
	private TextView textViewHaveAccount = null;
	private TextView textViewLogInWithEmail = null;
	private TextView textViewCreateAnAccount = null;
	private ImageView imageViewEmailClose = null;
	private EditText editTextLoginEmail = null;
	private EditText editTextLoginPassword = null;
	private TextView textViewEmailForgotPassword, textViewEmailPrivacyPolicy;
	private LoginClickListener loginClickListener;

	private CoreLoginManager() {

	}

	/**
	 * Rturn instance of CoreLoginManager
	 * 
	 * @return
	 */
	public static CoreLoginManager getInstance() {
		// Created on the first call. Later calls return the same instance until both dialogs are
		// closed, so the dialog fields and the listener survive between calls.
		if (loginManager != null) {
			return loginManager;
		}

		else {
			loginManager = new CoreLoginManager();
			return loginManager;
		}

	}

	/**
	 * It's a main method to handle Login Flow
	 * 
	 * @param appContext
	 */
	public void handleLoginFlow(SettingActivity appContext) {

		// Each call builds a fresh Facebook dialog and a fresh listener, replacing whatever the
		// fields held before, and drops an email dialog left from an earlier activity. The dialog
		// is not cancelable, so only its close icon or one of its links removes it.
		dialogLoginEmail = null;
		dialogFacebook = new Dialog(appContext);
		dialogFacebook.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// feature is requested after content is added.
		dialogFacebook.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFacebook.setContentView(R.layout.facebook_login_dialog_fragment_layout);
		dialogFacebook.setCancelable(false);
		dialogFacebook.show();

		ImageButton imageButtonFacebook = (ImageButton) dialogFacebook.findViewById(R.id.imageButtonFacebook);
		TextView textViewUseAnEmail = (TextView) dialogFacebook.findViewById(R.id.textViewUseAnEmail);
		TextView textViewFacebookPrivacyPolicy = (TextView) dialogFacebook.findViewById(R.id.textViewFacebookPrivacyPolicy);
		ImageView imageViewfacebookClose = (ImageView) dialogFacebook.findViewById(R.id.imageViewFacebookClose);

		// set Listeners
		loginClickListener = new LoginClickListener(appContext);
		imageButtonFacebook.setOnClickListener(loginClickListener);
		textViewUseAnEmail.setOnClickListener(loginClickListener);
		textViewFacebookPrivacyPolicy.setOnClickListener(loginClickListener);
		imageViewfacebookClose.setOnClickListener(loginClickListener);

	}

	/**
	 * It's used to close dialog.
	 * 
	 * @param isFacebookDialogDismiss
	 */

	public void closeDialog(boolean isFacebookDialogDismiss) {
		// The flag picks exactly one dialog. Nulling the email field matters because
		// handleUseAnEmailClick rebuilds the email dialog only when that field is null.
		if (isFacebookDialogDismiss && dialogFacebook != null) {
			dialogFacebook.dismiss();
			dialogFacebook = null;

		}

		if (!isFacebookDialogDismiss && dialogLoginEmail != null) {
			dialogLoginEmail.dismiss();
			dialogLoginEmail = null;

		}

		// With both dialogs closed, the shared instance is dropped, so that its listener and views
		// no longer hold the activity.
		if (dialogFacebook == null && dialogLoginEmail == null) {
			loginManager = null;
		}

	}

	/**
	 * It is handle FB privacy policy link click event.
	 * 
	 * @param appContext
	 */
	private static void handleOnFacebookPrivacyPolicyClick(Context appContext) {
		// Used by the privacy links of both the Facebook and the email dialog.
		Toast.makeText(appContext, "handleOnFacebookPrivacyPolicyClick", Toast.LENGTH_LONG).show();

	}

	/**
	 * 
	 * It is implementation of OnClickListener, that is handle all Facebook and
	 * Email view click event.
	 *
	 */
	private class LoginClickListener implements View.OnClickListener {

		private SettingActivity appContext;

		public LoginClickListener(SettingActivity appContext) {
			this.appContext = appContext;
		}

		@Override
		public void onClick(View view) {

			int id = view.getId();
			// The int passed on is a mode. 0 shows the login controls of the email dialog and 1
			// shows the sign-up controls.
			switch (id) {
			case R.id.imageButtonFacebook:
				handleOnFacebookButtonClick(appContext);
				break;
			case R.id.textViewUseAnEmail:
				handleUseAnEmailClick(appContext, 0);
				break;
			case R.id.textViewFacebookPrivacyPolicy:
				handleOnFacebookPrivacyPolicyClick(appContext);
				break;
			case R.id.imageViewFacebookClose:
				// dismiss facebook dialog
				closeDialog(true);
				break;
			case R.id.imageViewEmailClose:
				// dismiss email dialog
				closeDialog(false);
				break;

			case R.id.textViewDonotHaveAccount:
				handleUseAnEmailClick(appContext, 1);

				break;

			case R.id.textViewHaveAccount:
				handleUseAnEmailClick(appContext, 0);

				break;

			case R.id.textViewLogInWithEmail:
				handleLogInSignUpWithEmailClick(appContext, 0);
				break;

			case R.id.textViewCreateAccount:
				handleLogInSignUpWithEmailClick(appContext, 1);
				break;

			case R.id.textViewEmailForgotPassword:
				handleForgotPassword(appContext);
				break;

			case R.id.textViewEmailPrivacyPolicy:
				handleOnFacebookPrivacyPolicyClick(appContext);
				break;

			}

		}

	}

	/**
	 * It's a event of FB button
	 * 
	 * @param appContext
	 */
	private static void handleOnFacebookButtonClick(SettingActivity appContext) {
		Toast.makeText(appContext, "handleOnFacebookButtonClick", Toast.LENGTH_LONG).show();

	}

	/**
	 * It is handler of UseEmail click event
	 * 
	 * @param appContext
	 * @param haveAccount
	 *            it is to identify that it is for Allready signing Account
	 */
	private void handleUseAnEmailClick(SettingActivity appContext, int haveAccount) {

		// Switching to email always dismisses the Facebook dialog first, so this path never shows
		// both together.
		if (dialogFacebook != null) {
			dialogFacebook.dismiss();
			dialogFacebook = null;
		}

		// The email dialog is built only in login mode and only if none exists. Mode 1 is reached
		// from a view inside that dialog, so it expects the dialog and the view fields found here
		// to exist already.
		if (dialogLoginEmail == null && haveAccount == 0) {
			dialogLoginEmail = new Dialog(appContext);
			dialogLoginEmail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialogLoginEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLoginEmail.setContentView(R.layout.email_login_layout);
			dialogLoginEmail.setCancelable(false);
			dialogLoginEmail.show();
			textViewDonotHaveAccount = (TextView) dialogLoginEmail.findViewById(R.id.textViewDonotHaveAccount);
			textViewHaveAccount = (TextView) dialogLoginEmail.findViewById(R.id.textViewHaveAccount);
			editTextLoginEmail = (EditText) dialogLoginEmail.findViewById(R.id.editTextLoginEmail);
			editTextLoginPassword = (EditText) dialogLoginEmail.findViewById(R.id.editTextLoginPassword);
			textViewLogInWithEmail = (TextView) dialogLoginEmail.findViewById(R.id.textViewLogInWithEmail);
			textViewCreateAnAccount = (TextView) dialogLoginEmail.findViewById(R.id.textViewCreateAccount);
			imageViewEmailClose = (ImageView) dialogLoginEmail.findViewById(R.id.imageViewEmailClose);
			textViewEmailForgotPassword = (TextView) dialogLoginEmail.findViewById(R.id.textViewEmailForgotPassword);
			textViewEmailPrivacyPolicy = (TextView) dialogLoginEmail.findViewById(R.id.textViewEmailPrivacyPolicy);

			// Close and privacy listeners are set once per dialog. The mode-specific listeners are
			// attached below on every switch.
			imageViewEmailClose.setOnClickListener(loginClickListener);
			textViewEmailPrivacyPolicy.setOnClickListener(loginClickListener);

		}

		// Only visibility changes between modes, so text typed into the email and password fields
		// stays when switching.
		if (haveAccount == 0) {

			textViewDonotHaveAccount.setVisibility(View.VISIBLE);
			textViewLogInWithEmail.setVisibility(View.VISIBLE);
			textViewEmailForgotPassword.setVisibility(View.VISIBLE);
			textViewHaveAccount.setVisibility(View.GONE);
			textViewCreateAnAccount.setVisibility(View.GONE);

			textViewDonotHaveAccount.setOnClickListener(loginClickListener);
			textViewLogInWithEmail.setOnClickListener(loginClickListener);
			textViewEmailForgotPassword.setOnClickListener(loginClickListener);
		}

		else {

			textViewDonotHaveAccount.setVisibility(View.GONE);
			textViewLogInWithEmail.setVisibility(View.GONE);
			textViewEmailForgotPassword.setVisibility(View.GONE);
			textViewHaveAccount.setVisibility(View.VISIBLE);
			textViewCreateAnAccount.setVisibility(View.VISIBLE);
			textViewHaveAccount.setOnClickListener(loginClickListener);
			textViewCreateAnAccount.setOnClickListener(loginClickListener);

		}

	}

	/**
	 * It is handler login or signing Account.
	 * 
	 * @param appContext
	 * @param logInType
	 *            it is use to identify that it is for login or signing Account
	 */
	private void handleLogInSignUpWithEmailClick(SettingActivity appContext, int logInType) {

		// Reads the email dialog's fields, so this only runs while that dialog exists. It is
		// reached only from that dialog's login and create buttons.
		String emailId = editTextLoginEmail.getText().toString();
		String password = editTextLoginPassword.getText().toString();

		// The email is checked first and the password only if the email passes, so one click shows
		// at most one toast. Nothing follows when both pass, and logInType does not change the
		// checks.
		ValidationError validationError = ValidationManager.validateEmailId(emailId);
		if (validationError != null) {
			UiUtil.showToast(appContext, validationError.getValidationMessage());
		}

		else {
			validationError = ValidationManager.validatePassword(password);
			if (validationError != null) {
				UiUtil.showToast(appContext, validationError.getValidationMessage());

			}

		}

	}

	/**
	 * 
	 * It is handle forgot password event.
	 * 
	 * @param appContext
	 */
	private void handleForgotPassword(SettingActivity appContext) {
		Toast.makeText(appContext, "Forgot Password", Toast.LENGTH_LONG).show();

	}

}
