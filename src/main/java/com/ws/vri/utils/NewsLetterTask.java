/*
 * Loads the newsletter through FeedTask. ApplicationInfo.newsLetter is filled from URL_NEWSLETTER
 * in the background, and onNewsLetterCompleted fires on the UI thread once the dialog is
 * dismissed, so screens such as the archive can read it.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.newsLetter from ApplicationInfo.URL_NEWSLETTER, then calls the listener.
 */
public class NewsLetterTask extends FeedTask {

	public interface OnNewsLetterCompletionListener {
		void onNewsLetterCompleted();
	}

	private OnNewsLetterCompletionListener listener;

	public NewsLetterTask(Activity activity, OnNewsLetterCompletionListener listener) {
		super(activity, "Getting Newsletter");
		this.listener = listener;
	}

	@Override
	void load() {
		ApplicationInfo.newsLetter = ParsingClass.getInstance().getNewsLetter(ApplicationInfo.URL_NEWSLETTER);
	}

	@Override
	void completed() {
		listener.onNewsLetterCompleted();
	}
}
