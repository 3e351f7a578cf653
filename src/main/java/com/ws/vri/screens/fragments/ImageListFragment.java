/*
 * Builds a thumbnail grid of ApplicationInfo.selectedImageList with three tiles per row. Each tile
 * is a framed WebView showing the thumbnail, with a transparent TextView laid over it to take
 * taps. Tapping a tile stores its position in ApplicationInfo.selectedImageListIndex and opens
 * ImageDetailsFragment, which reads that value to start on the same image. onCreateView reads the
 * screen size before createList, because tile size comes from the screen width.
 */
package com.ws.vri.screens.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

public class ImageListFragment extends Fragment
{
	UtilClass util=UtilClass.getInstance();
	private View view;
	private int screenWidth,screenHeight;
	private TextView topHeading,topHeading2;
	Typeface typefacelbItalic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.image_list, container, false);

		// disable sliding-menu touch on this screen
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");

		topHeading=(TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.image_gallery));
		topHeading.setTypeface(typefacelbItalic);
		topHeading2=(TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setText(ApplicationInfo.selectedImageListHeader);
		topHeading2.setTypeface(typefacelbItalic);
		

		ImageView btn_back=(ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);

		btn_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				((Main_Sliding)getActivity()).onBackPressed();
			}
		});
		
		getScreenDimension();
		createList();
		return view;
	}

	private void getScreenDimension() 
	{
		WindowManager w = getActivity().getWindowManager();
		Display d = w.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		screenWidth=metrics.widthPixels;
		screenHeight=metrics.heightPixels;
	}
	/**
	 * Converts a dp count to whole pixels for the current density; for example, 10 at density 2.0
	 * gives 20.
	 */
	public int IntegertoDIP(int value)
	{
		int dpValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getActivity().getResources().getDisplayMetrics());
		return dpValue;
	}

	private void createList()
	{
		LinearLayout list=(LinearLayout)view.findViewById(R.id.list);
		
		// A tile gets a third of the screen width and is 10 pixels taller than wide; for example,
		// a width of 1080 gives 360 by 370.
		int width=screenWidth/3;
		int height=width+10;

		// Assumes selectedImageList has already been set by the screen that opened this one.
		int listSize=ApplicationInfo.selectedImageList.size();
		
		// Each pass builds one row from positions i to i+2, with the last row clipped at listSize.
		// For example, 7 images give rows starting at 0, 3 and 6, and the last row has one tile.
		for (int i=0;i<listSize;i+=3) 
		{
			LinearLayout llMain=new LinearLayout(getActivity());
			llMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			llMain.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = i; j < i+3 && j<listSize; j++)
			{
				// An exception while building one tile skips only that tile; the rest of the row
				// is still added.
				try 
				{
					LinearLayout.LayoutParams lpLL=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lpLL.setMargins(5, 5, 5, 5);
					
					LinearLayout ll=new LinearLayout(getActivity());
					ll.setLayoutParams(lpLL);
					ll.setOrientation(LinearLayout.VERTICAL);
					
					LinearLayout.LayoutParams lpRL=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					RelativeLayout rl=new RelativeLayout(getActivity());
					rl.setLayoutParams(lpRL);
					rl.setPadding(4,4,4,4);
					rl.setBackgroundResource(R.drawable.background_image_list_image_frame);

					ll.addView(rl);
					
					RelativeLayout.LayoutParams lpWV=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Subtracting 20 leaves room for the 4-pixel frame padding and 5-pixel margin
					// on each side, 18 pixels in all. For example, at 1080 wide three tiles of 340
					// plus 18 take 1074 pixels and fit.
					lpWV.width=width-20;
					lpWV.height=height-20;

					WebView webView=new WebView(getActivity());
					webView.setLayoutParams(lpWV);
					
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setBuiltInZoomControls(false);
					
				    webView.setVerticalScrollBarEnabled(false);
				    webView.setHorizontalScrollBarEnabled(false);
				    webView.setScrollbarFadingEnabled(false);
				    webView.setScrollContainer(false);
				    webView.setClickable(false);
					webView.setBackgroundColor(Color.parseColor("#00000000"));
					
					String path="";
					// The thumbnail URL is preferred, then the full image URL. A null value, or
					// the text "null", falls back to the bundled asset image.
					String name=ApplicationInfo.selectedImageList.get(j).thumburl;
					if(name==null)
					{
						name=ApplicationInfo.selectedImageList.get(j).imageurl;
					}
					if(name==null || "null".equals(name))
					{
						name="file:///android_asset/android.png";
					}
					
					String html="<body style='margin:0;padding:0;' width='100%' height='100%' align='center' ><table width='100%' height='100%' align='center'>" +
							"<tr width='100%' height='100%' align='center'><td width='100%' height='100%' align='center'><img src='"+name+"' width='100%' height='100%'/></td></tr></table></body>";

					webView.loadDataWithBaseURL(path, html, "text/html", "utf-8","");

					rl.addView(webView);
					
					// A final copy of j so the click listener keeps this tile's position after the
					// loop moves on.
					final int counter=j;
					
					// transparent overlay catching taps over the thumbnail
					TextView tv=new TextView(getActivity());
					// The overlay shares the WebView's size and is added after it, so it sits on
					// top and takes the tap that the non-clickable WebView does not.
					tv.setLayoutParams(lpWV);
					tv.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							ApplicationInfo.selectedImageListIndex=counter;
							util.startFragment(ImageListFragment.this,new ImageDetailsFragment());

						}
					});
					rl.addView(tv);


					
					llMain.addView(ll);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			list.addView(llMain);
		}
	}
}
