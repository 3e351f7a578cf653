/*
 * List fragment for the sliding menu. It inflates its own layout, then pairs labels from a string
 * array with a fixed list of icons by index. The resulting items go to a MoreAdapter.
 */
package com.ws.vri.adapters;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ws.vri.R;

import java.util.ArrayList;

public class MenuSlidingFragment extends ListFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.list_sliding, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Item i takes label i and icon i, so this order must match the order of the labels in the
		// string array.
		int[] icon = { R.drawable.icon_home, R.drawable.icon_news_and_updates,
				R.drawable.icon_video, R.drawable.icon_audio,
				R.drawable.icon_image_gallery, R.drawable.icon_download_media,
				R.drawable.icon_aboutus };

		final ArrayList<MoreItem> arr_name = new ArrayList<MoreItem>();
		arr_name.clear();
		String[] menu = getResources().getStringArray(R.array.more_array);
		// Only as many items as the shorter array are built. For example, 9 labels and 7 icons
		// give 7 items.
		for (int i = 0; i < Math.min(menu.length, icon.length); i++) {
			// Ids start at 1, so the first entry has id 1.
			arr_name.add(new MoreItem(menu[i], icon[i], i + 1));
		}
		MoreAdapter menuAdapter = new MoreAdapter(this,
				android.R.layout.simple_list_item_1, arr_name);
		setListAdapter(menuAdapter);

	}

}
