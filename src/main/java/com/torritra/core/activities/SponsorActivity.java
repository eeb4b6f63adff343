/*
 * Shows a timed sponsor screen built from the AppFeed passed in the intent, then moves on to
 * HomeActivity. onCreate reads the feed and fills the header, logo, background and optional action
 * link from its Sponsor. onResume starts a Timer for the sponsor's duration and onPause cancels
 * it, so the jump to HomeActivity happens only while the screen stays in front for the whole
 * delay. The logo and the background image are read from files already stored under fixed names.
 */
package com.torritra.core.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.core.R;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.BgGradient;
import com.torritra.core.model.Sponsor;
import com.torritra.core.util.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SponsorActivity extends BaseActivity {
	private static String TAG = "SponsorActivity";
	private Timer timer;
	private ImageView sponsorImage;
	private TextView sponsorHeader;
	private AppFeed appFeed;
	private Sponsor sponsor;
	private RelativeLayout sponsorContainer;
	private int time;
	private TextView textViewSponsorAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsor_layout);
		// The extra must hold a non-null AppFeed, because initializeView reads its sponsor at
		// once.
		appFeed = (AppFeed) getIntent().getSerializableExtra("app_feed");
		initializeView();

		MParticleHandler.logEventToMParticleServer("Ads",
				"SponsorScreen");

	}

	private void initializeView() {
		sponsorImage = (ImageView) findViewById(R.id.sponsorLogo);
		sponsorHeader = (TextView) findViewById(R.id.sponsorHeader);
		sponsorContainer = (RelativeLayout) findViewById(R.id.sponsorContainer);
		textViewSponsorAction = (TextView) findViewById(R.id.textViewSponsorAction);
		sponsor = appFeed.getSponsor();

		// Read here and used in onResume, which runs after onCreate, as the delay in seconds.
		time = sponsor.getDuration();

		sponsorHeader.setText(sponsor.getHeader());
		setSponsorImage();
		setSponsorBackground();
		
		String actionText=sponsor.getActionText();
		// The action link is set up only when the sponsor gives action text; otherwise the action
		// view is left untouched.
		if(!AppUtil.isEmpty(actionText))
			setSponsorActionButton(actionText);

	}

	private void setSponsorImage() {

		Bitmap sponsorBitmap = FilePersistenceManager
				.getBitmapFromImageName("sponsorimage.png");
		if (sponsorBitmap != null) {
			sponsorImage.setImageBitmap(sponsorBitmap);
		} else {
			// When the file is missing, only a log entry is written and the image view is left
			// unchanged.
			Log.e(TAG, "Image File does not exist in File System");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new Timer is made on each resume because a Timer cancelled in onPause cannot schedule
		// again. For example, a duration of 5 gives a 5000 ms delay.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, not on the main thread.
				startHomeActivity(appFeed);

			}
		}, (time * 1000));
	}

	private void startHomeActivity(final AppFeed appFeed) {
		Intent intent = new Intent(this, HomeActivity.class);
		this.startActivity(intent);
		// Finishing this activity keeps it off the back stack, so Back from HomeActivity does not
		// return to the sponsor.
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the pending jump when the user leaves before the delay ends; the next onResume
		// restarts the full delay.
		timer.cancel();
	}

	private GradientDrawable getGradientShape(BgGradient bgGradient) {
		// Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for
		// one it cannot parse.
		int start = Color.parseColor(bgGradient.getStart());
		int end = Color.parseColor(bgGradient.getEnd());
		int[] gradientColors = { start, end };
		return new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setSponsorBackground() {
		int backgroundType = getSponsorBackground();

		// Code 0 is a colour, 1 a gradient and 2 the stored image.
		if (backgroundType == 0) {
			sponsorContainer.setBackgroundColor(Color.parseColor(sponsor.getBgColor()));
		} else if (backgroundType == 1) {

			// setBackground exists only from API 16 (Jelly Bean), so older devices take the
			// deprecated setBackgroundDrawable.
			if (AppUtil.isCurrentVersionJellyBeanAndAbove())
				sponsorContainer.setBackground(getGradientShape(sponsor
						.getBgGradient()));
			else
				sponsorContainer.setBackgroundDrawable(getGradientShape(sponsor
						.getBgGradient()));
		} else if (backgroundType != 0) {
			Drawable drawable = FilePersistenceManager
					.getDrawableFromImageName("sponsorbgimage.png");

			if (drawable != null)
				sponsorContainer.setBackground(drawable);
			else
				Log.e(TAG, "Image File does not exist in file system");

		}
	}

	private int getSponsorBackground() {
		BgGradient bgGradient = sponsor.getBgGradient();
		String bgColor = sponsor.getBgColor();
		// A gradient wins over a colour, and with no gradient and an empty colour the stored image
		// is used. For example, a null gradient and "#FF0000" gives 0.
		int backgroundType = 2;
		if (null != bgGradient) {
			backgroundType = 1;

		} else if (!(AppUtil.isEmpty(bgColor))) {
			backgroundType = 0;
		}

		return backgroundType;

	}
	
	private void setSponsorActionButton(String actionText){
		
		textViewSponsorAction.setVisibility(View.VISIBLE);
		textViewSponsorAction.setText(actionText);
		final String actionUrl =sponsor.getAction();
		textViewSponsorAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try {
					// The saved action string is parsed at tap time, so the click opens whichever
					// app handles an ACTION_VIEW of it.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
					 
					startActivity(myIntent);
					// Logged only after startActivity returns without throwing.
					MParticleHandler.logEventToMParticleServer("Ads",
							"SponsorScreenAction");
					
				} catch (ActivityNotFoundException e) {
					 
					Toast.makeText(SponsorActivity.this, "No application can handle this request."
						 	+ "\n Please install a webbrowser",  Toast.LENGTH_LONG).show();
					
					e.printStackTrace();
				} 
				
			}
		});
		
		
	}
}
