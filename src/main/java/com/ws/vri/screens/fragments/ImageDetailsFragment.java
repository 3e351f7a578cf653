/*
 * Shows the images of ApplicationInfo.selectedImageList one page at a time in a ViewFlipper, where
 * each page is a WebView that wraps the image URL in a small HTML table. createList builds every
 * page up front and then advances to ApplicationInfo.selectedImageListIndex. From then on the
 * shared index field tracks the visible page, and only horizontal flings caught on a transparent
 * layer move it. A single tap writes index back to ApplicationInfo and opens ImageFullViewFragment
 * with that image's URL. The share control runs DownloadImageTask, which saves the current image
 * to a file and hands it to a share chooser.
 */
package com.ws.vri.screens.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.Image;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageDetailsFragment extends Fragment implements View.OnClickListener
{
	UtilClass util=UtilClass.getInstance();
	private View view;
	private int screenWidth,screenHeight;
	private GestureDetector imageGestureDetector;
	private TextView topHeading,topHeading2;
	Typeface typefacelbItalic;
	private TextView tvNameYear,tvName,tvImageIndex;
	
	/**
	 * Fling limits from GestureDetector, in pixels and pixels per second. A fling that drifts more
	 * than 150 vertically is ignored. To change page it must travel more than 70 horizontally at a
	 * horizontal speed above 100.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 150;
    private static final int SWIPE_MIN_DISTANCE = 70;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
     
	private Animation slideLeftOut;

	private Animation slideRightIn;
	private Animation slideRightOut;

	private Animation slideLeftIn;
	private ViewFlipper vf;
	/**
	 * Zero-based position of the visible page in selectedImageList. Every change is paired with
	 * showNext or showPrevious so the label and the flipper's displayed child stay in step.
	 */
	private int index=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.image_details, container, false);
		
		// disable sliding-menu touch on this screen
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");

		tvImageIndex=(TextView) view.findViewById(R.id.tvImageIndex);
		tvNameYear=(TextView) view.findViewById(R.id.tvNameYear);
		tvName=(TextView) view.findViewById(R.id.tvName);
		topHeading=(TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.image_gallery));
		topHeading.setTypeface(typefacelbItalic);
		topHeading2=(TextView) view.findViewById(R.id.txt_topHeading2);
		topHeading2.setTypeface(typefacelbItalic);
		

		LinearLayout ivShare=(LinearLayout)view.findViewById(R.id.llShareContainer);
		ivShare.setVisibility(View.VISIBLE);
		ivShare.setOnClickListener(ImageDetailsFragment.this);

		ImageView btn_back=(ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(ImageDetailsFragment.this);

		slideLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.in_left);
		slideLeftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.out_left);

		slideRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.in_right);
		slideRightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.out_right);

		// Feeds touches from the transparent layer to onFling for paging and to
		// onSingleTapConfirmed for the full view.
		imageGestureDetector=new GestureDetector(new ImageGestureDetector());
		TextView tvLayer=(TextView)view.findViewById(R.id.tvLayer);
		tvLayer.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// The default onDown is not handled, so ACTION_DOWN makes this return true, which
				// keeps the rest of the gesture coming to this layer. A handled fling returns
				// false.
				if(imageGestureDetector.onTouchEvent(event))
				{
					return false;
				}
				return true;

			}
		});
		
		// Must run before createList, which sizes every page from screenHeight.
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
	 * gives 20, and fractions are cut off by the int cast.
	 */
	public int IntegertoDIP(int value)
	{
		int dpValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getActivity().getResources().getDisplayMetrics());
		return dpValue;
	}

	private void createList()
	{
		vf=(ViewFlipper) view.findViewById(R.id.vf);

		// Each page is half as wide as it is tall. For example, a screen height of 1280 gives
		// pages 1140 pixels high and 570 wide.
		int height=screenHeight-140;
		int width=height/2;

		index=0;
		// Labels are filled before any page exists; setImageIndex returns early if the list is
		// null.
		setImageIndex();
		if(ApplicationInfo.selectedImageList!=null)
		{
			for (int i=0;i<ApplicationInfo.selectedImageList.size();i++) 
			{
				LinearLayout.LayoutParams lpLL=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

				LinearLayout ll=new LinearLayout(getActivity());
				ll.setLayoutParams(lpLL);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setBackgroundColor(Color.parseColor("#00000000"));
				ll.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams lpWV=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lpWV.width=width;
				lpWV.height=height;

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
				String name=ApplicationInfo.selectedImageList.get(i).imageurl;
				// A missing URL, or the literal text "null", falls back to the bundled asset image
				// so the page is never empty.
				if(name==null || "null".equals(name))
				{
					name="file:///android_asset/android.png";
				}

				String html="<body style='margin:0;padding:0;' width='100%' height='100%' align='center' ><table width='100%' height='100%' align='center'>" +
						"<tr width='100%' height='100%' align='center'><td width='100%' height='100%' align='center'><img src='"+name+"' align='center'/></td></tr></table></body>";

				webView.loadDataWithBaseURL(path, html, "text/html", "utf-8","");

				ll.addView(webView);
				vf.addView(ll);
			}
			
			// Skips ahead to the image chosen on the list screen. No in or out animation has been
			// set yet, so the jump is not animated. For example, selectedImageListIndex 3 calls
			// showNext three times and leaves the label at "4 of N".
			for (int k = 0; k < ApplicationInfo.selectedImageListIndex; k++)
			{
				index++;
				vf.showNext();
				setImageIndex();
			}
		}
	}

	private void setImageIndex() 
	{
		// Guards the first call from createList and any index past the end. The label is left
		// unchanged in those cases.
		if(ApplicationInfo.selectedImageList==null || (index>=ApplicationInfo.selectedImageList.size()))
		{
			return;
		}
		Image image=ApplicationInfo.selectedImageList.get(index);
		// The label is 1-based; for example, index 2 in a list of 5 reads "3 of 5".
		tvImageIndex.setText((index+1) +" of "+ApplicationInfo.selectedImageList.size());
		tvNameYear.setText(image.imagetitle);
		tvName.setText(ApplicationInfo.selectedImageListHeader);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			((Main_Sliding)getActivity()).onBackPressed();
			break;
			
		case R.id.llShareContainer:
			if(ApplicationInfo.selectedImageList!=null)
			{
				// Shares whichever image is on screen now, as given by index.
				new DownloadImageTask(ApplicationInfo.selectedImageList.get(index).imageurl).execute("");
			}
			break;

		default:
			break;
		}
		
	}
	
	private class ImageGestureDetector extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			// A mostly vertical fling, for example 200 pixels of drift, is not treated as paging.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
			try 
			{
				// A leftward drag moves forward. For example, a start x of 400 and end x of 300
				// gives 100, which is over 70, so the next image is shown if the speed is high
				// enough.
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					// Stops at the last page; the flipper would otherwise wrap around and lose
					// step with index.
					if(index>=ApplicationInfo.selectedImageList.size()-1)
					{
						return false;
					}
					index++;

					// The current page leaves to the left and the next enters from the right; the
					// backward branch mirrors this.
					vf.setOutAnimation(slideLeftOut);
					vf.setInAnimation(slideRightIn);

					vf.showNext();
					setImageIndex();
				}
				else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
				{
					if(index<=0)
					{
						return false;
					}
					index--;

					vf.setOutAnimation(slideRightOut);
					vf.setInAnimation(slideLeftIn);

					vf.showPrevious();
					setImageIndex();
				}           
			} catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Returns true even when neither direction matched, so the touch listener returns
			// false for any fling that passes the vertical check.
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) 
		{
			// Stores the position so the next createList of this screen starts on the same page.
			ApplicationInfo.selectedImageListIndex=index;
			Bundle bnd= new Bundle();
			// String concatenation turns a null imageurl into the text "null" rather than a null
			// argument.
			bnd.putString("URL",""+ApplicationInfo.selectedImageList.get(index).imageurl);
			util.startFragment(ImageDetailsFragment.this,new ImageFullViewFragment(),bnd);
			
			return false;
		}
		
		
	}
	
	/**
	 * Sends the saved file as an image stream with an empty text extra. The read grant lets the
	 * receiving app open the URI.
	 */
	private void shareImage(String imagePath)
	{
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "send"));
	}
	
	/**
	 * Downloads the image to the app's directory, then offers it through a share chooser.
	 * Cancelling the dialog sets interrupted, as a failed download does. The download keeps
	 * running, and its result is deleted afterwards instead of shared.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, String>
	{
		private ProgressDialog progressDialog=null;
		private String imageUrl;
		/**
		 * Set by the dialog's cancel listener on the UI thread or by the catch block in the
		 * background. onPostExecute reads it to choose between deleting and sharing.
		 */
		private boolean interrupted=false;
		private String imagePath;

		
		public DownloadImageTask(String imageUrl) 
		{
			this.imageUrl=imageUrl;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Reset before the dialog appears, so only a cancel or a failure from this run counts.
			interrupted=false;
			
			progressDialog=new ProgressDialog(getActivity());
			// Cancelable, so the back key dismisses the dialog and fires the cancel listener
			// below.
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle("Please wait...");
			progressDialog.setMessage("Getting Image");
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					interrupted=true;
				}
			});
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
		         // The file name is the text after the last slash; for example, ".../photos/b.jpg"
		         // gives "b.jpg". A URL without a slash keeps its whole text.
		         String filename=imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		         imagePath=UtilClass.getVRIDirectoryPath()+filename;
		         File file=new File(imagePath);
		         // Removes any earlier copy so that an old file under the same name is not shared.
		         if(file.exists())file.delete();
		         
		         URL url = new URL(imageUrl);
		         URLConnection ucon = url.openConnection();
		         InputStream inputStream = null;
		         HttpURLConnection httpConn = (HttpURLConnection)ucon;
		         httpConn.setRequestMethod("GET");
		         httpConn.connect();

		         if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) 
		         {
		            inputStream = httpConn.getInputStream();
		         }

		         FileOutputStream fos = new FileOutputStream(file);
		         // Copies the stream in chunks of up to 1 MiB.
		         int totalSize = 1024*1024;        
		         byte[] buffer = new byte[totalSize];
		         int byteRead = 0;

		         while ((byteRead = inputStream.read(buffer)) != -1)
		         {
		             fos.write(buffer, 0, byteRead);
		         }
		        
		         fos.close();
			}
		    catch(Exception e)
		    {
		        e.printStackTrace();
		        // A failed download is dropped like a cancelled one
		        interrupted=true;
		    }
			// The result is unused; onPostExecute works from the imagePath and interrupted fields
			// instead.
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			// imagePath stays null only if building the path failed. A cancelled or failed download
			// has its partial or complete file deleted.
			if(interrupted || imagePath==null)
			{
				if(imagePath!=null)
				{
					File file=new File(imagePath);
					if(file.exists())
					{
						file.delete();
					}
				}
			}
			else
			{
				shareImage(imagePath);
				
			}
		}
	}
}
