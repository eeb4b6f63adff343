/*
 * Builds the email login or sign-up popup for a LoginActivity host and passes the user's choices
 * back to it. onAttach reads the mode and any prefilled email and password from the fragment
 * arguments, and onCreateDialog builds and shows the Dialog. LoginClickListener sends each tap to
 * validation, a mode switch, forgot password or close. Mode 0 shows the login controls and any
 * other value shows the sign-up controls. The Dialog sits in a static field so the static
 * closeDialog can dismiss the latest one, and onDismiss clears that field.
 */
package com.torritra.core.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.LoginActivity;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.ValidationManager;
import com.torritra.core.model.ValidationError;
import com.torritra.core.util.AppUtil;

/**
 * This user will get popup using his emailid and password to login.
 * 
 */
public class EmailLoginDialogFragment extends DialogFragment
{

	/**
	 * Shared by all instances, so only the most recently created dialog is reachable here; it
	 * becomes null after closeDialog or after its own dismissal.
	 */
	private static Dialog dialogLoginEmail;
	private LoginActivity loginActivity;
	private int keyLoginOrSignUp;
	private String keyLoginOrSignUpEmailId, keyLoginOrSignUpPassword;
	private TextView textViewDonotHaveAccount = null, textViewHaveAccount = null,
			textViewLogInWithEmail = null, textViewCreateAnAccount = null,
			textViewEmailForgotPassword, textViewEmailPrivacyPolicy;
	private ImageView imageViewEmailClose = null;
	private EditText editTextLoginEmail = null, editTextLoginPassword = null;
	private LoginClickListener loginClickListener;
	private boolean isToResumeScreenOrientation = false;

	// NOTE :--- if keyLoginOrSignUp=0 = LoginActivity Open
	// keyLoginOrSignUp=1= SignUp Open

	@Override public void onAttach(Activity activity)
	{
		// The host must be a LoginActivity or this cast throws ClassCastException, and
		// getArguments must be non-null because the bundle is read without a check.
		loginActivity = (LoginActivity) activity;
		Bundle args = getArguments();
		// A missing int key gives 0, which selects login mode, and missing string keys give null.
		keyLoginOrSignUp = args.getInt("KEY_LOGIN_OR_SIGNUP");
		keyLoginOrSignUpEmailId = args.getString("KEY_LOGIN_OR_SIGNUP_EMAIL");
		keyLoginOrSignUpPassword = args.getString("KEY_LOGIN_OR_SIGNUP_PASSWORD");
		loginClickListener = new LoginClickListener();
		super.onAttach(activity);
	}

	/***********************************************************************
	 * Inflate the Dialog Layout
	 **********************************************************************/
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return handleUseAnEmailClick();
	}

	@Override public void onResume()
	{
		super.onResume();
	}

	/**
	 * Opens Use An Email Dialog.
	 */
	private Dialog handleUseAnEmailClick()
	{
		// Built on the host activity and shown before it is returned, so the dialog is already on
		// screen when the fragment framework receives it.
		dialogLoginEmail = new Dialog(loginActivity);
		dialogLoginEmail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogLoginEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLoginEmail.setContentView(R.layout.email_login_layout);
		// Outside touches do not cancel, so onCancel is reached by a back press rather than a tap
		// beside the dialog.
		dialogLoginEmail.setCanceledOnTouchOutside(false);
		dialogLoginEmail.show();

		textViewDonotHaveAccount = (TextView) dialogLoginEmail.findViewById(R.id.textViewDonotHaveAccount);
		textViewHaveAccount = (TextView) dialogLoginEmail.findViewById(R.id.textViewHaveAccount);
		editTextLoginEmail = (EditText) dialogLoginEmail.findViewById(R.id.editTextLoginEmail);
		editTextLoginPassword = (EditText) dialogLoginEmail.findViewById(R.id.editTextLoginPassword);
		textViewLogInWithEmail = (TextView) dialogLoginEmail.findViewById(R.id.textViewLogInWithEmail);
		textViewCreateAnAccount = (TextView) dialogLoginEmail.findViewById(R.id.textViewCreateAccount);
		imageViewEmailClose = (ImageView) dialogLoginEmail.findViewById(R.id.imageViewEmailClose);
		textViewEmailForgotPassword = (TextView) dialogLoginEmail.findViewById(R.id.textViewEmailForgotPassword);
		textViewEmailPrivacyPolicy = (TextView) dialogLoginEmail
				.findViewById(R.id.textViewEmailPrivacyPolicy);
		// Close and privacy policy respond in both modes; the other listeners are attached only to
		// the views the chosen mode makes visible.
		imageViewEmailClose.setOnClickListener(loginClickListener);
		textViewEmailPrivacyPolicy.setOnClickListener(loginClickListener);

		// Mode 0 shows the no-account link, the login button and the forgot-password link. Every
		// other value selects sign-up, not only 1.
		if (keyLoginOrSignUp == 0)
		{
			textViewDonotHaveAccount.setVisibility(View.VISIBLE);
			textViewLogInWithEmail.setVisibility(View.VISIBLE);
			textViewEmailForgotPassword.setVisibility(View.VISIBLE);

			textViewHaveAccount.setVisibility(View.GONE);
			textViewCreateAnAccount.setVisibility(View.GONE);
			textViewDonotHaveAccount.setOnClickListener(loginClickListener);
			textViewLogInWithEmail.setOnClickListener(loginClickListener);
			textViewEmailForgotPassword.setOnClickListener(loginClickListener);
		}
		else
		{
			textViewDonotHaveAccount.setVisibility(View.GONE);
			textViewLogInWithEmail.setVisibility(View.GONE);
			textViewEmailForgotPassword.setVisibility(View.GONE);

			textViewHaveAccount.setVisibility(View.VISIBLE);
			textViewCreateAnAccount.setVisibility(View.VISIBLE);
			textViewHaveAccount.setOnClickListener(loginClickListener);
			textViewCreateAnAccount.setOnClickListener(loginClickListener);
		}

		// Prefills from the arguments; a null string leaves the field empty.
		editTextLoginEmail.setText(keyLoginOrSignUpEmailId);
		editTextLoginPassword.setText(keyLoginOrSignUpPassword);

		return dialogLoginEmail;
	}

	/**
	 * User click On Do you have account or do you want to create account
	 */
	private void handleHaveOrDonotHaveAccount(int loginOrSignUpPosition)
	{
		// Reads the current text so the host receives the typed email and password along with the
		// requested mode; the click handler closes this dialog afterwards.
		String emailId = editTextLoginEmail.getText().toString();
		String password = editTextLoginPassword.getText().toString();
		loginActivity.handleUseAnEmailClick(loginOrSignUpPosition, emailId, password);
	}

	/**
	 * User click On Login With email
	 */
	private void handleLogInSignupWithEmail(int keyLoginWithSignupPosition)
	{
		ValidationError validationError;
		String emailId = editTextLoginEmail.getText().toString();
		String password = editTextLoginPassword.getText().toString();
		// The email is checked first and the password only if the email passes, so at most one
		// error is shown and focus moves to that field.
		validationError = ValidationManager.validateEmailId(emailId);
		if (validationError != null)
		{
			editTextLoginEmail.setError(validationError.getValidationMessage());
			editTextLoginEmail.requestFocus();
		}
		else
		{
			validationError = ValidationManager.validatePassword(password);
			if (validationError != null)
			{
				editTextLoginPassword.setError(validationError.getValidationMessage());
				editTextLoginPassword.requestFocus();
			}
			else
			{
				// Only positions 0 and 1 start the request, each passing its position on
				// unchanged; any other value does nothing.
				if (keyLoginWithSignupPosition == 0)
				{
					loginActivity.executeCommonLoginAsyncTask(emailId, password, keyLoginWithSignupPosition);
				}
				if (keyLoginWithSignupPosition == 1)
				{
					loginActivity.executeCommonLoginAsyncTask(emailId, password, keyLoginWithSignupPosition);
				}
			}
		}
	}

	/**
	 * Close Dialog.
	 */
	public static void closeDialog()
	{
		// Does nothing when no dialog is held, and clearing the field after dismissing makes a
		// second call a no-op.
		if (dialogLoginEmail != null)
		{
			dialogLoginEmail.dismiss();
			dialogLoginEmail = null;
		}
	}

	/**
	 * This class handles clicks in the email login dialog
	 */
	private class LoginClickListener implements OnClickListener
	{
		@Override public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.textViewDonotHaveAccount:
				// The no-account link asks for sign-up (1) and the have-account link asks for
				// login (0); the host is called before this dialog closes.
				handleHaveOrDonotHaveAccount(1);
				closeDialog();
				break;
			case R.id.textViewHaveAccount:
				handleHaveOrDonotHaveAccount(0);
				closeDialog();
				break;
			case R.id.textViewLogInWithEmail:
				handleLogInSignupWithEmail(0);
				// Logged on every tap, whether or not validation lets the request start.
				MParticleHandler.logEventToMParticleServer("App", "Login");
				break;
			case R.id.textViewCreateAccount:
				handleLogInSignupWithEmail(1);
				MParticleHandler.logEventToMParticleServer("App", "SignUp");
				break;
			case R.id.imageViewEmailClose:
				closeDialog();
				// Closing with the icon resets the notification flag, the same reset onCancel does
				// after a back press.
				CachingManager.setIsComingFromNotification(false);
				isToResumeScreenOrientation = true;
				break;
			case R.id.textViewEmailForgotPassword:
				handleForgotPasswordClick();
				break;
			case R.id.textViewEmailPrivacyPolicy:
				AppUtil.openIntentForURL(getActivity(), "http://app.example/core/privacy");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This interface is used as a bridge between child fragments and parent
	 * 
	 */
	public interface EmailLoginInterface
	{
		/**
		 * Names the three calls this fragment makes on loginActivity: the mode switch with the
		 * typed fields, starting login or sign-up, and forgot password.
		 */
		public void handleUseAnEmailClick(int position, String email, String password);

		public void executeCommonLoginAsyncTask(String email, String password, int loginOrSignupPosition);

		public void handleForgotPassword(String emailId);

	}

	/**
	 * Handle Forgot Password Click
	 */
	private void handleForgotPasswordClick()
	{
		// The typed email is passed without validation, so the host can receive an empty string.
		String emailId = editTextLoginEmail.getText().toString();
		loginActivity.handleForgotPassword(emailId);

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// a dismissed dialog is let go, and its activity with it
		if (dialog == dialogLoginEmail)
		{
			// The identity check keeps a newer dialog in the shared field when an older one is
			// dismissed.
			dialogLoginEmail = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// A back-press cancel resets the notification flag, as the close icon does.
		CachingManager.setIsComingFromNotification(false);
	}

}
