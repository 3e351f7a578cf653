/*
 * Loads one of two center lists through FeedTask. The india flag, fixed when the task is built,
 * decides which URL is parsed and which ApplicationInfo field is replaced. The listener is then
 * called on the UI thread.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.centerForIndia from URL_CENTER_INDIA when india is true, else
 * centerForWorld from URL_CENTER_WORLD, then calls the listener.
 */
public class RegionCenterTask extends FeedTask {

	public interface OnRegionCenterCompletionListener {
		void onRegionCenterCompleted();
	}

	/**
	 * The flag never changes after construction, so one task fills exactly one of the two lists;
	 * fetching both takes two tasks.
	 */
	private boolean india;
	private OnRegionCenterCompletionListener listener;

	public RegionCenterTask(boolean india, Activity activity, OnRegionCenterCompletionListener listener) {
		super(activity, "Getting Centers");
		this.india = india;
		this.listener = listener;
	}

	@Override
	void load() {
		if (india) {
			ApplicationInfo.centerForIndia = ParsingClass.getInstance().getCentersOfIndia(
					ApplicationInfo.URL_CENTER_INDIA);
		} else {
			ApplicationInfo.centerForWorld = ParsingClass.getInstance().getCentersOfWorld(
					ApplicationInfo.URL_CENTER_WORLD);
		}
	}

	@Override
	void completed() {
		listener.onRegionCenterCompleted();
	}
}
