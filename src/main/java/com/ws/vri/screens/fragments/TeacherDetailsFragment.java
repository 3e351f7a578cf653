/*
 * Shows a teacher's details with a fixed heading and a second heading from the HEADER argument.
 * The HTML argument is rendered as the body in a transparent WebView. A back button returns to the
 * previous screen, and the sliding menu's swipe is turned off.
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

public class TeacherDetailsFragment extends Fragment {

	Typeface typefacelbItalic;
	private TextView topHeading,topHeading2;
	UtilClass util = UtilClass.getInstance();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Reuses the news details layout.
		final View view = inflater.inflate(R.layout.news_details, container, false);
		
		((Main_Sliding) getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(),
				"font/LibreBaskerville-Italic.otf");
		
		// Arguments must be set with HEADER and HTML; without a bundle the getString calls below
		// throw.
		Bundle bundle = getArguments();

		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText("Chain of Teachers");
		topHeading.setTypeface(typefacelbItalic);
		
		topHeading2 = (TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setText(bundle.getString("HEADER"));
		topHeading2.setTypeface(typefacelbItalic);

		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding) getActivity()).onBackPressed();
			}
		});

		
		// ------- WebView display HTML content of teacher details ------- 
		WebView webView = (WebView)view.findViewById(R.id.WebView);
		// These settings keep the page fixed, with no zoom controls, scroll bars, scrolling
		// container or clicks, while JavaScript stays on.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollContainer(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setClickable(false);
		// Fully transparent, so the layout background shows behind the HTML.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		
		String html = bundle.getString("HTML");		
		// An empty base URL is passed, so relative links in the HTML have no base to resolve
		// against.
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		
		return view;
	}
}
