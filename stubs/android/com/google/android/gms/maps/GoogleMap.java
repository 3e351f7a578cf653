/*
 * Stand-in for Google Maps' GoogleMap: keeps the camera target and the markers, and writes them as
 * text into the view of its SupportMapFragment.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	private TextView view;
	private CameraUpdate camera;
	private final StringBuilder markers = new StringBuilder();

	void showIn(TextView view) {
		this.view = view;
		update();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		update();
	}

	/**
	 * Returns nothing; Google Maps returns the new Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.append("\nMarker: ").append(options.getTitle()).append(", ")
				.append(options.getSnippet()).append(" at ").append(options.getPosition());
		update();
	}

	private void update() {
		if (view != null) {
			view.setText((camera == null ? "" : "Camera: " + camera) + markers);
		}
	}
}
