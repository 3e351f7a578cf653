/*
 * Shows the latest news as a list built from ApplicationInfo.newsList, which this fragment only
 * reads. If that list is null or empty, no adapter is set and the list stays blank. NewsAdapter
 * binds each row through a reused ViewHolder. A tap puts the item's header and content into a
 * Bundle under "HEADER" and "HTML" and opens NewsDetailsFragment, which reads those same keys. The
 * back button hands off to the activity's own back handling.
 */
package com.ws.vri.screens.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.ws.vri.models.News;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

import java.util.ArrayList;

/**
 * Shows the list of latest news
 */

public class MoreNewsFragment extends Fragment{
	UtilClass util = UtilClass.getInstance();

	Typeface typefacelbItalic;
	private TextView topHeading, topHeading2, txt_NewsCategory;
	private ListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view =  inflater.inflate(R.layout.morenews,container, false);

		// For sliding activity menu
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");

		//-- Top heading label
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.news));
		topHeading.setTypeface(typefacelbItalic);

		topHeading2 = (TextView) view.findViewById(R.id.txt_topHeading2);
		// The second heading is fixed text, unlike the detail screen, which fills it from the news
		// item.
		topHeading2.setText("News");
		topHeading2.setTypeface(typefacelbItalic);

		txt_NewsCategory = (TextView) view.findViewById(R.id.txt_NewsCategory);
		txt_NewsCategory.setText("Latest News");

		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		// Back goes through Main_Sliding.onBackPressed, so the activity decides which screen comes
		// next.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding)getActivity()).onBackPressed();
			}
		});

		listview = (ListView) view.findViewById(R.id.id_listview);

		//-- This checks whether News data are already downloaded from server's call  
		if(ApplicationInfo.newsList!=null && ApplicationInfo.newsList.size()>0){
			// simple_list_item_1 reaches only the superclass. getView is overridden and inflates
			// item_news without calling super, so that id does not shape the rows.
			NewsAdapter adapter = new NewsAdapter(MoreNewsFragment.this, android.R.layout.simple_list_item_1,ApplicationInfo.newsList);
			listview.setAdapter(adapter);
		}
		return view;
	}

	//-- Shows the list of all More news in list-mode  
	public class NewsAdapter extends ArrayAdapter<News>{
		/**
		 * The same list given to the superclass, read by position when binding rows.
		 */
		private ArrayList<News> objects;
		private Fragment fragment;
		/**
		 * The hosting activity, captured at construction and used to get the inflater.
		 */
		private Activity context;

		public NewsAdapter(Fragment fragment,int textViewResourceId, ArrayList<News> objects) {
			super(fragment.getActivity(), textViewResourceId, objects);
			this.objects = objects;
			this.fragment = fragment; 
			this.context = fragment.getActivity(); 
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {  
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewholder;
			// A recycled row reuses its holder from the tag, and only a new row is inflated and
			// looked up.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = li.inflate(R.layout.item_news, null);
				viewholder.txtHeader = (TextView) convertView.findViewById(R.id.tvHeader);
				// The date is shown in the tvDesc view.
				viewholder.txtDate = (TextView) convertView.findViewById(R.id.tvDesc);
				convertView.setTag(viewholder);
			} else 
				viewholder = (ViewHolder) convertView.getTag();


			final News news = objects.get(position);
			// A null or whitespace-only title is set to empty text explicitly, so a recycled row
			// never keeps an earlier item's title.
			if (news.title != null && news.title.trim().length() > 0) {
				viewholder.txtHeader.setText(news.title);
			}else
				viewholder.txtHeader.setText("");

			if (news.date != null && news.date.trim().length() > 0) {
				viewholder.txtDate.setText(news.date);
			}else
				viewholder.txtDate.setText("");
			
			//-- Sets onclick to show News detail  
			convertView.setOnClickListener(new View.OnClickListener() {
				// A new listener is set on every bind, so a recycled row opens the item now at its
				// position.
				@Override
				public void onClick(View v) {
					Bundle bnd = new Bundle();
					// The detail screen gets news.header, not the title shown in the row.
					// Concatenating with "" turns a null header or content into the text "null".
					bnd.putString("HEADER", ""+news.header);
					bnd.putString("HTML", ""+news.content);
					util.startFragment(fragment, new NewsDetailsFragment(), bnd);									
				}
			});
			
			return convertView;
		}

		/**
		 * Holds a row's two text views so they are looked up only when the row is first inflated.
		 */
		private  class ViewHolder {
			TextView txtDate, txtHeader;
		}
	}
}
