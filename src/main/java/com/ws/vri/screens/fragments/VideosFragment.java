/*
 * Shows a searchable list of videos grouped by category, where picking a category in a slide-down
 * picker swaps the list, typing in the search field filters the current category by name, and
 * tapping a row hands the video URL to an external player. A row's icon starts
 * ImageDownloadService for downloadable videos, after checking free space and that the service is
 * not already running. The service reports back through a Messenger whose MessageHandler re-reads
 * download state from the database and redraws the list. arr_videoList holds the current category
 * and is the base for every search, while videoAdapter is the adapter last installed by
 * prepareList. onCreateView binds the views that every other method uses, so it must run first.
 */
package com.ws.vri.screens.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.Video;
import com.ws.vri.models.VideoCategory;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.DataBaseHandler;
import com.ws.vri.utils.ImageDownloadService;
import com.ws.vri.utils.UtilClass;
import com.ws.vri.utils.VideoTask;

import java.io.File;
import java.util.ArrayList;

public class VideosFragment extends Fragment implements View.OnClickListener
{
	private TextView topHeading;
	UtilClass util = UtilClass.getInstance();
	/**
	 * Videos of the currently chosen category; search results are built as new lists from it and
	 * never written back, so clearing the search restores the whole category.
	 */
	ArrayList<Video> arr_videoList = new ArrayList<Video>();
	RelativeLayout rlCategoryLayout;
	TextView txt_search;
	TextView txt_videoCategory;
	private Animation slideTopIn, slideTopOut;
	private Button btn_cancel;
	private ListView listCategory;
	private ListView listview;
	/**
	 * Folder for downloaded video files, shared by the row icon check and the download click; it
	 * keeps its initial value if directory setup throws.
	 */
	private String videoPath = "";
	/**
	 * MessageHandler refreshes this adapter, so it has to be the one listview currently shows;
	 * prepareList keeps the two in step.
	 */
	VideoAdapter videoAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.videos, container, false);
		((Main_Sliding) getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.videos));
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "font/LibreBaskerville-Italic.otf");
		topHeading.setTypeface(typeFace);
		
		try
		{
			// Downloaded files go in the app directory path with "video" appended, and the
			// directory is created here before any row checks for files in it.
			videoPath = UtilClass.getVRIDirectoryPath();
			videoPath = videoPath.concat("video");
			UtilClass.createDir(videoPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		ImageView btn_sliding = (ImageView) view.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);

		btn_sliding.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Main_Sliding) getActivity()).sm.toggle();
			}
		});
		
		slideTopIn = AnimationUtils.loadAnimation(getActivity(), R.anim.in_top);
		slideTopOut = AnimationUtils.loadAnimation(getActivity(), R.anim.out_top);
		
		rlCategoryLayout = (RelativeLayout) view.findViewById(R.id.rlCategoryContainer);
		rlCategoryLayout.setOnClickListener(this);
		listCategory = (ListView) view.findViewById(R.id.lv_category);
		view.findViewById(R.id.rlShowVideoCategory).setOnClickListener(this);
		view.findViewById(R.id.rlHideVideoCategory).setOnClickListener(this);
		txt_videoCategory =(TextView) view.findViewById(R.id.txt_videoCategory);
		
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		txt_search = (TextView) view.findViewById(R.id.edtxt_search);
		// Filters on every keystroke: a non-empty query keeps videos whose lowercased name
		// contains the lowercased query, so "intro" matches "Course Introduction"; empty text
		// shows the whole category.
		txt_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String str = s.toString();
				ArrayList<Video> tempList = new ArrayList<Video>();
				if (str != null && str.length() > 0)
				{
					str = str.toLowerCase();
					if (arr_videoList != null)
					{
						for (int i = 0; i < arr_videoList.size(); i++)
						{
							Video aVideo = arr_videoList.get(i);
							if (aVideo.name.toLowerCase().indexOf(str) > -1)
							{
								tempList.add(aVideo);
							}
						}
					}
				}
				else
				{
					tempList.addAll(arr_videoList);
				}
				// Each change builds a new adapter, which also reruns the database check in
				// VideoAdapter's constructor over the filtered videos.
				prepareList(tempList);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		// The category list is a static cache. When it is null, VideoTask fills it and its
		// completion callback runs createList and shows the list. Until then the list shows the
		// initial empty arr_videoList.
		if (ApplicationInfo.videoCategoryList != null)
		{
			createList();
		}
		else
		{
			// The listener calls prepareList after createList because createList only switches
			// arr_videoList and the picker, and the list view needs a new adapter to show the
			// first category.
			VideoTask videoTask = new VideoTask(getActivity(), new VideoTask.OnVideoCompletionListener()
			{
				
				@Override
				public void onVideoCompleted()
				{
					createList();
					prepareList(arr_videoList);
				}
			});
			videoTask.execute("");
		}
		
		listview = (ListView) view.findViewById(R.id.id_listview1);
		// listview must be bound before prepareList runs; when the cache was already filled this
		// shows the first category chosen by createList, otherwise the initial empty list.
		prepareList(arr_videoList);
		return view;
	}
	
	public boolean isCategoryContainerVisible()
	{
		// isShown is true only when the container and all of its ancestors are visible and
		// attached to a window.
		return rlCategoryLayout.isShown();
	}
	
	public void hideCategoryContainer()
	{
		rlCategoryLayout.setAnimation(slideTopOut);
		rlCategoryLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Defaults to the first category and fills the picker. It does nothing on a null or empty
	 * list, and then arr_videoList keeps its previous contents. It does not refresh listview;
	 * callers show arr_videoList with prepareList.
	 */
	void createList()
	{
		if (ApplicationInfo.videoCategoryList != null && ApplicationInfo.videoCategoryList.size() > 0)
		{
			if (ApplicationInfo.videoCategoryList.get(0)!= null)
			{
				arr_videoList = ApplicationInfo.videoCategoryList.get(0).videoArraylist;
				txt_videoCategory.setText(ApplicationInfo.videoCategoryList.get(0).category);
			}
			CategoryAdapter categoryAdapter = new CategoryAdapter(this, android.R.layout.simple_list_item_1, ApplicationInfo.videoCategoryList);
			listCategory.setAdapter(categoryAdapter);	
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The show and hide targets slide the picker in and out; cancel clears the search and
		// closes the keyboard.
		switch (v.getId())
		{
			case R.id.rlShowVideoCategory:
				rlCategoryLayout.setAnimation(slideTopIn);
				rlCategoryLayout.setVisibility(View.VISIBLE);
				break;
				
			case R.id.rlHideVideoCategory:
				rlCategoryLayout.setAnimation(slideTopOut);
				rlCategoryLayout.setVisibility(View.GONE);
				break;
				
			case R.id.btn_cancel:
				// Setting empty text fires the watcher's onTextChanged, which reloads the full
				// arr_videoList.
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_search.getWindowToken(), 0);
				break;

			default:
				break;
		}
	}
	
	/**
	 * The parameter shadows the field, so the list shown may be a filtered copy while
	 * arr_videoList keeps the full category; a fresh adapter is made on each call.
	 */
	void prepareList(ArrayList<Video> arr_videoList)
	{
		videoAdapter = new VideoAdapter(this, android.R.layout.simple_list_item_1, arr_videoList);
		listview.setAdapter(videoAdapter);	
		videoAdapter.notifyDataSetChanged();
		videoAdapter.notifyDataSetInvalidated();
	}
	
    private boolean isMyServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Allows one download at a time by looking for ImageDownloadService by class name among
        // the running services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (ImageDownloadService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
	
	
	/**
	 * Rows of the category picker; each shows a category name, blank when it is null or only
	 * whitespace, and tapping one makes that category current.
	 */
	class CategoryAdapter extends ArrayAdapter<VideoCategory> 
	{
		private Activity context;
		private Fragment fragment;
		private ArrayList<VideoCategory> objects;
		
		CategoryAdapter(Fragment fragment, int textViewResourceId, ArrayList<VideoCategory> list) 
		{
			super(fragment.getActivity(), textViewResourceId, list);
			objects = list;
			this.fragment = fragment;
			this.context = fragment.getActivity();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewholder;
			// The inflater is fetched on every call, while the ViewHolder saves the text view
			// lookup for recycled rows.
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) 
			{
				viewholder = new ViewHolder();
				convertView = li.inflate(R.layout.item_video_category, null);		
				viewholder.txtCategory = (TextView) convertView.findViewById(R.id.tvCategory);
				
				convertView.setTag(viewholder);
			} 
			else 
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			final VideoCategory vCategory = objects.get(position);
			if (vCategory.category != null && vCategory.category.trim().length() > 0) 
			{
				viewholder.txtCategory.setText(vCategory.category);
			}
			else
			{
				viewholder.txtCategory.setText("");
			}
			
			// The listener is set again on every bind so that a recycled row selects the category
			// now at its position, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					txt_videoCategory.setText(vCategory.category);
					// Replacing arr_videoList makes later searches run over the new category; the
					// picker is then closed and the category shown.
					arr_videoList = vCategory.videoArraylist;
					rlCategoryLayout.setAnimation(slideTopOut);
					rlCategoryLayout.setVisibility(View.GONE);
					prepareList(vCategory.videoArraylist);
				}
			});
			
			return convertView;
		}

	    private class ViewHolder 
	    {
	        TextView txtCategory;
	    }
	}

	
	/**
	 * Video rows showing name, category, duration, a WebView thumbnail and a download icon;
	 * tapping the row plays the video, tapping the icon starts a download.
	 */
	public class VideoAdapter extends ArrayAdapter<Video> 
	{
		private Activity context;
		private Fragment fragment;
		private ArrayList<Video> objects;
		
		public VideoAdapter(Fragment fragment, int textViewResourceId, ArrayList<Video> list) 
		{
			super(fragment.getActivity(), textViewResourceId, list);
			objects = list;
			this.fragment = fragment;
			this.context = fragment.getActivity();
			updateDownload();
		}

		void updateDownload()
		{
			if (objects != null && objects.size() > 0)
			{			
				DataBaseHandler dbHandler = new DataBaseHandler(getActivity());
				if (dbHandler != null)
				{
					dbHandler.open();
					for (int i = 0; i < objects.size(); i++)
					{
						Video video = objects.get(i);
						if (dbHandler.getCountOfDownLoadedVideo(video.VidioID) == 1)
						{
							video.isDownloadComplete = true;
						}
							
					}					
					dbHandler.close();					
				}
			}			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewholder;
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) 
			{
				viewholder = new ViewHolder();
				convertView = li.inflate(R.layout.item_video, null);		
				viewholder.txtCategory = (TextView) convertView.findViewById(R.id.tvCategory);
				viewholder.txtName = (TextView) convertView.findViewById(R.id.tvTitle);
				viewholder.txtDuration = (TextView) convertView.findViewById(R.id.tvTime);
				viewholder.webView = (WebView) convertView.findViewById(R.id.WebView);
				viewholder.imgView = (ImageView) convertView.findViewById(R.id.iv);
				
				convertView.setTag(viewholder);
			} 
			else 
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			final Video video = objects.get(position);
			if (video.name != null && video.name.trim().length() > 0) 
			{
				viewholder.txtName.setText(video.name);
			}
			else
			{
				viewholder.txtName.setText("");
			}
			
			if (video.category != null && video.category.trim().length() > 0) 
			{
				viewholder.txtCategory.setText(video.category);
			}
			else
			{
				viewholder.txtCategory.setText("");
			}
			
			if (video.duration != null && video.duration.trim().length() > 0) 
			{
				viewholder.txtDuration.setText(video.duration);
			}
			else
			{
				viewholder.txtDuration.setText("");
			}
			
			// Only IsDownloadable equal to "2" enables downloading, and any other value, null
			// included, gets the disabled icon; the check mark needs both the local file and the
			// database flag, so a file on disk without the flag still shows the download icon.
			if (video.IsDownloadable != null && video.IsDownloadable.equalsIgnoreCase("2"))
			{
				// The local name is the video id plus the URL's ending from the last dot, so id 42
				// with ".../clip.mp4" gives "42.mp4"; the click handler builds the same name.
				String filename = video.VidioID + video.videoUrl.substring(video.videoUrl.lastIndexOf('.'));
				File f = new File(videoPath, filename);
				if (f.exists() == false)
				{
					viewholder.imgView.setBackgroundResource(R.drawable.download);
				}
				else
				{
					if (video.isDownloadComplete)
					{
						viewholder.imgView.setBackgroundResource(R.drawable.check);
					}
					else
					{
						viewholder.imgView.setBackgroundResource(R.drawable.download);
					}
				}
			}
			else
			{
				viewholder.imgView.setBackgroundResource(R.drawable.download_disabled);
			}
			
			// Sets up the WebView as a static thumbnail with no zoom, no scrollbars, no clicks and
			// a transparent background.
			viewholder.webView.getSettings().setLoadWithOverviewMode(true);
			viewholder.webView.getSettings().setUseWideViewPort(false);
			viewholder.webView.getSettings().setBuiltInZoomControls(false);
			viewholder.webView.setVerticalScrollBarEnabled(false);
			viewholder.webView.setScrollbarFadingEnabled(false);
			viewholder.webView.setScrollContainer(false);
			viewholder.webView.setClickable(false);
			viewholder.webView.setBackgroundColor(Color.parseColor("#00000000"));
			String path = "";
			String name = video.thumbnailUrl;
			// A missing thumbnail, whether null or the literal text "null", falls back to a
			// bundled asset image.
			if (name == null || "null".equals(name))
			{
				name = "file:///android_asset/android.png";
			}        
			// The thumbnail is drawn as one img tag stretched to fill the whole WebView.
			String html = "<body style='margin:0;padding:0;' ><img src='"+name+"' width='100%' height='100%' /></body>";
			viewholder.webView.loadDataWithBaseURL(path, html, "text/html", "utf-8", "");

			viewholder.imgView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (video.IsDownloadable != null && video.IsDownloadable.equalsIgnoreCase("2"))
					{
						String filename = video.VidioID + video.videoUrl.substring(video.videoUrl.lastIndexOf('.'));
						File f = new File(videoPath, filename);
						// A download starts unless the file exists and is marked complete, so a
						// file present without the database flag can be downloaded again.
						if (f.exists() == true && video.isDownloadComplete)
						{
							Toast.makeText(getActivity(), "Video file already exists", Toast.LENGTH_LONG).show();
						}
						else
						{
							// At least 800 MB must be free on external storage, whatever the
							// video's own size; block size and available block count are widened
							// to long before multiplying so the product cannot overflow int.
							long m_FileSize = 800 * 1024 * 1024; // 800MB
							StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
							long m_SDCardSizeAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
							if (m_SDCardSizeAvailable < m_FileSize)
							{
								Toast.makeText(getActivity(), "Not enough space to download video", Toast.LENGTH_LONG).show();
							}
							else /*Image Download Service*/
							{
							    if (isMyServiceRunning())
							    {
							    	Toast.makeText(getActivity(), "Wait untill  download is finished", Toast.LENGTH_SHORT).show();
							    	return;
							    }
							    
								// The extras carry the video metadata for the service, plus a
								// Messenger wrapping a handler created on the main thread, so
								// status replies reach MessageHandler there.
								Intent intent = new Intent(ImageDownloadService.IMAGE_DOWNLOAD_SERVICE);
								intent.setClass(getActivity().getApplicationContext(), ImageDownloadService.class);
								intent.putExtra("url", video.videoUrl);
								intent.putExtra("name", video.name);
								intent.putExtra("duration", video.duration);
								intent.putExtra("id", video.VidioID);
								intent.putExtra("thumbnailUrl", video.thumbnailUrl);
								intent.putExtra("category", video.category);
								intent.putExtra("isaudio", "false");
								Handler messageHandler = new MessageHandler();
								intent.putExtra("MESSENGER", new Messenger(messageHandler));
								getActivity().startService(intent);
							}
						}
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (video.videoUrl != null && video.videoUrl.trim().length() > 0)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
					    intent.setDataAndType(Uri.parse(video.videoUrl), "video/*");
					    startActivity(intent);
					}
				}
			});
			
			return convertView;
		}
		
	    private class ViewHolder 
	    {
	        TextView txtCategory;
	        TextView txtName;
	        TextView txtDuration;
	        WebView webView;
	        ImageView imgView;
	    }
	}
	
	/**
	 * Receives status from the download service: arg1 of 0 makes the current adapter re-read
	 * download state and redraw its icons, and any other value is ignored.
	 */
	public class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
        	int state = message.arg1;
        	if (state == 0)
        	{
        		if (videoAdapter != null)
				{
                    videoAdapter.updateDownload();
                    videoAdapter.notifyDataSetChanged();
                    videoAdapter.notifyDataSetInvalidated();
        		}
        	}
        }
    }
	
}
