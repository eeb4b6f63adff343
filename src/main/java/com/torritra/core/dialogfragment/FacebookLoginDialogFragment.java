/*
 * Shows a Facebook login popup over the attached activity, with buttons to log in with Facebook,
 * switch to email, open the privacy policy or close. onCreateDialog builds, shows and returns a
 * title-less Dialog held in a static field, and LoginClickListener handles each tap. closeDialog
 * and onDismiss both clear that field, and onCancel restores free screen orientation and resets
 * the notification flag.
 */
package com.torritra.core.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.torritra.core.R;
import com.torritra.core.activities.LoginActivity;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.util.AppUtil;

import java.util.Arrays;

/**
 * This user will get popup using his facebook id to login
 * 
 */
public class FacebookLoginDialogFragment extends DialogFragment
{

	/**
	 * Static so the static closeDialog can reach it; only the latest dialog is held.
	 */
	private static Dialog dialogFacebook;
	private Activity activity;
	private LoginClickListener loginClickListener;
	private boolean isToResumeScreenOrientation = false;

	@Override public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}

	/***********************************************************************
	 * Inflate the activity layout
	 * 
	 **********************************************************************/
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Uses the activity saved in onAttach, which the fragment lifecycle calls before
		// onCreateDialog.
		dialogFacebook = new Dialog(activity);
		dialogFacebook.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogFacebook.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFacebook.setContentView(R.layout.facebook_login_dialog_fragment_layout);
		// Outside touches are ignored, leaving back press as the cancel path into onCancel.
		dialogFacebook.setCanceledOnTouchOutside(false);
		dialogFacebook.show();
		ImageButton imageButtonFacebook = (ImageButton) dialogFacebook.findViewById(R.id.imageButtonFacebook);
		TextView textViewUseAnEmail = (TextView) dialogFacebook.findViewById(R.id.textViewUseAnEmail);
		TextView textViewFacebookPrivacyPolicy = (TextView) dialogFacebook
				.findViewById(R.id.textViewFacebookPrivacyPolicy);
		ImageView imageViewfacebookClose = (ImageView) dialogFacebook.findViewById(R.id.imageViewFacebookClose);
		loginClickListener = new LoginClickListener();
		imageButtonFacebook.setOnClickListener(loginClickListener);
		textViewUseAnEmail.setOnClickListener(loginClickListener);
		textViewFacebookPrivacyPolicy.setOnClickListener(loginClickListener);
		imageViewfacebookClose.setOnClickListener(loginClickListener);
		return dialogFacebook;
	}

	/***********************************************************************
	 * This method will handle when the user wants to sign-in with facebook
	 **********************************************************************/
	public void handleOnFacebookButtonClick()
	{
		// Asks the Facebook LoginManager for the public_profile and email read permissions; the
		// login result is not handled anywhere in this class.
		LoginManager.getInstance().logInWithReadPermissions(getActivity(),
				Arrays.asList("public_profile", "email"));
	}

	/***********************************************************************
	 * This method will close Dialog.
	 **********************************************************************/
	public static void closeDialog()
	{
		if (dialogFacebook != null)
		{
			dialogFacebook.dismiss();
			dialogFacebook = null;
		}
	}

	/***********************************************************************
	 * This interface is use to call handleUseAnEmailClick method
	 **********************************************************************/
	public interface LoginWithEmailInterface
	{
		public void handleUseAnEmailClick(int position, String email, String password);
	}

	/***********************************************************************
	 * This class handle click of facebook login button
	 **********************************************************************/
	private class LoginClickListener implements OnClickListener
	{
		@Override public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.imageButtonFacebook:
				handleOnFacebookButtonClick();
				// Logged as soon as the login request is issued, before any result is known.
				MParticleHandler.logEventToMParticleServer("App", "Login");
				break;
			// Passes position 1 with an empty email and password to the host's email flow and then
			// closes this popup; the host must be a LoginActivity for the cast.
			case R.id.textViewUseAnEmail:
				((LoginActivity) getActivity()).handleUseAnEmailClick(1, "", "");
				closeDialog();
				break;
			case R.id.textViewFacebookPrivacyPolicy:
				AppUtil.openIntentForURL(getActivity(), "http://app.example/core/privacy");
				break;
			case R.id.imageViewFacebookClose:
				// Unlike onCancel, the close icon resets the notification flag but leaves the
				// requested orientation as it was.
				closeDialog();
				CachingManager.setIsComingFromNotification(false);
				isToResumeScreenOrientation = true;
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// a dismissed dialog is let go, and its activity with it
		if (dialog == dialogFacebook)
		{
			// Cleared only while it still holds this dialog, so closeDialog can still reach a
			// newer popup.
			dialogFacebook = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// SCREEN_ORIENTATION_UNSPECIFIED lets the system choose the orientation again after a
		// back-press cancel.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		CachingManager.setIsComingFromNotification(false);
	}

}
