/*
 * Shows the regional centers for India in a list with a pinned section header. When
 * ApplicationInfo.centerForIndia is not loaded yet, a RegionCenterTask fetches it and the list is
 * built in its completion callback. Otherwise the list is built at once from the data already
 * held.
 */
package com.ws.vri.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.listprep.AmazingListView;
import com.ws.vri.listprep.RegionCenterAdapter;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.RegionCenterTask;
import com.ws.vri.utils.UtilClass;

public class CenterForIndiaFragment extends Fragment {
	private TextView topHeading;
	UtilClass util = UtilClass.getInstance();
	AmazingListView listView;
	RegionCenterAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The touch mode is set on every view creation because the sliding menu belongs to the
		// activity and the details screen turns swiping off.
		View view = inflater.inflate(R.layout.center_india, container, false);
		// touch mode of the sliding menu's above view on this screen
		((Main_Sliding) getActivity()).sm
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText("Center For India");
		listView = (AmazingListView) view.findViewById(R.id.listView);
		if (ApplicationInfo.centerForIndia == null) {
			RegionCenterTask regionCenterTask = new RegionCenterTask(true,
					getActivity(), new RegionCenterTask.OnRegionCenterCompletionListener() {

						@Override
						public void onRegionCenterCompleted() {
							// The callback can run after the user has left the screen, when
							// there is no activity to build the list with.
							if (isAdded())
								createList();
						}
					});
			regionCenterTask.execute("");
		} else {
			createList();
		}
		return view;
	}

	/**
	 * Does nothing while the data is still null, for example when the task finished without
	 * loading it. The header is inflated against the list without being attached to it, so its
	 * layout parameters come from the list.
	 */
	void createList() {
		if (ApplicationInfo.centerForIndia != null) {
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
					.inflate(R.layout.item_section_header, listView, false));

			adapter = new RegionCenterAdapter(this,
					ApplicationInfo.centerForIndia);

			listView.setAdapter(adapter);
			// Both notifications are sent after the adapter is set, so the list redraws from the
			// freshly supplied data.
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}
	}
}
