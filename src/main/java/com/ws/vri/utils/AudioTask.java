/*
 * Loads the audio feed through FeedTask. The list is parsed from URL_AUDIOS into
 * ApplicationInfo.audioList in the background, and the listener is told on the UI thread once the
 * progress dialog is dismissed.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.audioList from ApplicationInfo.URL_AUDIOS, then calls the listener.
 */
public class AudioTask extends FeedTask {

	public interface OnAudioCompletionListener {
		void onAudioCompleted();
	}

	private OnAudioCompletionListener listener;

	public AudioTask(Activity activity, OnAudioCompletionListener listener) {
		super(activity, "Getting Audios");
		this.listener = listener;
	}

	@Override
	void load() {
		// The result replaces the list wholesale, so screens read it only after onAudioCompleted.
		ApplicationInfo.audioList = ParsingClass.getInstance().getAudios(ApplicationInfo.URL_AUDIOS);
	}

	@Override
	void completed() {
		listener.onAudioCompleted();
	}
}
