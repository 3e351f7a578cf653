/*
 * Shows one image in a zoomable WebView, taking its URL from the "URL" argument that
 * ImageDetailsFragment sets on a single tap. The Done label leaves through the activity's back
 * handling.
 */
package com.ws.vri.screens.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.UtilClass;

public class ImageFullViewFragment extends Fragment
{
	UtilClass util=UtilClass.getInstance();
	private View view;
	String name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.image_full_view, container, false);
		
		// disable sliding-menu touch on this screen
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		TextView tvDone=(TextView) view.findViewById(R.id.tvDone);
		tvDone.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				((Main_Sliding)getActivity()).onBackPressed();	
			}
		});
		
		// Must be read before showImage, which builds the page from name; this assumes the
		// fragment was started with an arguments Bundle.
		name=getArguments().getString("URL");
		
		showImage();
		return view;
	}

	private void showImage() 
	{
		WebView webView=(WebView)view.findViewById(R.id.WebView);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// Unlike the list and detail pages, zoom is on and the view is clickable, so pinch and tap
		// gestures reach the WebView.
		webView.getSettings().setBuiltInZoomControls(true);
		
	    webView.setVerticalScrollBarEnabled(false);
	    webView.setHorizontalScrollBarEnabled(false);
	    webView.setScrollbarFadingEnabled(false);
	    webView.setScrollContainer(false);
	    webView.setClickable(true);
		webView.setBackgroundColor(Color.parseColor("#00000000"));

		String path="";

		// A null or empty URL leaves the WebView blank instead of loading an empty img tag.
		if(name!=null && name.length()>0)
		{
			String html="<body style='margin:0;padding:0;' width='100%' height='100%' align='center' ><table width='100%' height='100%' align='center'>" +
					"<tr width='100%' height='100%' align='center'><td width='100%' height='100%' align='center'><img src='"+name+"'/></td></tr></table></body>";

			webView.loadDataWithBaseURL(path, html, "text/html", "utf-8","");
		}
	}
}
