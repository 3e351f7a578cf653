/*
 * Builds the newsletter Archive screen from ApplicationInfo.newsLetter. Each archive's volume
 * label and its issues are flattened into one mixed row list, which ArchiveAdapter shows: rows
 * that are not issues are drawn as section headers and issue rows as titled items. Tapping an
 * issue with a non-blank web link opens WebsiteFragment with the link and title as arguments
 * through UtilClass, which puts it on the back stack. The back arrow goes through
 * Main_Sliding.onBackPressed, so it behaves like the hardware Back key.
 */
package com.ws.vri.screens.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.Archive;
import com.ws.vri.models.Issues;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

import java.util.ArrayList;

/**
 * Lists the newsletter archive: each volume as a header row, then its issues; a tapped issue opens
 * its web link.
 */
public class ArchiveFragment extends Fragment {
	UtilClass util = UtilClass.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.morenews, container, false);

		((Main_Sliding) getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The italic face is loaded from assets each time the view is created, and both top
		// headings use it.
		Typeface typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(),
				"font/LibreBaskerville-Italic.otf");
		TextView topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.news));
		topHeading.setTypeface(typefacelbItalic);
		TextView topHeading2 = (TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setText("Newsletter");
		topHeading2.setTypeface(typefacelbItalic);
		((TextView) view.findViewById(R.id.txt_NewsCategory)).setText("Archive");

		// The back arrow is made visible here, so this screen can leave without the side menu.
		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding) getActivity()).onBackPressed();
			}
		});

		// The newsletter may be missing when its fetch failed; the list is then empty.
		ArrayList<Object> rows = new ArrayList<Object>();
		// For example, two archives holding 3 and 2 issues give 7 rows: a volume, its 3 issues, a
		// volume, its 2 issues.
		if (ApplicationInfo.newsLetter != null && ApplicationInfo.newsLetter.archiveList != null) {
			for (Archive archive : ApplicationInfo.newsLetter.archiveList) {
				rows.add(archive.Volume);
				rows.addAll(archive.isssuesList);
			}
		}
		((ListView) view.findViewById(R.id.id_listview)).setAdapter(new ArchiveAdapter(rows));
		return view;
	}

	private class ArchiveAdapter extends ArrayAdapter<Object> {

		ArchiveAdapter(ArrayList<Object> rows) {
			// The built-in layout is passed only because ArrayAdapter's constructor requires one;
			// getView always inflates its own layouts instead.
			super(getActivity(), android.R.layout.simple_list_item_1, rows);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a volume header and type 1 is an issue; both must stay below the 2
			// returned by getViewTypeCount so recycled views match their row.
			return getItem(position) instanceof Issues ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Any row that is not an Issues object is a volume header, and the string
			// concatenation turns the volume value into text whatever its type.
			if (!(getItem(position) instanceof Issues)) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_section_header, parent, false);
				}
				((TextView) convertView).setText("" + getItem(position));
				return convertView;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_news_letters_menu, parent, false);
			}
			final Issues issue = (Issues) getItem(position);
			((TextView) convertView.findViewById(R.id.tv)).setText(issue.title);
			// The listener is bound again on every call, so a recycled row opens the issue it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or whitespace-only link makes the tap do nothing.
					if (issue.web_link != null && issue.web_link.trim().length() > 0) {
						Bundle bnd = new Bundle();
						bnd.putString("URL", issue.web_link);
						bnd.putString("SUBTITLE", issue.title);
						util.startFragment(ArchiveFragment.this, new WebsiteFragment(), bnd);
					}
				}
			});
			return convertView;
		}
	}
}
