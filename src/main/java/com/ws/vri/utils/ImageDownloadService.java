/*
 * Downloads a media file named in a start intent, encrypts it with AES while writing it under the
 * VRI audio or video folder, and records it in the local database. onStart reads the intent extras
 * and runs one AsyncTask per request. The task's background step checks free space, streams the
 * response through a CipherOutputStream into the file and inserts the row; its progress step shows
 * a percentage in a notification, and its completion stops the service. The notification builder,
 * manager and id are fields shared by these steps, and a Messenger passed in the intent is told
 * when a download succeeds.
 */
package com.ws.vri.utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;

import com.ws.vri.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ImageDownloadService extends Service {

	private final IBinder mBinder = new LocalBinder();
	
	public static final String IMAGE_DOWNLOAD_SERVICE = "com.ws.vri.utils.ImageDownloadService";
	
	/**
	 * Taken from the MESSENGER extra; a value from an earlier start is kept if a later intent
	 * lacks it.
	 */
	private Messenger messageHandler;
	long total = 0;
	int NOTIFICATION_ID = 1;
	 NotificationManager mNotificationManager;
	 NotificationCompat.Builder mBuilder;
	 long lenghtOfFile;
	  @Override
	  public void onCreate() {
		  // Seeded from the clock when the service is created so each instance posts its own
		  // notification rather than reusing a fixed id.
		  NOTIFICATION_ID = (int)System.currentTimeMillis();
		  mNotificationManager = (NotificationManager)
				    getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(this);
	  }
	
    
    /**
     * Defers to the base class, whose default calls the deprecated onStart below, where the
     * download logic lives.
     */
    public int onStartCommand(Intent intent, int flags, int startId){
    	
    	return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
    	
        return mBinder;
    }
    
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Intents with any other action are ignored.
		if (intent != null && IMAGE_DOWNLOAD_SERVICE.equals(intent.getAction())) {

			final String dlName = intent.getStringExtra("name");
			final String dlDuration = intent.getStringExtra("duration");
			final String dlUrl = intent.getStringExtra("url");

			if (intent.getExtras() != null
					&& intent.getExtras().containsKey("MESSENGER")) {
				messageHandler = (Messenger) intent.getExtras().get(
						"MESSENGER");
			}
			String id = "";
			if(intent.hasExtra("id"))
				id = intent.getStringExtra("id");
			
			String category = "";
			if(intent.hasExtra("category"))
				category = intent.getStringExtra("category");
			
			String thumbnailUrl = "";
			if(intent.hasExtra("thumbnailUrl"))
				thumbnailUrl = intent.getStringExtra("thumbnailUrl");
		
			// The isaudio extra must be present; "true" in any letter case chooses the audio
			// folder and the audio table.
			final boolean isAudio = intent.getStringExtra("isaudio").equalsIgnoreCase("true");
			
			final String dlId = id;
			final String dlCategory = category;
			final String dlThumbnailUrl = thumbnailUrl;
			new AsyncTask<Void, String, Void>() {
				

				@Override
				protected Void doInBackground(Void... params) {
					InputStream input = null;
					CipherOutputStream output = null;
					DataBaseHandler db = null;
					mBuilder.setContentTitle(dlName)
				    .setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setContentText("Preparing download");
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					File outFile = null;
					try {
						
						// Audio and video are saved in separate subfolders of the VRI directory
						String DIR_NAME = UtilClass.getVRIDirectoryPath();
						try{
							if (isAudio){
								DIR_NAME = DIR_NAME.concat("audio");
							}else{
								DIR_NAME = DIR_NAME.concat("video");
							}
							UtilClass.createDir(DIR_NAME);
							
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						// The name is the id plus the URL's last extension: id "42" with a URL
						// ending in "clip.mp4" gives "42.mp4". A URL with no dot makes substring
						// throw, and the outer catch reports that as a download error.
						String name = dlId.concat(dlUrl.substring(dlUrl.lastIndexOf('.')));
						File targetFile = new File(DIR_NAME, name);
						// Rejects names that resolve outside the target folder, such as an id that
						// holds "../".
						if (!isInsideDirectory(new File(DIR_NAME), targetFile)) {
							throw new IOException("Invalid file name: " + name);
						}
						outFile = targetFile;
						
						// An earlier copy is removed so the new download replaces it.
						if(outFile.exists()){ 
							outFile.delete();
						}
						URL url = new URL(dlUrl);
						URLConnection conection = url.openConnection();
						conection.connect();
						
						// getting file length
						lenghtOfFile = conection.getContentLength();
						
						StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

						long m_SDCardSizeAvailable = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
						
						// getContentLength returns -1 when the server sends no length, and -1
						// always passes this check.
						if (m_SDCardSizeAvailable < lenghtOfFile)
						{
							// Send an error message.
							mBuilder.setContentText("Not enough memory available");
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						// Returns before any file is opened; onPostExecute still stops the
						// service.
						return null;
						 }else{
						
							mBuilder.setContentText("Downloading... ");
							mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						}
						input = new BufferedInputStream(conection.getInputStream(), 8192);
						// Same key bytes and plain AES transformation as DecodeManager's
						// decryption, and the two must stay in step.
						SecretKeySpec secretKey = new SecretKeySpec("REPLACE_ME_KEY16".getBytes(), "AES");

						Cipher cipher = null;
				        try
				        {
				          cipher = Cipher.getInstance("AES");
				        }
				        catch (NoSuchAlgorithmException e)
				        {
				          e.printStackTrace();
				        }
				        catch (NoSuchPaddingException e)
				        {
				          e.printStackTrace();
				        }
				        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
				        
				        
						// Network bytes are encrypted as they are written, so only encrypted data
						// reaches the file.
						output = new CipherOutputStream(new FileOutputStream(outFile), cipher);
						
						
						byte data[] = new byte[1024];
						int count;
						
						total = 0;
						while ((count = input.read(data)) != -1) {
							total += count;
							output.write(data, 0, count);
							
							// Without a content length there is no percentage to show
							if (lenghtOfFile > 0)
								publishProgress((int)(total* 100 / lenghtOfFile)+"");
						}
						
						// Closing the cipher stream writes the final padded block, so the file is
						// complete before the database row is added. Nulling both streams keeps
						// finally from closing them a second time.
						output.flush();
						output.close();
						input.close();
						input = null;
						output = null;
						
						db = new DataBaseHandler(ImageDownloadService.this);
						db.open();
						if (isAudio){
							db.insertAudio(dlId,dlName,dlDuration,dlUrl);
						}else{
							db.insertVideo(dlId,dlName,dlDuration,dlUrl,dlThumbnailUrl,dlCategory);
						}
						mBuilder.setContentText("Download complete");
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						// arg1 0 is sent only after success; a failure sends no message.
						if (messageHandler != null) {
							/*
							 * Sending back message to handler after download. if the message
							 * hadler is not null.
							 */
							Message msg = Message.obtain();
							msg.arg1 = 0;
							messageHandler.send(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
						mBuilder.setContentText("Error in downloading file");
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						// A partial file is deleted so it is not mistaken for a finished download.
						if(outFile != null && outFile.exists()){
							outFile.delete();
						}
					}finally{
						
						if (output != null) try
				        {
							output.close();
				        }
				        catch (IOException e)
				        {
				          e.printStackTrace();
				        }

				        if (input != null) try
				        {
				          input.close();
				        }
				        catch (IOException e)
				        {
				          e.printStackTrace();
				        }
				        
				        if (db != null) db.close(); 

					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs after every outcome, whether success, failure or lack of space.
					ImageDownloadService.this.stopSelf();
				}

				@Override
				protected void onProgressUpdate(String... values) {
					// Progress arrives as a percentage string; setProgress with a maximum of 100
					// and indeterminate false draws a filled bar.
					int value = Integer.parseInt(values[0]);
					
					mBuilder.setContentText(value + "% completed");
					mBuilder.setProgress(100, value, false);
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				}

			}.execute();
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
	 * appended so that a sibling with a longer name fails: the base "/m/video/" is not a prefix of
	 * "/m/videos/1.mp4".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Returned from onBind so clients in the same process can reach the service object.
	 */
	public class LocalBinder extends Binder {
        ImageDownloadService getService() {
        return ImageDownloadService.this;
    }
}

}
