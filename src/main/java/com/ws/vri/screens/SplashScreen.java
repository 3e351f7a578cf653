/*
 * Shows a full-screen portrait splash layout, schedules a delayed switch to Main_Sliding and
 * starts GCM setup through UtilClass. The interrupted flag links the back handler and the delayed
 * runnable, so pressing back before the delay ends stops the main screen from opening.
 */
package com.ws.vri.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ws.vri.R;
import com.ws.vri.utils.UtilClass;

public class SplashScreen extends Activity {

	private boolean interrupted = false;
	/**
	 * The delay is in milliseconds for postDelayed, so the main screen opens after 3000 ms, which
	 * is 3 seconds.
	 */
	int SPLASH_DISPLAY_LENGHT = 3000;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView; asking for them afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		// Open the main screen after the delay unless back was pressed
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!interrupted) {
					Intent splashscreen = new Intent(SplashScreen.this,
							Main_Sliding.class);
					startActivity(splashscreen);
					finish();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);

		UtilClass.getInstance().initiateGCM(SplashScreen.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		interrupted = true;
	}
}
