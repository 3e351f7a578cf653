/*
 * Loads the About Us feed through FeedTask. load parses URL_ABOUTUS into
 * ApplicationInfo.aboutusList off the UI thread. completed runs after the progress dialog is
 * dismissed, so the listener can read the list.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.aboutusList from ApplicationInfo.URL_ABOUTUS, then calls the listener.
 */
public class AboutusTask extends FeedTask {

	public interface OnAboutusCompletionListener {
		void onAboutusCompleted();
	}

	private OnAboutusCompletionListener listener;

	public AboutusTask(Activity activity, OnAboutusCompletionListener listener) {
		super(activity, "Getting About Us");
		this.listener = listener;
	}

	@Override
	void load() {
		ApplicationInfo.aboutusList = ParsingClass.getInstance().getAboutUs(ApplicationInfo.URL_ABOUTUS);
	}

	@Override
	void completed() {
		// The listener given to the constructor is called without a null check.
		listener.onAboutusCompleted();
	}
}
