/*
 * Flattens the sections from DataRegionCenter into one row list, where each region title row is
 * followed by that region's centers, and keeps a parallel list naming the region of every row.
 * AmazingListView calls configurePinnedHeader with its first visible row to label the pinned
 * header. getView inflates one of two layouts depending on the row type. Tapping a center stores
 * it in ApplicationInfo.selectedCenter and pushes CenterDetailsFragment onto the back stack.
 */
package com.ws.vri.listprep;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ws.vri.R;
import com.ws.vri.models.Centers;
import com.ws.vri.models.RegionCenter;
import com.ws.vri.screens.fragments.CenterDetailsFragment;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sections of DataRegionCenter: each region's title as a header row, then its centers
 * with name and address. Tapping a center opens its details.
 */
public class RegionCenterAdapter extends BaseAdapter {
	/**
	 * The two type values also serve as the list's recycling indexes, so they must stay below the
	 * 2 returned by getViewTypeCount.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_CENTER = 1;

	/**
	 * The host fragment whose fragment manager shows the details screen.
	 */
	private Fragment fragment;
	/** A region title (String) or a center (Centers) per row. */
	private ArrayList<Object> rows = new ArrayList<Object>();
	/** The region each row belongs to, for the pinned header. */
	private ArrayList<String> rowRegions = new ArrayList<String>();

	/**
	 * For example, region A with centers x and y, then region B with center z, gives rows [A, x,
	 * y, B, z] and rowRegions [A, A, A, B, B], so both lists always have the same length.
	 */
	public RegionCenterAdapter(Fragment fragment, ArrayList<RegionCenter> regionCenters) {
		this.fragment = fragment;
		for (Pair<String, List<Centers>> section : new DataRegionCenter(regionCenters).getAllData()) {
			rows.add(section.first);
			rowRegions.add(section.first);
			for (Centers center : section.second) {
				rows.add(center);
				rowRegions.add(section.first);
			}
		}
	}

	/**
	 * The position must be below getCount, which AmazingListView checks before calling, and the
	 * header view must be a TextView.
	 */
	void configurePinnedHeader(View header, int position) {
		((TextView) header).setText(rowRegions.get(position));
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof Centers ? TYPE_CENTER : TYPE_HEADER;
	}

	@Override
	public boolean isEnabled(int position) {
		// Region title rows are disabled, so they take no taps or selection.
		return getItemViewType(position) == TYPE_CENTER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (getItemViewType(position) == TYPE_HEADER) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_section_header, parent, false);
			}
			((TextView) convertView).setText((String) rows.get(position));
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news, parent, false);
		}
		final Centers center = (Centers) rows.get(position);
		((TextView) convertView.findViewById(R.id.tvHeader)).setText(center.name);
		((TextView) convertView.findViewById(R.id.tvDesc)).setText(center.fullAddress);
		// The listener is set again on every bind, so a recycled row opens the center it now shows
		// rather than the one it held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CenterDetailsFragment gets no arguments, so the chosen center has to travel
				// through this static field, and it is set before the fragment starts.
				ApplicationInfo.selectedCenter = center;
				UtilClass.getInstance().startFragment(fragment, new CenterDetailsFragment());
			}
		});
		return convertView;
	}
}
