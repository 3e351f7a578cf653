package com.ws.vri.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Loads one feed into its ApplicationInfo field off the UI thread, showing an indeterminate
 * "Please wait..." dialog while it runs, then reports completion on the UI thread.
 */
abstract class FeedTask extends AsyncTask<String, Void, String> {
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	private ProgressDialog progressDialog = null;
	private Activity activity;
	private String message;

	FeedTask(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	/** Fills the feed's ApplicationInfo field; runs off the UI thread. */
	abstract void load();

	/** Calls the task's listener; runs on the UI thread. */
	abstract void completed();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With no activity, no dialog is shown and the task still runs.
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			// The dialog can't be dismissed, so the user waits until the feed has loaded.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle("Please wait...");
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Runs on the background thread, so load() must not touch views.
		load();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is null when the task was started without an activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The listener runs after the field is filled and the dialog is gone.
		completed();
	}
}
