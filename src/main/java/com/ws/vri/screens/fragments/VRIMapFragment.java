/*
 * Shows the selected center on a Google map, with a marker at its parsed coordinates titled with
 * its name and address, under a heading and a back button. The map is a SupportMapFragment
 * declared in the inflated layout and looked up by id through the fragment manager. The camera
 * moves to the marker at zoom 13. onDetach removes the map fragment when this screen is removed.
 */
package com.ws.vri.screens.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

public class VRIMapFragment extends Fragment {

	Typeface typefacelbItalic;
	private TextView topHeading, topHeading2;
	UtilClass util = UtilClass.getInstance();
	private GoogleMap map;
	private SupportMapFragment supportMapFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.vri_map, container, false);

		((Main_Sliding) getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(),
				"font/LibreBaskerville-Italic.otf");

		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText("Center Deatils");
		topHeading.setTypeface(typefacelbItalic);

		topHeading2 = (TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setTypeface(typefacelbItalic);
		
		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding) getActivity()).onBackPressed();
			}
		});

		// The map fragment is found by id only after inflation, so the layout must declare it;
		// getMap is then called on it directly.
		supportMapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
		map = supportMapFragment.getMap();
		
		// Coordinates default to 0; a blank or unparsable lat or lng stays 0, so e.g. a blank lat
		// with lng "77.2" places the marker at 0, 77.2.
		double centerLat = 0;
		double centerLng = 0;
		// selectedCenter itself must be non-null here; only its fields are checked.
		if (ApplicationInfo.selectedCenter.lat != null
				&& ApplicationInfo.selectedCenter.lat.trim().length() > 0) {
			try{
				centerLat = Double.parseDouble(ApplicationInfo.selectedCenter.lat);
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
		}

		if (ApplicationInfo.selectedCenter.lng != null
				&& ApplicationInfo.selectedCenter.lng.trim().length() > 0) {
			try{
				centerLng = Double.parseDouble(ApplicationInfo.selectedCenter.lng);
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
		
		
		final LatLng centerLocation = new LatLng(centerLat, centerLng);

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, 13));

		// Appending "" turns a null name or address into the text "null".
		map.addMarker(new MarkerOptions().title(ApplicationInfo.selectedCenter.name + "")
				  .snippet(ApplicationInfo.selectedCenter.fullAddress+ "")
				.position(centerLocation));

		return view;
	}
	
	/**
	 * The map fragment is removed when this fragment is removed and detaches; otherwise the same
	 * map id would be found again the next time this layout is inflated. When the activity goes,
	 * as when it is recreated, its fragment manager takes no transaction and keeps the map with
	 * this screen.
	 */
	@Override
	public void onDetach() {
		if (isRemoving()) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.remove(supportMapFragment);
			ft.commit();
		}
		super.onDetach();
	}
}
