/*
 * Loads the chain of teachers through FeedTask. ApplicationInfo.teacherList is filled from
 * URL_CHAIN_TEACHER off the UI thread, and the listener is notified on the UI thread after the
 * progress dialog is dismissed.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.teacherList from ApplicationInfo.URL_CHAIN_TEACHER, then calls the listener.
 */
public class TeachersTask extends FeedTask {

	public interface OnTeachersCompletionListener {
		void onTeachersCompleted();
	}

	private OnTeachersCompletionListener listener;

	public TeachersTask(Activity activity, OnTeachersCompletionListener listener) {
		super(activity, "Getting Chain of Teachers");
		this.listener = listener;
	}

	@Override
	void load() {
		ApplicationInfo.teacherList = ParsingClass.getInstance().getTeacher(ApplicationInfo.URL_CHAIN_TEACHER);
	}

	@Override
	void completed() {
		listener.onTeachersCompleted();
	}
}
