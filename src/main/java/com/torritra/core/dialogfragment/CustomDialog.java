/*
 * Shows a title-less dialog for an image stored under the "crop" key, with three choices: share it
 * through a chooser, save it to the gallery, or cancel and delete it. onCreate inflates the
 * layout, and initializeView routes all three views to onClick, which runs the chosen action and
 * then dismisses. The Context from the constructor is kept for the gallery save and for starting
 * the share activity.
 */
package com.torritra.core.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torritra.core.R;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FilePersistenceManager;

import java.io.File;

/**
 * Custom dialog having Save In Gallery, Share Image and Cancel options for
 * the cropped image
 * 
 */
public class CustomDialog extends Dialog implements android.view.View.OnClickListener
{
	private LinearLayout saveImageInGallery, shareImage;
	private Button buttonCancel;
	private Context context;

	private Bitmap bitmap;

	public CustomDialog(Context context)
	{

		super(context);

		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
		initializeView();

	}

	/**
	 * Initialize View
	 */
	private void initializeView()
	{

		saveImageInGallery = (LinearLayout) findViewById(R.id.saveImageInGallery);
		shareImage = (LinearLayout) findViewById(R.id.shareImage);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		saveImageInGallery.setOnClickListener(this);
	}

	/**
	 * Handle on option selection
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		// Each handled branch dismisses after its action; an unlisted id reaches default and
		// leaves the dialog open.
		switch (v.getId())
		{
		case R.id.shareImage:
			shareImage();
			dismiss();

			break;
		case R.id.saveImageInGallery:
			FilePersistenceManager.saveCropImageInGallery(context);
			dismiss();

			break;
		case R.id.buttonCancel:
			// Cancel deletes the temp file under the same "crop" key that shareImage looks up.
			FilePersistenceManager.deleteImageInTempFile("crop");
			dismiss();
			break;
		default:
			break;
		}

	}

	private void shareImage()
	{
		File file = FilePersistenceManager.getCropedImageFileName("crop");
		Uri contentUri = Uri.fromFile(file);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");

		intent.putExtra(Intent.EXTRA_STREAM, contentUri);
		context.startActivity(Intent.createChooser(intent, "Share Image"));
		// The event is logged once the chooser has been started, whether or not the user then
		// picks a target.
		MParticleHandler.logEventToMParticleServer("Content", "ClipShare");
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener)
	{
		super.setOnDismissListener(listener);
		// Registering a dismiss listener is what removes the "tempo" folder on external storage
		// through DeviceManager.deleteDirectory, not the dismissal itself.
		String filePath = FilePersistenceManager.getFolderOnExternalDirectory("tempo").toString();
		File file = new File(filePath);
		DeviceManager.deleteDirectory(file);

	}

}
