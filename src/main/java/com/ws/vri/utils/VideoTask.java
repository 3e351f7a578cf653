/*
 * Loads the video categories through FeedTask. ApplicationInfo.videoCategoryList is parsed from
 * URL_VIDEOS in the background, and onVideoCompleted is called on the UI thread once the waiting
 * dialog closes.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.videoCategoryList from ApplicationInfo.URL_VIDEOS, then calls the listener.
 */
public class VideoTask extends FeedTask {

	public interface OnVideoCompletionListener {
		void onVideoCompleted();
	}

	private OnVideoCompletionListener listener;

	public VideoTask(Activity activity, OnVideoCompletionListener listener) {
		super(activity, "Getting Videos");
		this.listener = listener;
	}

	@Override
	void load() {
		ApplicationInfo.videoCategoryList = ParsingClass.getInstance().getVideos(ApplicationInfo.URL_VIDEOS);
	}

	@Override
	void completed() {
		listener.onVideoCompleted();
	}
}
