/*
 * Application subclass with two helpers: a screen-size check and a GCM registration call. The size
 * check treats a physical diagonal of six inches or more as a tablet. The registration call
 * returns whatever registration id is already stored.
 */
package com.ws.vri;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class MyApplication extends Application{

	public void onCreate() {
		super.onCreate();
		
		
	}
	public boolean isTablet(Context context) {
		boolean xlarge = false;
		
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Pixels divided by dots per inch give physical inches. For example, 1080 px at 400
			// dpi is 2.7 inches.
			float widthInches = metrics.widthPixels / metrics.xdpi;
			float heightInches = metrics.heightPixels / metrics.ydpi;
			double diagonalInches = Math.sqrt(
					Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
			xlarge = diagonalInches >= 6.0;
		} catch (Throwable t) {
			Log.e("", "Failed to compute screen size", t);
		}
		return xlarge;
	}
	
	public String RegisterWithGCM(Activity act){
		// Make sure the device has the proper dependencies.
	         GCMRegistrar.checkDevice(act);
	        // Make sure the manifest was properly set.
	        GCMRegistrar.checkManifest(act);
	        final String regId = GCMRegistrar.getRegistrationId(act);
	        // An empty id means none is stored yet. The method returns the id read before
	        // registering, so the first call returns the empty string.
	        if (regId.equals("")) {
	          // No stored registration id yet, so register with GCM.
	          GCMRegistrar.register(act, "YOUR_GCM_SENDER_ID");
	        }
		
			return regId;
		
		
	}
}
