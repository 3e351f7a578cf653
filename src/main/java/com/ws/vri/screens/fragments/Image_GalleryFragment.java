/*
 * Builds the image gallery screen, with one row per category in the shared
 * ApplicationInfo.imageCategoryList, each showing a thumbnail, the category name and a photo
 * count. When that list is still null, onCreateView starts an ImageGalleryTask and builds the rows
 * in its completion callback, but only if the fragment is still attached then. Otherwise it builds
 * them at once. Tapping a row stores the chosen category in ApplicationInfo static fields and
 * opens ImageListFragment, so the selection travels through those fields, not through fragment
 * arguments.
 */
package com.ws.vri.screens.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.ImageCategory;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.ImageGalleryTask;
import com.ws.vri.utils.UtilClass;

/**
 * Displays the list of ImageGallery
 */

public class Image_GalleryFragment extends Fragment {
	UtilClass util = UtilClass.getInstance();
	/**
	 * Kept as a field so createGalleryList, which may run later from the task callback, can find
	 * the list container in this layout.
	 */
	private View view;
	private TextView topHeading;
	Typeface typefacelbItalic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view =  inflater.inflate(R.layout.image_gallery,container, false);
		
		// For sliding activity menu
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The italic typeface is loaded from assets each time the view is created and is used only
		// for the heading.
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");

		//--- Top heading label
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.image_gallery));
		topHeading.setTypeface(typefacelbItalic);

		ImageView btn_sliding = (ImageView) view.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);
		// The menu button opens or closes the activity's sliding menu.
		btn_sliding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding)getActivity()).sm.toggle();
			}
		});

		//--- Checks whether Images are already fetched from server or not
		if(ApplicationInfo.imageCategoryList == null){
			// createGalleryList reads ApplicationInfo.imageCategoryList directly, so it relies on
			// that field being non-null by the time this callback runs.
			ImageGalleryTask imageGalleryTask = new ImageGalleryTask(getActivity(), new ImageGalleryTask.OnImageGalleryCompletionListener() {
				@Override
				public void onImageGalleryCompletion() {
					// The user may have left the gallery while it loaded
					if (isAdded())
						createGalleryList();
				}
			});
			imageGalleryTask.execute("");
		}else{
			// Data fetched earlier is reused, so returning to this screen does not download again.
			createGalleryList();
		}
		return view;
	}
	
	//--- Dynamically inflates List_Item and adds into main listings
	private void createGalleryList() {
		//--- Creates the main list for Image Gallery
		LinearLayout list = (LinearLayout) view.findViewById(R.id.list);

		// Rows are appended in list order, and an empty category list leaves the container empty.
		for (int i = 0; i < ApplicationInfo.imageCategoryList.size(); i++){
			final ImageCategory imageCategory = ApplicationInfo.imageCategoryList.get(i);
			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = li.inflate(R.layout.item_image_gallery, null);

			// The WebView serves only as an image frame. Scrolling, zoom and clicks are turned off
			// so the row behaves as a static picture.
			WebView webView = (WebView) vi.findViewById(R.id.WebView);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setScrollbarFadingEnabled(false);
			webView.setScrollContainer(false);
			webView.setClickable(false);
			// Zero alpha makes the WebView background transparent, so the row layout shows behind
			// the image.
			webView.setBackgroundColor(Color.parseColor("#00000000"));
			String mime = "text/html";
			String encoding = "utf-8";
			String url = "";
			// A category without images shows the placeholder
			String imgsrc = null;
			// The first image supplies the thumbnail. Its thumburl is used, or its imageurl when
			// thumburl is null.
			if(imageCategory.imageArraylist.size()>0)
			{
				imgsrc = imageCategory.imageArraylist.get(0).thumburl;
				if(imgsrc==null)
					imgsrc = imageCategory.imageArraylist.get(0).imageurl;
			}
			// A literal "null" string is treated as missing too. For example, a first image with
			// thumburl null and imageurl "null" gets the bundled asset.
			if(imgsrc==null || "null".equals(imgsrc))
				imgsrc = "file:///android_asset/android.png";
			// The image is stretched to 100% of the WebView's width and height, with no body
			// margin.
			String html = "<body style='margin:0;padding:0;' >" +
					"<img src='"+imgsrc+"' width='100%' height='100%' /></body>";
			webView.loadDataWithBaseURL(url, html, mime, encoding, "");

			final TextView tvName = (TextView) vi.findViewById(R.id.tvName);
			final TextView tvNoOfPhotos = (TextView) vi.findViewById(R.id.tvNoOfPhotos);
			tvName.setText(imageCategory.category);
			// The count is the category's total image count, so three images give "3 photos" and
			// an empty category gives "0 photos".
			tvNoOfPhotos.setText(""+imageCategory.imageArraylist.size()+" photos");

			//-- onclick of tvLayer redirect to Particular Category detail 
			TextView tvLayer =  (TextView) vi.findViewById(R.id.tvLayer);
			tvLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApplicationInfo.selectedImageListHeader = imageCategory.category;
					ApplicationInfo.selectedImageList = imageCategory.imageArraylist;
					// The shared fields are set before navigating, so the next screen sees the
					// tapped category.
					util.startFragment(Image_GalleryFragment.this, new ImageListFragment());

				}
			});

			//-- Adding parent layout for Image Gallery  
			list.addView(vi);
		}
	}
}
