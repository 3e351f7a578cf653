/*
 * Registers the device with the push service off the main thread: the first parameter is sent as
 * dto with dty fixed at 2, and the server response becomes the task result, which onPostExecute
 * does not use.
 */
package com.ws.vri.utils;

import android.content.Context;
import android.os.AsyncTask;

public class DeviceRegisterTask extends AsyncTask<String, Void, String> {

	private Context context;

	public DeviceRegisterTask(Context context) {
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		ParsingClass parsingClass = ParsingClass.getInstance();
		// params[0] is appended as given, without URL encoding, and at least one parameter must be
		// passed.
		String url = ApplicationInfo.URL_PUSH_SERVICE+"?dto="+params[0]+"&dty=2";
		String response = parsingClass.registerDevice(url);
		return response;
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
	}

}
