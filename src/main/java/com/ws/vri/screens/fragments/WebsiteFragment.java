/*
 * Shows a web page inside the app, taking its URL and subtitle from the fragment arguments under
 * "URL" and "SUBTITLE". The page loads in a zoomable, JavaScript-enabled WebView whose
 * MyWebViewClient keeps followed links inside the same view. A loading view is shown each time a
 * load starts and hidden when a page finishes. The arguments must be set before the fragment is
 * shown, since both keys are read from them.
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
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.UtilClass;

public class WebsiteFragment extends Fragment
{
	private TextView topHeading;
	private TextView topHeading2;
	private View progressView;
	UtilClass util = UtilClass.getInstance();
	Typeface typefacelbItalic;
	MyWebViewClient mWebClient = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		View view = inflater.inflate(R.layout.website, container, false);
		((Main_Sliding) getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");
		
		Bundle bundle = getArguments();
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.news));
		topHeading.setTypeface(typefacelbItalic);
		
		topHeading2 = (TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setText(bundle.getString("SUBTITLE"));
		topHeading2.setTypeface(typefacelbItalic);

		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);

		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Main_Sliding) getActivity()).onBackPressed();
			}
		});
		
		progressView = view.findViewById(R.id.loading);

		WebView webView = (WebView) view.findViewById(R.id.WebView);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.parseColor("#00000000"));

		String url = bundle.getString("URL");
		mWebClient = new MyWebViewClient();
		webView.setWebViewClient(mWebClient);
		// Calling the client's method directly starts the first load through the same path that
		// shows the loading view.
		mWebClient.shouldOverrideUrlLoading(webView, url);
		return view;
	}
	
	
	public class MyWebViewClient extends WebViewClient
	{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
			// Returning true after loading the URL into this view keeps navigation inside the
			// WebView, and the loading view appears for each new page.
			progressView.setVisibility(View.VISIBLE);
        	view.loadUrl(url);
            return true;
        }
	    
	    @Override
	    public void  onPageFinished(WebView view, String url) 
	    {
			// Hides the loading view again once a page has finished loading.
			progressView.setVisibility(View.GONE);
	    }
	}
	

}
