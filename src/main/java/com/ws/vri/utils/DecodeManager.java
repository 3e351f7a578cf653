/*
 * Decrypts an AES-encrypted media file into another file while a modal progress dialog shows the
 * megabytes written, and lets the user stop it. decodeMediaFile drives the whole run: it opens the
 * dialog, checks free external storage against the input size, streams the input through a
 * decrypting CipherInputStream into the output, and closes the dialog. All dialog work is handed
 * to the caller activity's UI thread with runOnUiThread, so those runnables run in the order they
 * were requested. The cancel flag, set from the dialog's Cancel button or Back key, is the state
 * the UI thread passes back to the decode loop.
 */
package com.ws.vri.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ws.vri.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecodeManager
{
  Activity m_CallerActivity = null;
  AlertDialog m_DownloadingDialog = null;

  /**
   * Set by the dialog's Cancel button or Back key on the UI thread and checked by the decode loop
   * between chunks; decodeMediaFile clears it again once it has acted on it.
   */
  boolean m_DownloadCancel = false;

  /**
   * Length of the encrypted input, used for the space check, the percentage and the required-space
   * message; it stays -1 until the first decode.
   */
  long m_FileSize = -1;

  long m_SDCardSizeAvailable = -1;
  
  long m_TotalByteRead = 0;

  /**
   * Passed to closeProgressDialog: NO_ENOUGH_SPACE shows a toast with the required size before
   * closing, and NO_ERROR just closes.
   */
  interface ErrorTypes
  {
    int NO_ERROR = 0;
    int NO_ENOUGH_SPACE = 1;
  }

  public DecodeManager(Activity callerActivity)
  {
    m_CallerActivity = callerActivity;
  }

  /**
   * Builds and shows the dialog on the UI thread, titled with the file name; it must run before
   * the progress and close methods, which look up views in m_DownloadingDialog.
   */
  private void showProgressDialog(final String alertTitle)
  {
    m_CallerActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        // set up dialog
        LayoutInflater inflater = m_CallerActivity.getLayoutInflater();
        View innerView = inflater.inflate(R.layout.downloading_dialog_screen, null);
        m_DownloadingDialog = new AlertDialog.Builder(m_CallerActivity)
                                             .setView(innerView)
                                             .create();
        
        m_DownloadingDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            m_DownloadCancel = true;
            
            m_DownloadingDialog.dismiss();
          }
      });
        
        // Back cancels in the same way as the Cancel button, and Search is consumed; other keys
        // return false and get the default handling.
        m_DownloadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
              if (keyCode == KeyEvent.KEYCODE_BACK)
              {
                m_DownloadCancel = true;

                m_DownloadingDialog.dismiss();
              }
              else if (keyCode == KeyEvent.KEYCODE_SEARCH) 
              {
                  return true;
              }
              
              return false;
          }
      });

        m_DownloadingDialog.setTitle(alertTitle);
        m_DownloadingDialog.setIcon(null);
        m_DownloadingDialog.show();
      }
    });
  }

  private void setMaximum(final int maxValue)
  {
    m_CallerActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        ProgressBar progressbar = (ProgressBar) m_DownloadingDialog.findViewById(R.id.downloadProgress);
        progressbar.setMax(maxValue);
      }
    });
  }
  
  /**
   * Shows the percentage on the bar and the written and total sizes in MB. The byte counts are
   * divided by 1024 as longs first, so only whole KiB are kept: 3,670,016 bytes gives 3584, then
   * 3.5 MB, which ###.## formats as "3.5".
   */
  private void increaseProgress(final int value, final long readBytes, final long totalBytes)
  {
    m_CallerActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        ProgressBar progressbar = (ProgressBar) m_DownloadingDialog.findViewById(R.id.downloadProgress);
        progressbar.setProgress(value);
        
        float downloadedFileSize = readBytes / 1024;
               downloadedFileSize /= 1024f;
        float maxFileSize = totalBytes / 1024;
              maxFileSize /= 1024f;
        
        DecimalFormat df = new DecimalFormat("###.##");

        TextView textview = (TextView) m_DownloadingDialog.findViewById(R.id.downloadInfo);
        textview.setText(df.format(downloadedFileSize) + " MB");
        
        textview = (TextView) m_DownloadingDialog.findViewById(R.id.totalFileInfo);
        textview.setText("/" + df.format(maxFileSize) + " MB");
      }
    });
  }

  private void closeProgressDialog(final int errorType)
  {
    m_CallerActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (errorType == ErrorTypes.NO_ENOUGH_SPACE)
        {
          float requiredSpace = m_FileSize/1024/1024f;
          DecimalFormat df = new DecimalFormat("###.##");
          
          Toast.makeText(m_CallerActivity, "There is no enough space to download this book." +
                                           "Need " + df.format(requiredSpace) + "MB of free space required.", Toast.LENGTH_LONG).show();
        }

        // The dialog is cancelled and dropped only while it is showing; a dialog already dismissed
        // by Cancel or Back is left as it is.
        if (m_DownloadingDialog != null && m_DownloadingDialog.isShowing())
        {
          m_DownloadingDialog.cancel();

          m_DownloadingDialog = null;
        }
      }
    });
  }

  /**
   * Returns 0 when the input was decrypted and the output exists, and -1 on lack of space, on
   * cancellation or on any failure. The dialog is closed on every return path.
   */
  public int decodeMediaFile(File in, File out, String fileName)
  {
    showProgressDialog(fileName);

    // Total file length in bytes
    m_FileSize = in.length();

    // First let's check if device has enough space.
    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

    // Cast to long before multiplying so large cards do not overflow int: 4096-byte blocks times
    // 1,000,000 free blocks is 4,096,000,000 bytes, which is above the int maximum.
    m_SDCardSizeAvailable = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();

    // The encrypted length is used for the check because the decrypted output is never longer than
    // it.
    if (m_SDCardSizeAvailable < m_FileSize)
    {
      // Send an error message.
      closeProgressDialog(ErrorTypes.NO_ENOUGH_SPACE);

      return -1;
    }

    // Padding makes the decoded file shorter than the encrypted one, so a whole decode is told by
    // the loop reaching the end of the input.
    boolean decoded = false;

    if (!m_DownloadCancel)
    {
      CipherInputStream decipherInputStream = null;
      FileOutputStream outputStream = null;

      try
      {
        // The key bytes and the plain "AES" transformation must match those ImageDownloadService
        // uses to encrypt downloads, or decryption fails.
        SecretKeySpec secretKey = new SecretKeySpec("REPLACE_ME_KEY16".getBytes(), "AES");

        Cipher decipher = null;
        try
        {
          decipher = Cipher.getInstance("AES");
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
          e.printStackTrace();
        }

        decipher.init(Cipher.DECRYPT_MODE, secretKey);

        decipherInputStream = new CipherInputStream(new FileInputStream(in), decipher);

        outputStream = new FileOutputStream(out);

        byte[] bytes = new byte[1024];

        int readCount = 0;

        // Reset on each call because the field outlives a single decode.
        m_TotalByteRead = 0;

        int value = 0;

        while ((readCount = decipherInputStream.read(bytes)) != -1)
        {
          if (m_TotalByteRead == m_FileSize)
          {
            break;
          }

          // Cancel is checked only after a read, so at most one more chunk is read once it is set.
          // The output is then closed and nulled, which leaves decoded false.
          if (outputStream == null || m_DownloadCancel)
          {
            // Close the unfinished output stream; the file is deleted below on cancel
            outputStream.close();
            outputStream = null;
            break;
          }

          m_TotalByteRead += readCount;

          outputStream.write(bytes, 0, readCount);

          // Multiplying before dividing keeps integer precision: 512,000 of 1,024,000 bytes gives
          // 51,200,000 / 1,024,000 = 50.
          value = (int) ((m_TotalByteRead * 100) / m_FileSize);
          
          increaseProgress(value, m_TotalByteRead, m_FileSize);
        }

        if (outputStream != null) outputStream.flush();

        // Only a loop that finished without a cancel leaves the stream non-null, so this marks
        // success.
        decoded = outputStream != null;
      }
      catch (InvalidKeyException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();

        // Any other failure, such as a read or write error, removes the partial output so it is
        // not taken for a decoded file.
        if (out != null && out.exists())
        {
          out.delete();
        }
      }
      finally
      {
        // Closing in finally releases both streams after success, cancel and failure alike.
        if (outputStream != null) try
        {
          outputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }

        if (decipherInputStream != null) try
        {
          decipherInputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    // Deletes whatever a cancelled decode wrote and resets the flag so the next call does not stop
    // at once.
    if (m_DownloadCancel)
    {
      if (out != null && out.exists()) out.delete();
      
      m_DownloadCancel = false;
    }

    closeProgressDialog(ErrorTypes.NO_ERROR);

    return (decoded && out.exists()) ? 0 : -1;
  }
}
