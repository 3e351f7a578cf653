/*
 * Loads the image gallery feed through FeedTask. Image categories are parsed from URL_IMAGES into
 * ApplicationInfo.imageCategoryList off the UI thread, and the listener is called on the UI thread
 * after the progress dialog closes.
 */
package com.ws.vri.utils;

import android.app.Activity;

/**
 * Fills ApplicationInfo.imageCategoryList from ApplicationInfo.URL_IMAGES, then calls the listener.
 */
public class ImageGalleryTask extends FeedTask {

	public interface OnImageGalleryCompletionListener {
		void onImageGalleryCompletion();
	}

	private OnImageGalleryCompletionListener listener;

	public ImageGalleryTask(Activity activity, OnImageGalleryCompletionListener listener) {
		super(activity, "Getting Images");
		this.listener = listener;
	}

	@Override
	void load() {
		ApplicationInfo.imageCategoryList = ParsingClass.getInstance().getImages(ApplicationInfo.URL_IMAGES);
	}

	@Override
	void completed() {
		listener.onImageGalleryCompletion();
	}
}
