/*
 * Lists the downloaded videos and audio clips whose encrypted files are still on disk, and plays
 * one when its row is tapped. onResume reads both tables from the database and keeps only the rows
 * whose file exists. A row click empties a tmp folder and runs DecodeTask, which AES-decrypts the
 * file there on a background thread. A decoded video goes to an outside viewer by intent. A
 * decoded audio goes to the built-in player, which lives in the static ApplicationInfo.player and
 * ApplicationInfo.isPlaying, so every step that replaces the player stops and releases the old one
 * first.
 */
package com.ws.vri.screens.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.Audio;
import com.ws.vri.models.Video;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.DataBaseHandler;
import com.ws.vri.utils.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Listens for clicks on the menu button, the play/pause icon and the show/hide player controls,
 * and routes them all through one onClick switch.
 */
public class DownloadMediaFragment extends Fragment implements View.OnClickListener
{
	
	private TextView topHeading;
	private Animation slideTopIn,slideTopOut;
	private ListView listviewVideo,listviewAudio;
	LinearLayout llvideocontainer,llaudiocontainer;
	UtilClass util = UtilClass.getInstance();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view				= inflater.inflate(R.layout.download_media, container, false);
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		topHeading=(TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.download_media));		
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"font/LibreBaskerville-Italic.otf");
		topHeading.setTypeface(typeFace);
		
		slideTopIn =  AnimationUtils.loadAnimation(getActivity(),R.anim.in_top);
		slideTopOut =  AnimationUtils.loadAnimation(getActivity(),R.anim.out_top);
		
		ImageView btn_sliding	= (ImageView) view.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);
		btn_sliding.setOnClickListener(this);
		
		llvideocontainer	= (LinearLayout) view.findViewById(R.id.llvideocontainer);
		llaudiocontainer	= (LinearLayout) view.findViewById(R.id.llaudiocontainer);
		listviewVideo		= (ListView)view.findViewById(R.id.listviewVideo);
		listviewAudio		= (ListView)view.findViewById(R.id.listviewAudio);
		
		view.findViewById(R.id.rlShowAudioPlayer).setOnClickListener(this);
		view.findViewById(R.id.rlHideAudioPlayer).setOnClickListener(this);
			
		rlPlayerContainer=(RelativeLayout) view.findViewById(R.id.rlPlayerContainer);
		rlPlayerContainer.setOnClickListener(this);
		
		ivPlayPause=(ImageView) view.findViewById(R.id.ivPlayPause);
		ivPlayPause.setOnClickListener(this);
		
		tvAudioName=(TextView) view.findViewById(R.id.tvAudioName);
		tvPlayedTime=(TextView) view.findViewById(R.id.tvPlayedTime);
		tvTotalTime=(TextView) view.findViewById(R.id.tvTotalTime);
		
		seekBar=(SeekBar) view.findViewById(R.id.seekbar);
		// The handler sets the bar's max to the track duration in milliseconds, so progress is a
		// position in milliseconds and can go straight to seekTo.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// only seek on user drags, not on the periodic progress updates
				if(fromUser && ApplicationInfo.player!=null) 
				{
					ApplicationInfo.player.seekTo(progress);
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Both sections stay hidden unless the scan below finds at least one file of that kind, so
		// an empty list leaves no empty header on screen.
		llvideocontainer.setVisibility(View.GONE);
		llaudiocontainer.setVisibility(View.GONE);
		
		DataBaseHandler dbHandler	= null;
		ArrayList<Video> arrListVideo	= null;
		ArrayList<Audio> arrList		= null;
		// These lists hold only the rows whose file is found on disk, and they back the adapters;
		// the database lists are cleared in finally.
		ArrayList<Video> tmpArrListVideo	= new ArrayList<Video>();
		ArrayList<Audio> tmpArrList		= new ArrayList<Audio>();
		try 
		{
			dbHandler 	= new DataBaseHandler(getActivity());
			dbHandler.open();			
			arrListVideo	= dbHandler.getAllVideo();
			
			if(arrListVideo!=null && arrListVideo.size()>0)
			{
				String downloadPath	= UtilClass.getVRIDirectoryPath();
				downloadPath	= downloadPath.concat("video");
				for(int i=0;i<arrListVideo.size();i++)
				{
					Video aVideo	= arrListVideo.get(i);
					// A stored file is named by the ID plus the URL's text from its last dot, e.g.
					// ID "12" with URL ".../clip.mp4" gives "12.mp4". A URL with no dot makes
					// substring(-1) throw, and the SQLException catch does not handle that.
					String saveFileName = aVideo.VidioID.concat(aVideo.videoUrl.substring(aVideo.videoUrl.lastIndexOf('.')));
					File saveFile		= new File(downloadPath, saveFileName);
					if(saveFile.exists())
						tmpArrListVideo.add(aVideo);
				}
			}
			
			arrList= dbHandler.getAllAudio();			
			if(arrList!=null && arrList.size()>0)
			{
				String downloadPath	= UtilClass.getVRIDirectoryPath();
				downloadPath	= downloadPath.concat("audio");
				for(int i=0;i<arrList.size();i++)
				{
					Audio aAudio	= arrList.get(i);
					String saveFileName = aAudio.AudioID.concat(aAudio.AudioUrl.substring(aAudio.AudioUrl.lastIndexOf('.')));
					File saveFile		= new File(downloadPath, saveFileName);
					if(saveFile.exists())
						tmpArrList.add(aAudio);
				}
			}
		} 
		catch (SQLException e1) 
		{
			e1.printStackTrace();
		}
		finally
		{
			// The database is closed and the lists are bound in finally, so the screen updates
			// even when a query fails part way.
			if(dbHandler!=null)
				dbHandler.close();				
			
			if(tmpArrListVideo.size()>0)
			{
				llvideocontainer.setVisibility(View.VISIBLE);
				listviewVideo.setAdapter(new VideoListAdapter(getActivity(), tmpArrListVideo));
			}
			if(tmpArrList.size()>0)
			{
				llaudiocontainer.setVisibility(View.VISIBLE);
				listviewAudio.setAdapter(new AudioListAdapter(getActivity(), tmpArrList));
			}
			
			if(arrListVideo!=null)
				arrListVideo.clear();
			
			if(arrList!=null)
				arrList.clear();
		}
	}
	
	
	@Override
	public void onDestroyView() 
	{
		System.out.println("---------onDestroyView()------");
		// An audio still loading is not started once the screen is gone
		interrupted=true;
		// The player is static and shared, so it is stopped, released and set to null here; other
		// code tests for null to learn that no player exists.
		if(ApplicationInfo.player!=null)
		{
			if(ApplicationInfo.isPlaying)
				ApplicationInfo.player.stop();
				ApplicationInfo.player.release();
				ApplicationInfo.isPlaying=false;
				ApplicationInfo.player = null;
		}
		super.onDestroyView();
	}
	
	

	/**
	 * Audio player related code.
	 */
	private RelativeLayout rlPlayerContainer;
	private TextView tvAudioName,tvTotalTime,tvPlayedTime;
	private ImageView ivPlayPause;
	private SeekBar seekBar;	
	private String audioName,audioUrl;
	/**
	 * Track length in milliseconds, from the player once it is created.
	 */
	private int duration;
	private ProgressDialog progressDialog;
	/**
	 * Set by the loading dialog's cancel and by onDestroyView; checked both before and after the
	 * player is created.
	 */
	private boolean interrupted=false;	
	/**
	 * Posts the one-second progress ticks on the thread that built the fragment.
	 */
	private Handler seekHandler = new Handler();	
	
	private void initailize()
	{
		// Any current shared player is stopped and released before a new one can replace it.
		if(ApplicationInfo.player!=null)
		{
			if(ApplicationInfo.isPlaying)
				ApplicationInfo.player.stop();
			ApplicationInfo.player.release();
			ApplicationInfo.isPlaying=false;
			ApplicationInfo.player=null;
		}
		
    	String audioUrlTemp=null;
		
		if(audioUrlTemp!=null && audioUrlTemp.length()>0)
		{
			rlPlayerContainer.setAnimation(slideTopIn);
			rlPlayerContainer.setVisibility(View.VISIBLE);		
			audioName=ApplicationInfo.audio.AudioName;
			if(audioName==null)
				audioName	= "";
			audioUrl=ApplicationInfo.audio.AudioUrl;		
			initializeAudio();
		}
		else
		{
			Toast.makeText(getActivity(), "Invalid audio", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Needs audioUrl and audioName set first. It clears interrupted so an earlier cancel does not
	 * block this load, shows a cancellable spinner, and builds the player off the UI thread.
	 */
	private void initializeAudio()
	{
		interrupted=false;
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please wait...");
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
		    @Override
		    public void onCancel(DialogInterface dialog) 
		    {
		    	// A cancel before the thread's check means no player is created; a cancel after it
		    	// leaves the player created but not started.
		    	interrupted=true;
		    }
		});
		progressDialog.show();
		
       	Thread thread 	= new Thread(new Runnable()
       	{
			@Override
			public void run() 
			{
				if(!interrupted)
				{
					// MediaPlayer.create returns a prepared player, or null when the source can't
					// be opened; the null case reaches the handler's else branch and its toast.
					ApplicationInfo.player = MediaPlayer.create(seekBar.getContext(), Uri.parse(audioUrl));
					// The handler was made on the thread that built the fragment, so all the view
					// updates after loading run there and not on this worker thread.
					handler.sendEmptyMessage(0);
				}
			}
		});
       	thread.start();
	}
	
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			if(ApplicationInfo.player!=null)
			{
				// When a track ends, the UI is reset but the player is kept, so play starts it
				// again from the beginning.
				ApplicationInfo.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer arg0) 
					{
						onAudioCompleted();
					}				
				});
				
				// For example, 125000 ms sets the bar's max to 125000 and shows "02:05" as the
				// total time.
				duration	= ApplicationInfo.player.getDuration();
				seekBar.setMax(duration);
				seekBar.setProgress(0);
				tvTotalTime.setText(getTime(duration));
				tvAudioName.setText(audioName);		
				
				// A cancelled loading dialog leaves the new player ready but not started.
				if(!interrupted)
				{
					ApplicationInfo.isPlaying=true;
					ivPlayPause.setImageResource(R.drawable.pauseicon);
					ApplicationInfo.player.start();					
					seekUpdation();
				}
			}
			else
			{
				Toast.makeText(seekBar.getContext(), "Invalid audio", Toast.LENGTH_LONG).show();
			}
			
			// The spinner is dismissed on both paths, including the null-player toast.
			if(progressDialog!=null)
				progressDialog.dismiss();
        }
    };
    
    /**
     * Only the flag, bar, label and icon change here; the player is not released.
     */
    private void onAudioCompleted()
    {
    	ApplicationInfo.isPlaying=false;
		seekBar.setProgress(0);
		tvPlayedTime.setText(getTime(0));
		ivPlayPause.setImageResource(R.drawable.playicon);
    }
   
   /**
    * The tick re-arms itself only while isPlaying is true, so the loop ends on the first tick
    * after a pause.
    */
   private Runnable run = new Runnable()
   {
       @Override
       public void run() 
       {
           if(ApplicationInfo.player!=null)
    	   {
    		   if(ApplicationInfo.isPlaying)
    			   seekUpdation();
    	   }
       }
   };

   /**
    * Reads the position in milliseconds into the label and the bar, then schedules the next tick
    * after 1000 ms. If getCurrentPosition throws, postDelayed is skipped and the loop stops.
    */
   public void seekUpdation() 
   {
	   if(ApplicationInfo.player!=null)
	   {
		   try 
		   {
			   if(ApplicationInfo.isPlaying)
				   tvPlayedTime.setText(getTime(ApplicationInfo.player.getCurrentPosition()));
			   
			   if(ApplicationInfo.isPlaying)
				   seekBar.setProgress(ApplicationInfo.player.getCurrentPosition());
			   
			   seekHandler.postDelayed(run, 1000);
		   } 
		   catch (Exception e) 
		   {
			   e.printStackTrace();
		   }	
	   }
   }

   /**
    * Turns milliseconds into mm:ss: 125000 gives minutes 2 and seconds 5, which are padded to
    * "02:05". Only one-digit parts are padded, so 6000000 gives "100:00".
    */
   private String getTime(int time)
   {
	   int minutes 			= time / (1000 * 60);
       int seconds 			= (time / 1000) % 60;
       String strMinutes	= minutes+"";
       String strSeconds	= seconds+"";
       
       if(strMinutes.length()==1)
    	   strMinutes	="0"+strMinutes;
       
       if(strSeconds.length()==1)
    	   strSeconds	="0"+strSeconds;
       
       return strMinutes+":"+strSeconds;
   }
	
	public boolean isPlayerContainerVisible()
	{
		// isShown is true only if this view and all its ancestors are visible and the view is
		// attached to a window.
		return rlPlayerContainer.isShown();
	}
	
	public void hidePlayerContainer()
	{
		rlPlayerContainer.setAnimation(slideTopOut);
		rlPlayerContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rlShowAudioPlayer:
				rlPlayerContainer.setAnimation(slideTopIn);
				rlPlayerContainer.setVisibility(View.VISIBLE);
				break;
				
			case R.id.ivPlayPause:
				if(ApplicationInfo.player!=null)
				{
					// The toggle follows the shared isPlaying flag, not the player's own state,
					// and the icon shows the action that is not current.
					if(!ApplicationInfo.isPlaying)
					{
						ApplicationInfo.isPlaying=true;
						ivPlayPause.setImageResource(R.drawable.pauseicon);
						ApplicationInfo.player.start();					
						seekUpdation();
					}
					else
					{
						ApplicationInfo.isPlaying=false;
						ivPlayPause.setImageResource(R.drawable.playicon);					
						ApplicationInfo.player.pause();
					}
				}
				break;
				
			case R.id.rlHideAudioPlayer:
				rlPlayerContainer.setAnimation(slideTopOut);
				rlPlayerContainer.setVisibility(View.GONE);
				break;			
				
			case R.id.btn_sliding:
				((Main_Sliding)getActivity()).sm.toggle();
				break;
		}	
	}

	
	/**
	 * Audio list adapter
	 */
	private class AudioListAdapter extends ArrayAdapter<Audio>
	{
		ArrayList<Audio> arrList;
		public AudioListAdapter(Context context,ArrayList<Audio> arrList) 
		{
			super(context, R.layout.item_audio, arrList);
			this.arrList=arrList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewholder 			= null;
			LayoutInflater layoutInflater 	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) 
			{
				viewholder			= new ViewHolder();
				convertView			= layoutInflater.inflate(R.layout.item_audio, null);
				viewholder.tvName		= (TextView) (convertView.findViewById(R.id.tvName));
				viewholder.tvDuration		= (TextView) (convertView.findViewById(R.id.tvDuration));
				convertView.setTag(viewholder);
			} 
			else 
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			final Audio audio	= arrList.get(position);		    
			if(audio.AudioName!=null && audio.AudioName.trim().length()>0)
				viewholder.tvName.setText(audio.AudioName);
			else
				viewholder.tvName.setText("");
			if(audio.AudioDuration!=null && audio.AudioDuration.trim().length()>0)
				viewholder.tvDuration.setText(audio.AudioDuration);
			else
				viewholder.tvDuration.setText("");
			
			// A new listener is set on every bind, so a recycled row always decodes the audio now
			// bound to it.
			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					String downloadPath	= UtilClass.getVRIDirectoryPath();
					downloadPath		= downloadPath.concat("audio");
					UtilClass.createDir(downloadPath);
					
					String inputFileDownloadPath	= downloadPath;
					
					// The tmp folder is emptied before each decode, so it holds at most the one
					// file being decoded; listFiles gives null when the path is not a readable
					// directory.
					downloadPath					= downloadPath.concat("/tmp");
					UtilClass.createDir(downloadPath);

					File saveFile= new File(downloadPath);
					File [] file	= saveFile.listFiles();
					if(file!=null){
						for (int i = 0; i < file.length; i++) {
							file[i].delete();
						}
					}
				
					String inputFileName= audio.AudioID.concat(audio.AudioUrl.substring(audio.AudioUrl.lastIndexOf('.')));
					File inputFile	= new File(inputFileDownloadPath, inputFileName);
					// When the encrypted file is missing, the click does nothing.
					if(inputFile.exists())
					{
						// The output name is "Decode" plus the source extension, e.g. ".mp3" gives
						// "Decode.mp3", so each decode reuses the same name.
						String saveFileName = "Decode".concat(audio.AudioUrl.substring(audio.AudioUrl.lastIndexOf('.')));
						File outputFile		= new File(downloadPath, saveFileName);
						// true sends the result to the built-in audio player in onPostExecute.
						DecodeTask  task	= new DecodeTask(inputFile, outputFile, audio.AudioName, true);
						task.execute();
					}
				}
			});
			return convertView;
		}
		private class ViewHolder 
		{
			TextView tvName;
			TextView tvDuration;
		}
	}
	
	/**
	 * Video list adapter
	 */
	private class VideoListAdapter extends ArrayAdapter<Video>
	{
		ArrayList<Video> arrList;
		public VideoListAdapter(Context context,ArrayList<Video> arrList) 
		{
			super(context, R.layout.item_video, arrList);
			this.arrList=arrList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewholder 			= null;
			LayoutInflater layoutInflater 	= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) 
			{
				viewholder				= new ViewHolder();
				convertView				= layoutInflater.inflate(R.layout.item_video, null);
				viewholder.txtCategory	= (TextView) (convertView.findViewById(R.id.tvCategory));
				viewholder.txtName		= (TextView) (convertView.findViewById(R.id.tvTitle));
				viewholder.txtDuration	= (TextView) (convertView.findViewById(R.id.tvTime));
				viewholder.webView		= (WebView) (convertView.findViewById(R.id.WebView));
				convertView.setTag(viewholder);
			} 
			else 
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			final Video video	= arrList.get(position);		    
			if(video.name!=null && video.name.trim().length()>0)
				viewholder.txtName.setText(video.name);
			else
				viewholder.txtName.setText("");
			
			if(video.category!=null && video.category.trim().length()>0)
				viewholder.txtCategory.setText(video.category);
			else
				viewholder.txtCategory.setText("");
			
			if(video.duration!=null && video.duration.trim().length()>0)
				viewholder.txtDuration.setText(video.duration);
			else
				viewholder.txtDuration.setText("");
						
			// The thumbnail WebView is set up as a static, unscrollable, transparent image holder
			// on each bind.
			viewholder.webView.getSettings().setLoadWithOverviewMode(true);
			viewholder.webView.getSettings().setUseWideViewPort(false);
			viewholder.webView.getSettings().setBuiltInZoomControls(false);			
			viewholder.webView.setVerticalScrollBarEnabled(false);
			viewholder.webView.setScrollbarFadingEnabled(false);
			viewholder.webView.setScrollContainer(false);
			viewholder.webView.setClickable(false);
			viewholder.webView.setBackgroundColor(Color.parseColor("#00000000"));
			String mime		 	="text/html";
			String encoding 	="utf-8";
			String url			= video.thumbnailUrl;
			// A null URL, or the literal text "null", falls back to an image bundled in the app
			// assets.
			if(url==null || "null".equals(url))
				url	= "file:///android_asset/android.png";
			// Zero margins and 100% sizes make the image fill the WebView; the URL goes into the
			// src attribute as it is.
			String html			="<body style='margin:0;padding:0;' >"+
								 "<img src='"+url+"' width='100%' height='100%' />"+
							     "</body>";			
			viewholder.webView.loadDataWithBaseURL("", html, mime, encoding, "");
			
			// A new listener is set on every bind, so a recycled row always refers to the current
			// video.
			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					String downloadPath	= UtilClass.getVRIDirectoryPath();
					downloadPath		= downloadPath.concat("video");
					UtilClass.createDir(downloadPath);
					
					String inputFileDownloadPath	= downloadPath;
					
					downloadPath					= downloadPath.concat("/tmp");
					UtilClass.createDir(downloadPath);

					File saveFile					= new File(downloadPath);
					File [] file					= saveFile.listFiles();
					if(file!=null)
					{
						for (int i = 0; i < file.length; i++) 
						{
							file[i].delete();
						}
					}
					
					String inputFileName= video.VidioID.concat(video.videoUrl.substring(video.videoUrl.lastIndexOf('.')));
					File inputFile	= new File(inputFileDownloadPath, inputFileName);
					if(inputFile.exists())
					{
						String saveFileName = "Decode".concat(video.videoUrl.substring(video.videoUrl.lastIndexOf('.')));
						File outputFile		= new File(downloadPath, saveFileName);
						// false makes onPostExecute hand the decoded file to an outside video
						// viewer.
						DecodeTask  task	= new DecodeTask(inputFile, outputFile, video.name, false);
						task.execute();
					}
				}
			});
			return convertView;
		}
		private class ViewHolder 
		{
			TextView txtName;
			WebView webView;
			TextView txtCategory;
			TextView txtDuration;
		}
	}
	
	/**
	 * Decrypts one file into another in the background, reporting percent done to a horizontal
	 * dialog. Cancelling the dialog or the task clears running, which stops the copy and deletes
	 * the partial output.
	 */
	class DecodeTask extends AsyncTask<Void, Integer, Integer>
	{
		ProgressDialog pDialog;
		/**
		 * Volatile because the UI thread writes it on cancel while doInBackground reads it in the
		 * copy loop.
		 */
		private volatile boolean running=true;
		String filename="";
		boolean isAudio;
		File inputFile,outputFile;
		/**
		 * Result codes returned by doInBackground and checked in onPostExecute.
		 */
		int NO_ENOUGH_SPACE	=1;
		int SUCCESS			=2;
		int ERROR			=0;
		
		public DecodeTask(File inputFile,File outputFile,String filename, boolean isAudio)
		{
			this.inputFile=inputFile;
			this.outputFile=outputFile;
			this.filename=filename;
			this.isAudio=isAudio;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			running			= true;
			pDialog			= new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait decoding \""+filename+"\"");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					running= false;
				}
			});
			pDialog.show();
		}
		
		protected void onCancelled() 
		{
			super.onCancelled();
			running = false;
		};
		
		@Override
		protected Integer doInBackground(Void... params) 
		{
			long fileSize			= inputFile.length();
			StatFs stat 			= new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The long cast comes before the multiply so the product can't overflow int: 4096-byte
			// blocks times 1000000 blocks is 4096000000, above the int maximum.
			long availableSpace 	= (long)stat.getBlockSize() * stat.getAvailableBlocks();
			// Free space on external storage is compared with the size of the encrypted input.
			if(availableSpace < fileSize)
			{
				return NO_ENOUGH_SPACE;
			}
			else
			{
				if(running)
				{				
					CipherInputStream cis = null;
					FileOutputStream fos = null;
					try 
						{
						    // The key is the bytes of a fixed string in the platform charset;
						    // Cipher.init rejects a key that is not 16, 24 or 32 bytes with
						    // InvalidKeyException.
						    SecretKeySpec skeySpec = new SecretKeySpec("REPLACE_ME_KEY16".getBytes(),"AES");
							
						    Cipher cipher=null;
						    try 
						    {
						    	// Plain "AES" takes the provider's default mode and padding, so
						    	// the encrypting side must have used the same ones.
						    	cipher	= Cipher.getInstance("AES");
							} 
						    catch (NoSuchAlgorithmException e1) 
						    {
								e1.printStackTrace();
							} 
						    catch (NoSuchPaddingException e1) 
						    {
								e1.printStackTrace();
							}
						    // If getInstance failed, cipher is null and this line throws; the
						    // generic catch then deletes the output and the task returns ERROR.
						    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
						    cis = new CipherInputStream(new FileInputStream(inputFile), cipher);
							fos = new FileOutputStream(outputFile);
						    byte[] b = new byte[1024];
						    long progress=0;
						    int i;
							// Progress counts decrypted bytes against the encrypted size, e.g.
							// 512000 of 1024000 publishes 50. For an empty input, progress equals
							// fileSize at the start, so the loop and its division never run.
							while ((i = cis.read(b)) != -1 && progress!=fileSize)
								{
								// On cancel, the stream is closed and nulled so finally skips it;
								// running is already false, so the output is deleted below and
								// ERROR is returned.
								if(fos==null || !running)
								{
									fos.close();
									
									fos =null;
									
									break; 
								}
							    progress+=i;
								fos.write(b, 0, i);
								publishProgress((int) ((progress * 100) / fileSize));
							}
							if(fos!=null)
							{
								fos.flush();
							}
						
						} 
					catch (InvalidKeyException e)
							{
							e.printStackTrace();
						} 
					catch (Exception e) 
					{
						e.printStackTrace();
						if(outputFile!=null && outputFile.exists())
							outputFile.delete();
						running=false;
					}
					finally
					{
						// Each stream is closed in its own try, so one failed close does not stop
						// the other.
						if (fos != null) 
						{
						    try 
						    {
						        fos.close();
						    } 
						    catch (IOException e) 
						    {
						    	e.printStackTrace();
						    }
						}
						if (cis != null) 
						{
						    try 
						    {
						        cis.close();
						    } 
						    catch (IOException e) 
						    {
						    	e.printStackTrace();
						    }
						}
					}
				}
			}
			
			// running is false after a dialog cancel, onCancelled or a failure; the partial output
			// is removed so no broken file is left to play.
			if(!running)
			{
				if(outputFile!=null && outputFile.exists())
					outputFile.delete();
				return ERROR;
			}
			else
			{
				return SUCCESS;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
	    {
	        try 
	        {
	        	// Runs on the UI thread; exceptions are only printed, so a dialog that is already
	        	// gone can't crash the task.
	        	pDialog.setProgress(progress[0]);
			} 
	        catch (Exception e) 
	        {
				e.printStackTrace();
			}
	    }
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			// cancel fires the dialog's cancel listener, which also clears running; the result is
			// fixed by now, so this has no effect on it.
			if(pDialog!=null && pDialog.isShowing())
				pDialog.cancel();
			
			if(running)
			{
				running=false;
			}
			
			// The boxed result is unboxed for the int comparison with SUCCESS.
			if(result==SUCCESS)
			{
				if(isAudio)
				{
					// The current shared player is stopped and released before the decoded track
					// gets a new one.
					if(ApplicationInfo.player!=null)
					{
						if(ApplicationInfo.isPlaying)
							ApplicationInfo.player.stop();
						
						ApplicationInfo.player.release();
						ApplicationInfo.isPlaying=false;
						ApplicationInfo.player=null;
					}
					
					rlPlayerContainer.setAnimation(slideTopIn);
					rlPlayerContainer.setVisibility(View.VISIBLE);		
					audioName=filename;
					if(audioName==null)
						audioName	= "";
					// The decoded file in tmp becomes the player's source; it stays there until
					// the next row click empties the folder.
					audioUrl=outputFile.getAbsolutePath();		
					initializeAudio();
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(outputFile), "video/*");
					startActivity(intent);
				}
			}
			System.out.println("---------------RESULT-----"+result+" "+outputFile.getAbsolutePath());
		}
	}
}
