/*
 * Shows a reset-password popup prefilled with an email from the fragment arguments and sends a
 * forgot-password request for it. A tap on reset validates the email and, if it passes, runs
 * ForgotPasswordAsyncTask, which shows a progress dialog, calls LoginAndRegistrationManger off the
 * UI thread and then returns to a success or failure handler on the UI thread. Success and most
 * failures close the popup, but a CoreBusinessException keeps it open. The static closeDialog
 * dismisses the held dialog and resets the notification flag on every call.
 */
package com.torritra.core.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.LoginAndRegistrationManger;
import com.torritra.core.manager.ValidationManager;
import com.torritra.core.model.ValidationError;
import com.torritra.core.util.UiUtil;

public class ForgotPasswordDialogFragment extends DialogFragment
{
	private final static String TAG = "ForgotPasswordDialog";
	/**
	 * Static so closeDialog() can dismiss it from anywhere. closeDialog() lets it go.
	 */
	private static Dialog forgetPasswordDialog;
	private Activity activity;
	private String  emailIdFromArgs;
	private EditText editTextResetEmail;

	@Override public void onAttach(Activity activity)
	{
		this.activity = activity;
		super.onAttach(activity);
		// Arguments must be set because the bundle is read without a check; a missing email key
		// gives null, which leaves the field empty.
		Bundle argument = getArguments();
		emailIdFromArgs = argument.getString("KEY_LOGIN_OR_SIGNUP_EMAIL");
	}

	/***********************************************************************
	 * Inflate the Dialog Layout
	 **********************************************************************/
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Uses the activity saved in onAttach; the dialog is shown first, and its views are then
		// looked up and wired.
		forgetPasswordDialog = new Dialog(activity);
		forgetPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		forgetPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forgetPasswordDialog.setContentView(R.layout.forgot_password_layout);
		// Outside touches are ignored, so only the close icon or a back press leaves without a
		// request.
		forgetPasswordDialog.setCanceledOnTouchOutside(false);
		forgetPasswordDialog.show();
		ImageView imageViewResetPasswordClose = (ImageView) forgetPasswordDialog
				.findViewById(R.id.imageViewResetPasswordClose);
		TextView textViewResetPassword = (TextView) forgetPasswordDialog
				.findViewById(R.id.textViewResetPassword);
		editTextResetEmail = (EditText) forgetPasswordDialog.findViewById(R.id.editTextResetEmail);
		editTextResetEmail.setText(emailIdFromArgs);

		ForgotPasswordClickListener forgotPasswordClickListener = new ForgotPasswordClickListener();
		imageViewResetPasswordClose.setOnClickListener(forgotPasswordClickListener);
		textViewResetPassword.setOnClickListener(forgotPasswordClickListener);
		return forgetPasswordDialog;
	}

	// 1.Handle close click of dialog
	// 2.Handle reset password click
	// call check email id validation and on success call reset password web
	// service
	private class ForgotPasswordClickListener implements OnClickListener
	{
		@Override public void onClick(View v)
		{
			// There is no default branch, so other ids are ignored.
			switch (v.getId())
			{
			case R.id.imageViewResetPasswordClose:
				CachingManager.setIsComingFromNotification(false);
				closeDialog();
				break;
			case R.id.textViewResetPassword:
				handleOnResetPasswordClick();
				break;
			}
		}
	}

	/**
	 * Close DIalog
	 */
	public static void closeDialog()
	{
		if (forgetPasswordDialog != null)
		{
			forgetPasswordDialog.dismiss();
			forgetPasswordDialog = null;
		}
		// Runs even when no dialog is held, so every call clears the notification flag.
		CachingManager.setIsComingFromNotification(false);
	}

	/***********************************************************************
	 * Handle on Reset Password icon selection
	 **********************************************************************/
	private void handleOnResetPasswordClick()
	{
		String emailId = editTextResetEmail.getText().toString();
		// An invalid email puts the error on the field, moves focus there and starts no request.
		ValidationError validationError = ValidationManager.validateEmailId(emailId);
		if (validationError != null)
		{
			editTextResetEmail.setError(validationError.getValidationMessage());
			editTextResetEmail.requestFocus();
		}
		else
		{
			ForgotPasswordAsyncTask forgotPasswordAsyncTask = new ForgotPasswordAsyncTask(emailId);
			forgotPasswordAsyncTask.execute();
		}
	}

	// execute forget password web service in background using AsyncTask
	// 1.Show User Progress Dialog.
	// 2.Call Forget Password API.
	// 3.On Failure Call handleOnFailureForgotPassword()
	// 4.Dismiss Progress Dialog
	private class ForgotPasswordAsyncTask extends AsyncTask<Void, Void, Void>
	{
		private String emailId;
		private Dialog progressDialog;
		private CoreException coreException;

		public ForgotPasswordAsyncTask(String emailId)
		{
			this.emailId = emailId;
		}

		@Override protected void onPreExecute()
		{
			// onPreExecute runs on the UI thread, so the progress dialog appears before the
			// background call begins.
			progressDialog = UiUtil.showProgressDialog(activity);
		}

		@Override protected Void doInBackground(Void... arg0)
		{
			try
			{
				LoginAndRegistrationManger.forgetPasswordAPICall(emailId);
			} catch (CoreException coreException)
			{
				// The exception is stored rather than handled here because the toast and dialog
				// changes must happen on the UI thread in onPostExecute.
				this.coreException = coreException;
			}
			return null;
		}

		@Override protected void onPostExecute(Void result)
		{
			// The progress dialog is dismissed first on both outcomes, before either handler runs.
			progressDialog.dismiss();
			if (coreException != null)
			{
				handleOnFailureForgotPassword(coreException);
			}
			else
			{
				handleOnSuccessForgotPassword();
			}
		}
	}

	// On Forgot Password API Failure
	private void handleOnFailureForgotPassword(CoreException coreException)
	{
		// A business error shows a fixed message and keeps the popup open so the email can be
		// corrected and sent again; any other CoreException shows its own message and closes.
		if (coreException instanceof CoreBusinessException){
			UiUtil.showToast(activity, "Some error occurred. Please try again");
			Log.d(TAG, "On Failure Forgot Password API Call Business Exception: " + coreException.getExceptionMessage());
		}
		else{
			UiUtil.showToast(activity, coreException.getExceptionMessage());
			Log.d(TAG, coreException.getExceptionMessage());
			closeDialog();
		}
	}
	
	// On Forgot Password API Success.
	private void handleOnSuccessForgotPassword()
	{
		Log.d(TAG, "On Success Forgot Password API Call");
		// closeDialog also resets the notification flag, as it does on the failure path.
		closeDialog();
	}
}
