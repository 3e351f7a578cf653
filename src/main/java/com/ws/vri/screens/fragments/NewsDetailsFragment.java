/*
 * Shows one news item from its fragment arguments. The "HEADER" value fills the second heading,
 * and the "HTML" value is rendered in a WebView with JavaScript enabled. While this screen is open
 * the sliding menu's swipe gesture is switched off, and the back button returns through the
 * activity. The fragment expects its arguments to be set before it is shown, as MoreNewsFragment's
 * adapter does.
 */
package com.ws.vri.screens.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.UtilClass;

/**
 * Display the Detail of particular News.
 */
public class NewsDetailsFragment extends Fragment {
	UtilClass util = UtilClass.getInstance();

	Typeface typefacelbItalic;
	private TextView topHeading, topHeading2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.news_details,container, false);

		// For sliding activity menu
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");

		// The arguments must carry both "HEADER" and "HTML" strings, because both are read below.
		Bundle bundle=this.getArguments();

		//-- Top heading label
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.news));
		topHeading.setTypeface(typefacelbItalic);

		topHeading2 = (TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setText(bundle.getString("HEADER"));
		topHeading2.setTypeface(typefacelbItalic);

		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding)getActivity()).onBackPressed();
			}
		});


		//-- News content is here stored in webView   
		WebView webView = (WebView) view.findViewById(R.id.WebView);
		// The WebView is set to show content without its own scrollbars, zoom controls or click
		// handling.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollContainer(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setClickable(false);
		// A zero-alpha colour keeps the screen background visible behind the content.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		String mime = "text/html";
		String encoding = "utf-8";
		String url = "";

		String html = bundle.getString("HTML");
		// The HTML loads with an empty base URL and history URL.
		webView.loadDataWithBaseURL(url, html, mime, encoding, "");
		return view;
	}
}
