/*
 * Stand-in for Google Maps' SupportMapFragment, a map renderer that can't be had here: it shows the
 * camera target and each marker of its GoogleMap as text.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		map.showIn(view);
		return view;
	}

	/**
	 * Unlike Maps, never null before onCreateView.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
