/*
 * Lists the audio items held in ApplicationInfo.audioList, plays a chosen item through a
 * MediaPlayer kept in ApplicationInfo, and starts ImageDownloadService to download an item.
 * onCreateView binds the views, then builds the list at once or after an AudioTask completes. A
 * row tap runs initailize, then initializeAudio: the player is created on a worker thread, and
 * handler sets up the seek bar and starts playback. While playing, seekUpdation and run repost
 * each other every second. The player and its isPlaying flag live in ApplicationInfo rather than
 * in the fragment, so a new view picks up a player that is already running.
 */
package com.ws.vri.screens.fragments;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ws.vri.R;
import com.ws.vri.models.Audio;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.AudioTask;
import com.ws.vri.utils.DataBaseHandler;
import com.ws.vri.utils.ImageDownloadService;
import com.ws.vri.utils.UtilClass;

import java.io.File;

public class AudiosFragment extends Fragment implements OnClickListener{

	private View view;
	private ListView list;
	/**
	 * Null until createAudioList runs; MessageHandler checks for that before refreshing.
	 */
	AudioListAdapter audioListAdapter;
	private Animation slideTopIn,slideTopOut;
	private ImageView btn_sliding;

	private TextView tvAudioName,tvPlayedTime,tvTotalTime,topHeading;
	private ImageView ivPlayPause;

	private SeekBar seekBar;
	UtilClass util = UtilClass.getInstance();
	private LinearLayout llPlayerContainer;
	

	/**
	 * The values below are shared by initializeAudio, its worker thread and handler: the name and
	 * URL being loaded, and whether the loading dialog was cancelled.
	 */
	private String audioName;
	private Handler seekHandler = new Handler();
	private int duration;
	private ProgressDialog progressDialog;
	private String audioUrl;
	/**
	 * Directory where getView and the download button look for saved audio files.
	 */
	private String audioPath = "";
	private boolean interrupted = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.audios, container, false);

		topHeading =(TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.audios));

		Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"font/LibreBaskerville-Italic.otf");    
		topHeading.setTypeface(typeFace);
		try{
			audioPath =UtilClass.getVRIDirectoryPath();
			// "audio" is appended with no separator added, so the final directory depends on how
			// the returned path ends. Any failure here is only printed and the screen still loads.
			audioPath = audioPath.concat("audio");
			UtilClass.createDir(audioPath);

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		getComponents();

		// A non-empty cached list is shown at once. Otherwise createAudioList runs from the
		// AudioTask completion callback.
		if(ApplicationInfo.audioList!=null && ApplicationInfo.audioList.size()>0)
		{
			createAudioList();
		}
		else
		{
			AudioTask audioTask =  new AudioTask(getActivity(), new AudioTask.OnAudioCompletionListener() {

				@Override
				public void onAudioCompleted() {
					createAudioList();
				}
			});
			audioTask.execute("");
		}


		

		return view;

	}

	/**
	 * Besides showing the list, consumes a one-shot play request. playAudio is cleared before
	 * playback starts, so a later rebuild of the list does not play the same item again.
	 */
	private void createAudioList()
	{
		list=(ListView)view.findViewById(R.id.list);
		audioListAdapter =  new AudioListAdapter(getActivity());
		list.setAdapter(audioListAdapter);
		if(ApplicationInfo.playAudio)
		{
			ApplicationInfo.playAudio=false;
			ApplicationInfo.audio = ApplicationInfo.selectedAudio;
			initailize();
		}
	}
	/**
	 * Compares every running service's class name with ImageDownloadService. The download button
	 * uses this to allow only one download at a time.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (ImageDownloadService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;

	} 

	/**
	 * Binds the views, and when a player already exists from an earlier view, restores its state
	 * into the new views.
	 */
	private void getComponents() {

		slideTopIn = AnimationUtils.loadAnimation(getActivity(),R.anim.in_top);
		slideTopOut = AnimationUtils.loadAnimation(getActivity(),R.anim.out_top);

		btn_sliding=(ImageView)view.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);
		btn_sliding.setOnClickListener(this);

		seekBar = (SeekBar)view. findViewById(R.id.seekbar);

		tvAudioName = (TextView)view.findViewById(R.id.tvAudioName);

		tvPlayedTime = (TextView)view.findViewById(R.id.tvPlayedTime);
		tvTotalTime = (TextView)view.findViewById(R.id.tvTotalTime);
		ivPlayPause =(ImageView)view.findViewById(R.id.ivPlayPause);

		view.findViewById(R.id.rlShowAudioPlayer).setOnClickListener(this);
		view.findViewById(R.id.rlHideAudioPlayer).setOnClickListener(this);
		llPlayerContainer = (LinearLayout) view.findViewById(R.id.llPlayerContainer);
		llPlayerContainer.setOnClickListener(this);

		

		ivPlayPause.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// only seek on user drags, not on the periodic progress updates
				if (fromUser && ApplicationInfo.player!=null) {
					ApplicationInfo.player.seekTo(progress);
				}

			}
		});


		// The completion listener is set again so that it updates this view's widgets rather than
		// those of a destroyed one.
		if(ApplicationInfo.player!=null)
		{
			try{
				duration = ApplicationInfo.player.getDuration();
				seekBar.setMax(duration);
				seekBar.setProgress(ApplicationInfo.player.getCurrentPosition());
				tvPlayedTime.setText(getTime(ApplicationInfo.player.getCurrentPosition()));
				tvTotalTime.setText(getTime(duration));
				tvAudioName.setText(ApplicationInfo.audio.AudioName);
				seekUpdation();

				ApplicationInfo.player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						onAudioCompleted();
					}
				});

				// The icon follows the shared flag, not the player itself.
				if (ApplicationInfo.isPlaying) {
					ivPlayPause.setImageResource(R.drawable.pauseicon);
				} else {
					ivPlayPause.setImageResource(R.drawable.playicon);
				}
			}catch(Exception e){e.printStackTrace();}
		}

	}
	/**
	 * Stops the seek bar refresh of this view; a new view restarts it for a player still there.
	 */
	@Override
	public void onDestroyView() {
		seekHandler.removeCallbacks(run);
		super.onDestroyView();
	}

	/**
	 * Resets the flag and the display but keeps the player, so the play button can start it again.
	 */
	private void onAudioCompleted()
	{
		ApplicationInfo.isPlaying = false;
		seekBar.setProgress(0);
		tvPlayedTime.setText(getTime(0));
		ivPlayPause.setImageResource(R.drawable.playicon);
	}
	/**
	 * Any current player is stopped (only when playing), released and set to null before the new
	 * item is checked. This happens even when the new URL turns out to be empty, in which case
	 * only a toast is shown and no player remains.
	 */
	private void initailize() {



		if(ApplicationInfo.player!=null)
		{
			if (ApplicationInfo.isPlaying) {
				
				ApplicationInfo.player.stop();
			}
			ApplicationInfo.player.release();
			ApplicationInfo.isPlaying = false;
			ApplicationInfo.player = null;
		}
		String audioUrlTemp = ApplicationInfo.audio.AudioUrl;
		if(audioUrlTemp!=null && audioUrlTemp.length()>0)
		{
			llPlayerContainer.setAnimation(slideTopIn);
			llPlayerContainer.setVisibility(View.VISIBLE);

			audioName = ApplicationInfo.audio.AudioName;
			if(audioName==null)
			{
				audioName = "";
			}
			audioUrl = ApplicationInfo.audio.AudioUrl;
			initializeAudio();

		}
		else
		{
			Toast.makeText(getActivity(), "Invalid audio", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Created in a field initializer on the main thread, so its messages run on the UI thread and
	 * may touch views. A null player means MediaPlayer.create failed. The dialog is dismissed on
	 * both paths.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(ApplicationInfo.player!=null)
			{
				ApplicationInfo.player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						onAudioCompleted();

					}
				});
				duration = ApplicationInfo.player.getDuration();
				seekBar.setMax(duration);

				seekBar.setProgress(0);
				tvTotalTime.setText(getTime(duration));
				tvAudioName.setText(audioName);

				// A cancelled loading dialog leaves the new player ready but not started.
				if(!interrupted)
				{
					ApplicationInfo.isPlaying = true;

					ivPlayPause.setImageResource(R.drawable.pauseicon);
					ApplicationInfo.player.start();
					seekUpdation();
				}

			}
			else
			{
				Toast.makeText(view.getContext(), "Invalid audio", Toast.LENGTH_LONG).show();

			}
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
	};

	/**
	 * MediaPlayer.create prepares the source synchronously, so it runs on a separate thread behind
	 * a cancelable dialog. interrupted is reset first so that a cancel from a previous load has no
	 * effect here.
	 */
	private void initializeAudio () {
		interrupted = false;
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please wait...");
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				interrupted = true;
			}
		});
		progressDialog.show();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Only checked once before creating the player; a cancel after create has started
				// is seen by the handler, which then does not start playback. The view's context
				// stays valid when the user has left the screen meanwhile.
				if(interrupted == false){
					ApplicationInfo.player=MediaPlayer.create(view.getContext(), Uri.parse(audioUrl));
					handler.sendEmptyMessage (0);
				}
			}
		});
		thread.start();
	}
	/**
	 * Stops rescheduling itself once playback is paused or the player is gone. A later
	 * seekUpdation call from play starts it again.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			if(ApplicationInfo.player!=null &&ApplicationInfo.isPlaying)
			{
				seekUpdation();
			}
		}
	};
	/**
	 * Refreshes the time and position only while playing, but always posts run one second later.
	 * run then decides whether the loop continues.
	 */
	public void seekUpdation() {
		if(ApplicationInfo.player != null){
			try{

				if (ApplicationInfo.isPlaying) {
					tvPlayedTime.setText(getTime(ApplicationInfo.player.getCurrentPosition()));	
				}
				if (ApplicationInfo.isPlaying) {

					seekBar.setProgress(ApplicationInfo.player.getCurrentPosition());

				}
				seekHandler.postDelayed(run, 1000);}catch(Exception e){e.printStackTrace();}}
	}
	/**
	 * Formats milliseconds as mm:ss. For example, 125000 gives 2 minutes and (125000 % 60000) /
	 * 1000 = 5 seconds, so "02:05". Minutes are not capped, so 6000000 gives "100:00".
	 */
	private String getTime(int time)
	{
		int minutes = (time / 60000);
		int seconds = (time % 60000) / 1000;
		String strMinutes=""+minutes;
		String strSeconds=""+seconds;
		if(strMinutes.length()==1)
		{
			strMinutes = "0"+strMinutes;
		}
		if(strSeconds.length()==1)
		{
			strSeconds = "0"+strSeconds;
		}
		return strMinutes+":"+strSeconds;
	}

	/**
	 * isShown is true only when the container and all of its ancestors are visible.
	 */
	public boolean isPlayerContainerVisible()
	{
		return llPlayerContainer.isShown();
	}
	public void hidePlayerContainer()
	{
		llPlayerContainer.setAnimation(slideTopOut);
		llPlayerContainer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.rlShowAudioPlayer:
			llPlayerContainer.setAnimation(slideTopIn);
			llPlayerContainer.setVisibility(View.VISIBLE);
			break;

		// Toggles play and pause. The flag and icon change together with the player, and starting
		// again resumes the seek loop.
		case R.id.ivPlayPause:
			if(ApplicationInfo.player!=null)
			{
				if (!ApplicationInfo.isPlaying) {

					ApplicationInfo.isPlaying = true;
					ivPlayPause.setImageResource(R.drawable.pauseicon);
					ApplicationInfo.player.start();
					seekUpdation();
				} else {

					ApplicationInfo.isPlaying = false;
					ivPlayPause.setImageResource(R.drawable.playicon);
					ApplicationInfo.player.pause();
				}
			}
			break;

		case R.id.rlHideAudioPlayer:
			llPlayerContainer.setAnimation(slideTopOut);
			llPlayerContainer.setVisibility(View.GONE);
			break;
			
		case R.id.btn_sliding:
			((Main_Sliding) getActivity()).sm.toggle();
			break;
		}

	}
	/**
	 * Backed directly by the shared ApplicationInfo.audioList. The constructor marks items already
	 * recorded as downloaded.
	 */
	private class AudioListAdapter extends ArrayAdapter<Audio>{

		
		public AudioListAdapter(Context context){
			super(context, R.layout.item_audio,  ApplicationInfo.audioList);
			
			updateDownload();

		}
		/**
		 * Asks the database how many rows exist for each AudioID. Exactly one row sets
		 * isDownloadComplete. Any other count leaves the flag as it was, so this never clears a
		 * flag.
		 */
		void updateDownload()
		{
			if(ApplicationInfo.audioList!=null && ApplicationInfo.audioList.size()>0)
			{
				DataBaseHandler dbHandler =  new DataBaseHandler(getActivity());
				if(dbHandler!=null)
				{
					dbHandler.open();
					for(int i=0;i<ApplicationInfo.audioList.size();i++)
					{
						Audio audio = ApplicationInfo.audioList.get(i);
						int count = dbHandler.getCountOfDownLoadedAudio(audio.AudioID);
						if(count==1)
						{
							audio.isDownloadComplete = true;
						}
					}
					dbHandler.close();
				}
			}
		}

		/* private view holder class. */
		private class ViewHolder 
		{
			TextView tvName;
			TextView tvDuration;
			ImageView imgView;
		}
		/*End of Inner Class*/
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is inflated.
			LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewholder;
			if(convertView == null)
			{
				viewholder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_audio, null);
				viewholder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				viewholder.tvDuration =(TextView)convertView.findViewById(R.id.tvDuration);
				viewholder.imgView =(ImageView)convertView.findViewById(R.id.iv);
				convertView.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder)convertView.getTag();
			}
			// Reads the shared list by position, the same list the adapter was built on.
			final Audio audio = ApplicationInfo.audioList.get(position);
			if(audio.AudioName!=null && audio.AudioName.trim().length()>0)
			{
				viewholder.tvName.setText(audio.AudioName);
			}
			else
			{
				viewholder.tvName.setText("");
			}
			if(audio.AudioDuration!=null && audio.AudioDuration.trim().length()>0)
			{
				viewholder.tvDuration.setText(audio.AudioDuration);
			}
			else
			{
				viewholder.tvDuration.setText("");
			}
			// Only items whose IsDownloadable equals "2" (ignoring case) can download. The saved
			// file name is AudioID plus the URL's last extension, e.g. ID "12" and ".../talk.mp3"
			// give "12.mp3". The check icon needs both the file on disk and the database flag.
			if(audio.IsDownloadable!=null && audio.IsDownloadable.equalsIgnoreCase("2"))
			{
				String filename	=audio.AudioID +audio.AudioUrl.substring(audio.AudioUrl.lastIndexOf('.'));
				final File f = new File(audioPath, filename);
				if(!f.exists())
				{
					viewholder.imgView.setBackgroundResource(R.drawable.download);	
				}
				else
				{
					if(audio.isDownloadComplete)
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

			// Listeners are set again on every bind because a recycled row may now show a
			// different item.
			viewholder.imgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {


					if(audio.IsDownloadable!=null && audio.IsDownloadable.equalsIgnoreCase("2"))
					{
						String filename	=audio.AudioID +audio.AudioUrl.substring(audio.AudioUrl.lastIndexOf('.'));
						File f = new File(audioPath, filename);
						if((f.exists() && audio.isDownloadComplete))
						{
							Toast.makeText(getActivity(),"Audio file already exists", Toast.LENGTH_LONG).show();	
						}
						else
						{
							// Free external storage, block size times available blocks, must reach
							// this fixed m_FileSize threshold before a download starts.
							long m_FileSize =  167772160;
							StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
							long m_SDCardSizeAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
							if(m_SDCardSizeAvailable < m_FileSize)
							{
								Toast.makeText(getActivity(),"Not enough space to download audio", Toast.LENGTH_LONG).show();	

							}
							else
							{
								if(isMyServiceRunning())
								{
									Toast.makeText(getActivity(),"Wait untill  download is finished",Toast.LENGTH_SHORT).show();
								}
								else
								{
									// The Messenger wraps a MessageHandler created here on the UI
									// thread, so the service's replies refresh the list on that
									// thread.
									Intent intent = new Intent(ImageDownloadService.IMAGE_DOWNLOAD_SERVICE);
									intent.setClass(getActivity().getApplicationContext(),ImageDownloadService.class);
									intent.putExtra("url",audio.AudioUrl);
					                intent.putExtra("name", audio.AudioName);
					                intent.putExtra("duration", audio.AudioDuration);
					                intent.putExtra("id", audio.AudioID);
					                intent.putExtra("isaudio", "true");
					                Handler messageHandler = new MessageHandler();
					                Messenger messenger = new Messenger(messageHandler);
					                intent.putExtra("MESSENGER", messenger);
					                getActivity().startService(intent);
					                
					                
								}
							}

						}

					}
				}
			});

			// Tapping a row makes it the current audio and replaces any playing player.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplicationInfo.audio = audio;
					initailize();

				}
			});
			return convertView;
		}
	}

	/**
	 * Only a message with arg1 equal to 0 does anything: it re-reads the download flags and
	 * redraws the list. Other values are ignored.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
	    	int state = message.arg1;
	    	if (state == 0) 
	    	{
	    		if(audioListAdapter!=null)
	    		{
		    		audioListAdapter.updateDownload();
		    		audioListAdapter.notifyDataSetChanged();
		    		audioListAdapter.notifyDataSetInvalidated();
	    		}
	    	}
	    }
	}

}
