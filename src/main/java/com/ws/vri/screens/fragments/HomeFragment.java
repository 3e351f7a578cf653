/*
 * Builds a home screen showing up to three news items, three videos from the first video category
 * and three audio items, each in a swipeable ViewFlipper with a row of dots, plus up to five image
 * thumbnails from all image categories. All content comes from static lists in ApplicationInfo.
 * When those four lists are already filled, the sections are built at once. Otherwise HomeTask
 * runs a chain of fetches (news, then videos, then audio, then images), each task starting the
 * next from onPostExecute, and only the last one builds the sections. Each section's gesture
 * listener reads and updates that section's current index, while loadingTask lets onDestroyView
 * reach the dialog of whichever task runs.
 */
package com.ws.vri.screens.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.Audio;
import com.ws.vri.models.Image;
import com.ws.vri.models.ImageCategory;
import com.ws.vri.models.News;
import com.ws.vri.models.Video;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.ParsingClass;
import com.ws.vri.utils.UtilClass;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Shared helper whose startFragment call opens every other screen reached from here.
	 */
	UtilClass util						= UtilClass.getInstance();
	/**
	 * Assigned only when a fetch chain begins, just before the first HomeTask runs, because
	 * doInBackground calls it for every fetch.
	 */
	private ParsingClass parsingClass	= null;
	private boolean isViewCreated 		= false;
	
	/**
	 * Each indicator row holds one dot per flipper child, added in the same order, so
	 * changePageIndicator can use a flipper index directly as a dot index.
	 */
	private LinearLayout llNewsPageIndicator, llVideosPageIndicator, llAudioPageIndicator, llImageList;
	private ViewFlipper viewFlipperNews, viewFlipperVideos, viewFlipperAudio;
	private GestureDetector newsGestureDetector, videosGestureDetector, audioGestureDetector;
	
	private TextView tvNewsLayer, tvVideosLayer, tvAudioLayer;
	private TextView tvAboutUsDesc;
	
	//Label& Text Font
	Typeface typefacelb,typefacelbBold,typefacelbItalic;
	
	/**
	 * A left swipe pairs slideLeftOut with slideRightIn, and a right swipe pairs slideRightOut
	 * with slideLeftIn, so the old and new items move the same way.
	 */
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	
	/**
	 * Number of items placed in each flipper, capped at three and recomputed by each create*Part
	 * call. The fling handlers use it as the upper bound of the index; for example, five news
	 * items give 3, so newsIndex runs from 0 to 2.
	 */
	private int maxCounterNews		= 0;
	private int maxCounterVideos	= 0;
	private int maxCounterAudios	= 0;
	
	/**
	 * Index of the item each flipper shows. These are fields of the fragment, not of its view, so
	 * when the view is built again the create*Part methods select the same dot and child.
	 */
	private int newsIndex	= 0;
	private int audioIndex	= 0;
	private int videosIndex	= 0;
	
	/**
	 * Fling thresholds, compared with MotionEvent pixel coordinates and pixel-per-second
	 * velocities. A move from x=300 to x=200 with 40 pixels of vertical drift counts as a left
	 * swipe: 100 exceeds 70 and 40 stays within 150, provided the speed tops 100.
	 */
	private static final int SWIPE_MIN_DISTANCE 			= 70;
	private static final int SWIPE_MAX_OFF_PATH 			= 150;
	private static final int SWIPE_THRESHOLD_VELOCITY 		= 100;
	
	/**
	 * Selects which list a HomeTask fetches into ApplicationInfo and which step of the chain
	 * follows it.
	 */
	private final static int TYPE_NEWS 		= 0;
	private final static int TYPE_VIDEO 	= 1;
	private final static int TYPE_AUDIO 	= 2;
	private final static int TYPE_IMAGE 	= 3;
	private final static int TYPE_ABOUTUS 	= 4;
	
	/**
	 * The task of the chain that runs now, whose dialog goes with this view.
	 */
	private HomeTask loadingTask			= null;
	
	/**
	 * Inflates the layout, wires the menu button and the section headers, and stores the views
	 * that onActivityCreated and the create*Part methods later fill.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		isViewCreated 						= false;
		View view 							= inflater.inflate(R.layout.home, container, false);
		ImageView btn_sliding 				= (ImageView)view.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);
	    btn_sliding.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((Main_Sliding)getActivity()).sm.toggle();										
			}
	    });
	    ((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	    
	    //READ THE FONT'S FROM ASSETS
	    typefacelb =Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville.otf");
        // Each create*Part method sets typefacelb on its item headers, so the faces must be loaded
        // before any section is built.
        typefacelbBold =Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Bold.otf");
        typefacelbItalic =Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");
	    
	    TextView tvAboutUsHeader = (TextView)view.findViewById(R.id.tv_home_aboutus);
	    // The bold face is requested with the ITALIC style on top.
	    tvAboutUsHeader.setTypeface(typefacelbBold, Typeface.ITALIC);
	    
	    llNewsPageIndicator 	= (LinearLayout)view.findViewById(R.id.llNewPageIndicator);
	    viewFlipperNews 		= (ViewFlipper)view.findViewById(R.id.vfNews);
	    llVideosPageIndicator 	= (LinearLayout)view.findViewById(R.id.llVideoPageIndicator);
	    viewFlipperVideos 		= (ViewFlipper)view.findViewById(R.id.vfVideos);
	    llAudioPageIndicator 	= (LinearLayout)view.findViewById(R.id.llAudioPageIndicator);
	    viewFlipperAudio 		= (ViewFlipper)view.findViewById(R.id.vfAudio);
	    llImageList				= (LinearLayout)view.findViewById(R.id.llImageList);
	    tvNewsLayer 			= (TextView)view.findViewById(R.id.tvNewsLayer);
	    tvVideosLayer 			= (TextView)view.findViewById(R.id.tvVideosLayer);
	    tvAudioLayer 			= (TextView)view.findViewById(R.id.tvAudioLayer);
	    // Taps on the header rows and on the about container all go to onClick, which picks the
	    // screen by view id.
	    view.findViewById(R.id.rlNewsHeader).setOnClickListener(this);
	    view.findViewById(R.id.rlVideosHeader).setOnClickListener(this);
	    view.findViewById(R.id.rlAudiosHeader).setOnClickListener(this);
	    view.findViewById(R.id.rlImagesHeader).setOnClickListener(this);
	    view.findViewById(R.id.llAboutusContainer).setOnClickListener(this);
		return view;
	}

	/**
	 * Loads the animations and gesture detectors that the touch listeners depend on, then either
	 * builds the sections from the cached lists or starts the fetch chain.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		slideLeftIn		= AnimationUtils.loadAnimation(getActivity(), R.anim.in_left);
		slideLeftOut	= AnimationUtils.loadAnimation(getActivity(), R.anim.out_left);
		slideRightIn	= AnimationUtils.loadAnimation(getActivity(), R.anim.in_right);
		slideRightOut	= AnimationUtils.loadAnimation(getActivity(), R.anim.out_right);
		
		// One detector per section, each wrapping a listener that moves only its own flipper and
		// index.
		newsGestureDetector 		= new GestureDetector(new NewsGestureDetector());
		videosGestureDetector 		= new GestureDetector(new VideosGestureDetector());
		audioGestureDetector 		= new GestureDetector(new AudioGestureDetector());
		
		// Every touch on the layer over the news flipper is passed to its detector, which turns it
		// into onFling and onSingleTapConfirmed calls.
		tvNewsLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				if (newsGestureDetector.onTouchEvent(event)) 
					return false;
				else 
					return true;
			}
		});
		
		tvVideosLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				if (videosGestureDetector.onTouchEvent(event)) 
					return false;
				else 
					return true;
			}
		});
		
		tvAudioLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				if (audioGestureDetector.onTouchEvent(event)) 
					return false;
				else 
					return true;
			}
		});
		
		// All four lists must be present to skip loading. If any one is null, the whole chain runs
		// and replaces all four; for example, cached news with no images still leads to four
		// fetches.
		if (
				ApplicationInfo.newsList != null && 
				ApplicationInfo.videoCategoryList != null && 
				ApplicationInfo.audioList != null && 
				ApplicationInfo.imageCategoryList != null
					) {
			createNewsPart();
			createVideosPart();
			createAudioPart();
			createImagePart();
		}
		else {
			// Without a network connection nothing is fetched or built, so the sections stay
			// empty.
			if (UtilClass.isNetworkAvailable(getActivity())) {
				parsingClass = ParsingClass.getInstance();
				// Only the first task is started here; each later step is started by the
				// onPostExecute of the one before it.
				new HomeTask(TYPE_NEWS, "Getting News & Updates", getActivity()).execute("");
			}
			else {
				UtilClass.showNetworkNotAvailableDialog(getActivity());
			}
		}
	}
	/**
	 * A loading dialog still showing is dismissed before its activity goes; the chain goes on
	 * without dialogs.
	 */
	@Override
	public void onDestroyView() {
		// Clearing the field also makes the task's own dismiss call in onPostExecute skip, since
		// that call checks for null.
		if (loadingTask != null && loadingTask.progressDialog != null) {
			loadingTask.progressDialog.dismiss();
			loadingTask.progressDialog = null;
		}
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		// Each header opens its section's full screen, and the about container opens
		// AboutUsFragment.
		switch (v.getId()) {
		case R.id.llAboutusContainer:
			util.startFragment(this, new AboutUsFragment());
			break;
		case R.id.rlNewsHeader:
			util.startFragment(this, new NewsFragment());
			break;
		case R.id.rlVideosHeader:
			util.startFragment(this, new VideosFragment());
			break;
		case R.id.rlAudiosHeader:
			util.startFragment(this, new AudiosFragment());
			break;
		case R.id.rlImagesHeader:
			util.startFragment(this, new Image_GalleryFragment());
			break;
		}
	}
	
	private void createAboutUsPart() {
		if (ApplicationInfo.aboutusList != null) {
			ApplicationInfo.aboutusList.size();
		}
	}

	/**
	 * Fills the news flipper with the first few news items, each shown as an image in a WebView
	 * with its header and title, and adds a matching dot for each. Any exception is printed, and
	 * the items added before it stay in place.
	 */
	private void createNewsPart() {
		try {
			maxCounterNews 		= 0;
		
			if (ApplicationInfo.newsList != null) {
				// Caps the count at three; a list of 2 gives 2 and a list of 7 gives 3.
				if(ApplicationInfo.newsList.size() <= 3)
					maxCounterNews 	= ApplicationInfo.newsList.size();
				else
					maxCounterNews 	= 3;
			}
			// getActivity is null once the fragment has left its activity, for example when the
			// chain finishes after the user has moved on. In that case nothing is built.
			if (getActivity()!= null) {
				for (int i = 0; i < maxCounterNews; i++) {
					News info = ApplicationInfo.newsList.get(i);
					if (info != null) {
						LayoutInflater inflater 	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view 					= inflater.inflate(R.layout.item_home_news, null);
						WebView image				= (WebView)view.findViewById(R.id.WebView);
						// These settings make the WebView act as a static picture: no zoom, no
						// scrollbars, no clicks, and a fully transparent background so the layout
						// shows through.
						image.getSettings().setLoadWithOverviewMode( true );
						image.getSettings().setUseWideViewPort( false );
						image.getSettings().setBuiltInZoomControls(false);
						image.setVerticalScrollBarEnabled(false);
						image.setScrollbarFadingEnabled(false);
						image.setScrollContainer(false);
						image.setClickable( false );
						image.setBackgroundColor(Color.parseColor("#00000000"));
						String baseURL 	= "";
						String mime 	= "text/html";
						String encoding = "utf-8";
						// The news link is used as the picture source. A null link or the literal
						// text "null" falls back to a bundled asset.
						String imgUrl 	= info.link;
						if (imgUrl == null || "null".equals(imgUrl)) {
							imgUrl 	= "file:///android_asset/bg_newstmb.png";
						}
						// The picture is stretched to the full width and height of the WebView
						// with no page margin; imgUrl is placed into the src attribute as it is.
						String html 	= "<body style='margin:0;padding:0;' ><img src='"+imgUrl+"' width='100%' height='100%' /></body>";
						// An empty base URL and an empty history URL are passed, so the image
						// source has to be an absolute URL.
						image.loadDataWithBaseURL(baseURL, html, mime, encoding, "");
						
						TextView tvHeader = (TextView)view.findViewById(R.id.tvHeader);
						TextView tvDesc = (TextView)view.findViewById(R.id.tvDesc);
						tvHeader.setText(info.header);
						tvDesc.setText(info.title);
						tvHeader.setTypeface(typefacelb);
						
						viewFlipperNews.addView(view);
						// The dot starts selected only when its position equals newsIndex; for
						// example, with newsIndex 1 the second dot is marked.
						llNewsPageIndicator.addView(createPageIndicator(i, newsIndex));
					}
				}
				// Restores the saved position only when that child exists; otherwise the flipper
				// stays on its first child.
				if (newsIndex < viewFlipperNews.getChildCount())
					viewFlipperNews.setDisplayedChild(newsIndex);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
/**
 * Builds the video flipper in the same way as the news one, but takes videos only from the first
 * video category. It shows a thumbnail, the name, the category and the duration of each video.
 */
private void createVideosPart() {
	try {
		maxCounterVideos 		= 0;
	
		ArrayList<Video> videoList = null;
		if (ApplicationInfo.videoCategoryList != null) {
			if (ApplicationInfo.videoCategoryList.size() > 0) {
				// Only category 0 feeds the home screen; the other categories are not read here.
				videoList = ApplicationInfo.videoCategoryList.get(0).videoArraylist;
				if (videoList != null) {
					if(videoList.size() <= 3)
						maxCounterVideos 	= videoList.size();
					else
						maxCounterVideos 	= 3;
				}
			}
		}
		if (getActivity()!= null) {
			// The loop runs only when maxCounterVideos is above zero, which happens only after
			// videoList has been set.
			for (int i = 0; i < maxCounterVideos; i++) {
				Video info = videoList.get(i);
				if (info != null) {
					LayoutInflater inflater 	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view 					= inflater.inflate(R.layout.item_home_videos, null);
					WebView image				= (WebView)view.findViewById(R.id.WebView);
					image.getSettings().setLoadWithOverviewMode( true );
					image.getSettings().setUseWideViewPort( false );
					image.getSettings().setBuiltInZoomControls(false);
					image.setVerticalScrollBarEnabled(false);
					image.setScrollbarFadingEnabled(false);
					image.setScrollContainer(false);
					image.setClickable( false );
					image.setBackgroundColor(Color.parseColor("#00000000"));
					String baseURL 	= "";
					String mime 	= "text/html";
					String encoding = "utf-8";
					// A null thumbnail URL or the text "null" falls back to a bundled asset.
					String imgUrl 	= info.thumbnailUrl;
					if (imgUrl == null || "null".equals(imgUrl))
						imgUrl 	= "file:///android_asset/android.png";
					String html 	= "<body style='margin:0;padding:0;' ><img src='"+imgUrl+"' width='100%' height='100%' /></body>";
					image.loadDataWithBaseURL(baseURL, html, mime, encoding, "");
					
					TextView tvHeader = (TextView)view.findViewById(R.id.tvHeader);
					TextView tvDesc = (TextView)view.findViewById(R.id.tvDesc);
					TextView tvHint = (TextView)view.findViewById(R.id.tv);
					tvHeader.setText(info.name);
					tvHeader.setTypeface(typefacelb);
					
					tvDesc.setText(info.category);
					tvHint.setText(info.duration);
					
					viewFlipperVideos.addView(view);
					llVideosPageIndicator.addView(createPageIndicator(i, videosIndex));
				}
			}
			if (videosIndex < viewFlipperVideos.getChildCount()) {
				viewFlipperVideos.setDisplayedChild(videosIndex);
			}
		}
	}
	catch (Exception ex) {
		ex.printStackTrace();
	}
}

/**
 * Builds the audio flipper in the same way as the others, using the same play icon for every item
 * and showing the name, language and duration.
 */
private void createAudioPart() {
	try {
		maxCounterAudios 		= 0;
	
		if (ApplicationInfo.audioList != null) {
			if(ApplicationInfo.audioList.size() <= 3)
				maxCounterAudios 	= ApplicationInfo.audioList.size();
			else
				maxCounterAudios 	= 3;
		}
		if (getActivity()!= null) {
			for (int i = 0; i < maxCounterAudios; i++) {
				Audio audio = ApplicationInfo.audioList.get(i);
				if (audio != null) {
					LayoutInflater inflater 	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view 					= inflater.inflate(R.layout.item_home_audio, null);
					WebView image				= (WebView)view.findViewById(R.id.WebView);
					image.getSettings().setLoadWithOverviewMode( true );
					image.getSettings().setUseWideViewPort( false );
					image.getSettings().setBuiltInZoomControls(false);
					image.setVerticalScrollBarEnabled(false);
					image.setScrollbarFadingEnabled(false);
					image.setScrollContainer(false);
					image.setClickable( false );
					image.setBackgroundColor(Color.parseColor("#00000000"));
					String baseURL 	= "";
					String mime 	= "text/html";
					String encoding = "utf-8";
					// Audio items have no picture of their own, so the bundled play icon is always
					// used.
					String imgUrl 	= "file:///android_asset/play_blue_icon.png";
					String html 	= "<body style='margin:0;padding:0;' ><img src='"+imgUrl+"' width='100%' height='100%' /></body>";
					image.loadDataWithBaseURL(baseURL, html, mime, encoding, "");
					
					TextView tvHeader = (TextView)view.findViewById(R.id.tvHeader);
					TextView tvDesc = (TextView)view.findViewById(R.id.tvDesc);
					TextView tvHint = (TextView)view.findViewById(R.id.tv);
					tvHeader.setText(audio.AudioName);
					tvHeader.setTypeface(typefacelb);
					
					tvDesc.setText(audio.AudioLanguage);
					tvHint.setText(audio.AudioDuration);
					
					viewFlipperAudio.addView(view);
					llAudioPageIndicator.addView(createPageIndicator(i, audioIndex));
				}
			}
			if (audioIndex < viewFlipperAudio.getChildCount()) {
				viewFlipperAudio.setDisplayedChild(audioIndex);
			}
		}
	}
	catch (Exception ex) {
		ex.printStackTrace();
	}
}
	
	/**
	 * Adds thumbnails for the first five images found, walking the categories in order and taking
	 * images across category boundaries. Categories with 3 and 4 images yield all 3 from the first
	 * and 2 from the second. A null category, null list or null image is skipped and does not
	 * count.
	 */
	private void createImagePart() {
		try {
			int counter = 0;
			if (getActivity()!= null) {
				if (ApplicationInfo.imageCategoryList != null) {
					// The counter check in both loops stops the outer walk as well once five
					// images are placed.
					for(int i = 0; i < ApplicationInfo.imageCategoryList.size() && counter < 5; i++) {
						ImageCategory imgCat = ApplicationInfo.imageCategoryList.get(i);
						if (imgCat != null) {
							if (imgCat.imageArraylist != null) {
								for (int j = 0; j < imgCat.imageArraylist.size() && counter < 5; j++) {
									Image image = imgCat.imageArraylist.get(j);
									if (image != null) {
										LayoutInflater inflater 	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										View view 					= inflater.inflate(R.layout.item_home_image, null);
										WebView webview				= (WebView)view.findViewById(R.id.WebView);
										webview.getSettings().setLoadWithOverviewMode( true );
										webview.getSettings().setUseWideViewPort( false );
										webview.getSettings().setBuiltInZoomControls(false);
										webview.setVerticalScrollBarEnabled(false);
										webview.setScrollbarFadingEnabled(false);
										webview.setScrollContainer(false);
										webview.setClickable( false );
										webview.setBackgroundColor(Color.parseColor("#00000000"));
										String baseURL 	= "";
										String mime 	= "text/html";
										String encoding = "utf-8";
										// Only a null thumbnail falls back to the full-size image
										// URL.
										String imgUrl 	= image.thumburl;
										if (imgUrl == null)
											imgUrl 		= image.imageurl;
										String html 	= "<body style='margin:0;padding:0;' ><img src='"+imgUrl+"' width='100%' height='100%' /></body>";
										webview.loadDataWithBaseURL(baseURL, html, mime, encoding, "");
										
										// Final copies let the click listener remember this
										// image's category and its position within that category's
										// list.
										final int finalJ = j;
										final ImageCategory finalImgCat = imgCat;
										TextView tv = (TextView)view.findViewById(R.id.tv);
										tv.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// The tap hands the category's image list, its name
												// and the position of this image in it to
												// ImageDetailsFragment through static fields on
												// ApplicationInfo.
												ApplicationInfo.selectedImageList 			= finalImgCat.imageArraylist;
												ApplicationInfo.selectedImageListHeader 	= finalImgCat.category;
												ApplicationInfo.selectedImageListIndex 		= finalJ;
												util.startFragment(HomeFragment.this, new ImageDetailsFragment());
												
											}
										});
										llImageList.addView(view);
										counter++;
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Makes one 8 by 8 pixel dot with 10 pixels on each side. It gets the selected background when
	 * its position i equals the current index.
	 */
	private TextView createPageIndicator(int i, int index) {
		LinearLayout.LayoutParams lpTV = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT, 
												LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTV.width 			= 8;
		lpTV.height 		= 8;
		lpTV.leftMargin 	= 10;
		lpTV.rightMargin 	= 10;
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(lpTV);
		if (i == index)
			tv.setBackgroundResource(R.drawable.background_page_indicator_selected);
		else
			tv.setBackgroundResource(R.drawable.background_page_indicator_unselected);
		return tv;
	}
	
	/**
	 * Repaints every dot in the row so that only the one at index is selected, which assumes every
	 * child of ll is a TextView.
	 */
	private void changePageIndicator(LinearLayout ll, int index) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			TextView tv = (TextView)ll.getChildAt(i);
			if (i == index)
				tv.setBackgroundResource(R.drawable.background_page_indicator_selected);
			else
				tv.setBackgroundResource(R.drawable.background_page_indicator_unselected);
		}
	}
	
	/**
	 * Moves the news flipper one item per horizontal fling and opens the shown news item on a
	 * single tap.
	 */
	private class NewsGestureDetector extends GestureDetector.SimpleOnGestureListener {
		 
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
								float velocityX, float velocityY) {
			
			// A fling that drifts more than 150 pixels vertically is treated as a scroll, not a
			// swipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			try {
				// To Left
				if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Stops at the last item without wrapping around; with three items the index
					// never passes 2.
					if (newsIndex < maxCounterNews - 1) {
						newsIndex++;
						viewFlipperNews.setOutAnimation(slideLeftOut);
						viewFlipperNews.setInAnimation(slideRightIn);
						viewFlipperNews.showNext();
						changePageIndicator(llNewsPageIndicator, newsIndex);
					}
					else
						return false;
				}
				// To Right
				else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Stops at the first item; a right swipe at index 0 does nothing.
					if (newsIndex > 0) {
						newsIndex--;
						viewFlipperNews.setOutAnimation(slideRightOut);
						viewFlipperNews.setInAnimation(slideLeftIn);
						viewFlipperNews.showPrevious();
						changePageIndicator(llNewsPageIndicator, newsIndex);
					}
					else
						return false;
				}
			} 
			catch (Exception ex) {ex.printStackTrace();}
			
			// Also reached when the fling was too short or too slow in either direction.
			return true;
		}  
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Opens the details screen for the news item at newsIndex, passing its header and
			// content as strings; concatenating with "" turns a null into the text "null".
			if(ApplicationInfo.newsList!=null && newsIndex>-1
					&& newsIndex<ApplicationInfo.newsList.size()){
				News news = ApplicationInfo.newsList.get(newsIndex);
				
				
				Bundle bnd = new Bundle();
				bnd.putString("HEADER", ""+news.header);
				bnd.putString("HTML", ""+news.content);
				util.startFragment(HomeFragment.this, new NewsDetailsFragment(),bnd);
		    }

		return false;
		}
			
	}
	/**
	 * Moves the video flipper on flings and starts playback of the shown video on a single tap.
	 */
	private class VideosGestureDetector extends GestureDetector.SimpleOnGestureListener {
		 
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
								float velocityX, float velocityY) {
			
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			try {
				// To Left
				if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (videosIndex < maxCounterVideos - 1) {
						videosIndex++;
						viewFlipperVideos.setOutAnimation(slideLeftOut);
						viewFlipperVideos.setInAnimation(slideRightIn);
						viewFlipperVideos.showNext();
						changePageIndicator(llVideosPageIndicator, videosIndex);
					}
					else
						return false;
				}
				// To Right
				else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (videosIndex > 0) {
						videosIndex--;
						viewFlipperVideos.setOutAnimation(slideRightOut);
						viewFlipperVideos.setInAnimation(slideLeftIn);
						viewFlipperVideos.showPrevious();
						changePageIndicator(llVideosPageIndicator, videosIndex);
					}
					else
						return false;
				}
			} 
			catch (Exception ex) {ex.printStackTrace();}
			
			return true;
		}  
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (ApplicationInfo.videoCategoryList != null) {
				if (ApplicationInfo.videoCategoryList.size() > 0) {
					ArrayList<Video> videoList = ApplicationInfo.videoCategoryList.get(0).videoArraylist;
					if (videoList != null && videoList.size() > 0) {
						// videosIndex never reaches maxCounterVideos, and that count never exceeds
						// the list size, so this index stays inside the list.
						Video video = videoList.get(videosIndex);
						if (video != null) {
							if (video.videoUrl != null && video.videoUrl.trim().length() > 0) {
								// Asks any app that can handle a video MIME type to play the URL;
								// a blank URL opens nothing.
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(video.videoUrl), "video/*");
								startActivity(intent);
							}
							
						}
					}
				}
			}
			return true;
		}
    }
	/**
	 * Moves the audio flipper on flings and opens the audio screen for the shown item on a single
	 * tap.
	 */
	private class AudioGestureDetector extends GestureDetector.SimpleOnGestureListener {
	 
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
								float velocityX, float velocityY) {
			
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			try {
				// To Left
				if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (audioIndex < maxCounterAudios - 1) {
						audioIndex++;
						viewFlipperAudio.setOutAnimation(slideLeftOut);
						viewFlipperAudio.setInAnimation(slideRightIn);
						viewFlipperAudio.showNext();
						changePageIndicator(llAudioPageIndicator, audioIndex);
					}
					else
						return false;
				}
				// To Right
				else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (audioIndex > 0) {
						audioIndex--;
						viewFlipperAudio.setOutAnimation(slideRightOut);
						viewFlipperAudio.setInAnimation(slideLeftIn);
						viewFlipperAudio.showPrevious();
						changePageIndicator(llAudioPageIndicator, audioIndex);
					}
					else
						return false;
				}
			} 
			catch (Exception ex) {ex.printStackTrace();}
			
			return true;
		}  
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (ApplicationInfo.audioList != null) {
				if (ApplicationInfo.audioList.size() > 0) {
					Audio audio = ApplicationInfo.audioList.get(audioIndex);
					if (audio != null) {
						if (audio.AudioUrl != null && audio.AudioUrl.trim().length() > 0) {
							// The choice is handed to AudiosFragment through static fields, and
							// playAudio is set together with selectedAudio.
							ApplicationInfo.playAudio = true;
	            			ApplicationInfo.selectedAudio = audio;
	            			util.startFragment(HomeFragment.this, new AudiosFragment());
						}
						
					}
				}
			}
			return true;
			
		}
	}
	/**
	 * Fetches one list, chosen by type, on a background thread, shows a dialog while it runs, and
	 * then starts the next step of the chain or builds the screen.
	 */
	private class HomeTask extends AsyncTask<String, Void, String> {
		/**
		 * Stays null when no activity was passed in, and is cleared after dismissal or by
		 * onDestroyView, so every use checks it first.
		 */
		private ProgressDialog progressDialog	= null;
		private boolean interrupted 			= false;
		private int type						= -1;
		private String message					= "";
		/**
		 * Taken from getActivity when the task is created, so a step started after the fragment
		 * has left its activity gets null and runs without a dialog.
		 */
		Activity activity;

		public HomeTask(int type, String message, Activity activity) {
			this.type = type;
			this.message = message;
			this.activity = activity;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread as each task starts, so loadingTask always points at the
			// running step of the chain.
			loadingTask = this;
			if (activity != null) {
				progressDialog = new ProgressDialog(activity);
			}
			if (progressDialog != null) {
				// A non-cancelable dialog is not dismissed by the back key; it closes only from
				// code.
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setTitle("Please wait...");
				progressDialog.setMessage(message);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						interrupted = true;
					}
				});
				progressDialog.show();
			}
		}
		/**
		 * Writes its result straight into the static ApplicationInfo list for its type, so the
		 * returned value carries nothing. An unknown type fetches nothing.
		 */
		@Override
		protected String doInBackground(String... params) {
			switch (type) {
			case TYPE_NEWS:
				ApplicationInfo.newsList = parsingClass.getNews(ApplicationInfo.URL_NEWS);
				break;
			case TYPE_VIDEO:
				ApplicationInfo.videoCategoryList = parsingClass.getVideos(ApplicationInfo.URL_VIDEOS);
				break;
			case TYPE_AUDIO:
				ApplicationInfo.audioList = parsingClass.getAudios(ApplicationInfo.URL_AUDIOS);
				break;
			case TYPE_IMAGE:
				ApplicationInfo.imageCategoryList = parsingClass.getImages(ApplicationInfo.URL_IMAGES);
				break;
			case TYPE_ABOUTUS:
				ApplicationInfo.aboutusList = parsingClass.getAboutUs(ApplicationInfo.URL_ABOUTUS);
				break;
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Each of the first three steps closes its own dialog before starting the next step.
			// Only the image step builds the screen, once all four lists have been fetched.
			switch (type) {
			case TYPE_NEWS:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// call next task, with no dialog once the fragment has left its activity
				new HomeTask(TYPE_VIDEO, "Getting Videos", getActivity()).execute("");
				break;
			case TYPE_VIDEO:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				new HomeTask(TYPE_AUDIO, "Getting Audios", getActivity()).execute("");
				break;
			case TYPE_AUDIO:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// call next task
				new HomeTask(TYPE_IMAGE, "Getting Images", getActivity()).execute("");
				break;
			case TYPE_IMAGE:
				// All four sections are built together, and each one builds nothing if the
				// fragment has no activity by now.
				createNewsPart();
				createVideosPart();
				createAudioPart();
				createImagePart();
				// The last dialog closes only after the sections are built, so it covers the time
				// spent building them.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			
			}
		}
	}
}
