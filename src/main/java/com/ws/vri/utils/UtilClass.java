package com.ws.vri.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.ws.vri.MyApplication;
import com.ws.vri.R;

import java.io.File;

/**
 * Shared helpers of the screens: moving between fragments in Main_Sliding's content frame, the
 * app's folder on external storage, the network check and push registration.
 */
public class UtilClass {

	/**
	 * Created lazily on the first call without locking. The class holds no fields, so every
	 * instance behaves the same.
	 */
	private static UtilClass UTIL_CLASS = null;

	private UtilClass() {
	}

	public static UtilClass getInstance() {
		if (UTIL_CLASS == null) {
			UTIL_CLASS = new UtilClass();
		}
		return UTIL_CLASS;
	}

	public void startFragment(Fragment from, Fragment to) {
		startFragment(from, to, null);
	}

	/**
	 * Shows to, with args as its arguments when given, in the content frame in place of from; back
	 * returns to from.
	 */
	public void startFragment(Fragment from, Fragment to, Bundle args) {
		if (args != null) {
			// The arguments are set before the transaction commits, since a fragment's arguments
			// must be set before it is added.
			to.setArguments(args);
		}
		// The transaction uses from's fragment manager, so from must still be attached.
		// addToBackStack is what lets back return to from.
		from.getFragmentManager().beginTransaction().replace(R.id.content_frame, to)
				.addToBackStack(null).commit();
	}

	/**
	 * The app's folder on external storage, made when missing; it ends in a separator, so callers
	 * append folder and file names to it.
	 */
	public static String getVRIDirectoryPath() {
		// The path is the external storage root plus "/VRI/", ending in a separator.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "VRI" + File.separator;
		// mkdirs returns false when the folder already exists. The result is ignored, so the path
		// comes back either way.
		createDir(path);
		return path;
	}

	public static boolean createDir(String path) {
		// Returns true only when this call created the folder. It returns false if the folder
		// already existed or could not be made.
		return new File(path).mkdirs();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Without an active network getActiveNetworkInfo gives null, which counts as unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showNetworkNotAvailableDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("No network")
				.setMessage("No network connection is available. Please connect and try again.")
				.setPositiveButton("OK", null).show();
	}

	/**
	 * Asks MyApplication for the push registration id and, once there is one, sends it to the
	 * institute's push endpoint; a first start only registers.
	 */
	public void initiateGCM(Activity activity) {
		String regId = ((MyApplication) activity.getApplication()).RegisterWithGCM(activity);
		// An empty id sends nothing; only a non-empty id is posted.
		if (regId.length() > 0) {
			new DeviceRegisterTask(activity).execute(regId);
		}
	}
}
