/*
 * Shows a news screen with two lists: up to three news items and three fixed newsletter menu rows.
 * The news items come from a shared static news list, which NewsTask fills once when it is empty.
 * The newsletter rows read the shared newsletter model, loading it first with NewsLetterTask when
 * it is null, and then open the current issue, the archive or the about page. A current issue
 * opens either as a web page or as a PDF. The PDF is downloaded once into a pdf folder under the
 * app directory, kept there, and handed to an installed PDF viewer.
 */
package com.ws.vri.screens.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.models.News;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.NewsLetterTask;
import com.ws.vri.utils.ParsingClass;
import com.ws.vri.utils.UtilClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class NewsFragment extends Fragment {
	private View view;

	private TextView topHeading;
	Typeface typefacelbItalic;
	UtilClass util = UtilClass.getInstance();

	/**
	 * Row order matters: the click handler in showNewsLetters picks its action by index, 0 for the
	 * current issue, 1 for the archive and 2 for the about page.
	 */
	private String[] newslettersMenu = new String[] { "Current Issue",
			"Archive", "About this Newsletters" };

	/**
	 * Full path of the PDF cache folder, set in onCreate; callPDF, openPdfByIntent and the
	 * download task all build file paths from it.
	 */
	private String pdfFolderName = "";
	/**
	 * Holds the most recent download task; the progress dialog's cancel listener cancels whichever
	 * task this field holds.
	 */
	DownloadFileFromURL downloadFile = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The directory path is joined to "pdf" with no separator, so the folder sits inside it
		// only when that path ends with one. Any exception is printed and ignored, so the fragment
		// still opens.
		pdfFolderName = UtilClass.getVRIDirectoryPath();
		try {
			pdfFolderName = pdfFolderName.concat("pdf");
			UtilClass.createDir(pdfFolderName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Creates the given directory if it does not exist yet
	 */
	boolean createDir(String path) {
		// Returns true only when mkdir made the directory; an existing directory, a failed mkdir
		// or a missing parent (mkdir creates one level) all give false.
		boolean isCreated = false;
		File f = new File(path);
		if (!f.exists() || !f.isDirectory()) {
			isCreated = f.mkdir();
		}
		return isCreated;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.news, container, false);

		((Main_Sliding) getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.news));

		// The same italic typeface is applied to the top heading and to both section headers.
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(),
				"font/LibreBaskerville-Italic.otf");
		topHeading.setTypeface(typefacelbItalic);

		((TextView) view.findViewById(R.id.txt_header_news))
				.setTypeface(typefacelbItalic);

		((TextView) view.findViewById(R.id.txt_header_newsletter))
				.setTypeface(typefacelbItalic);

		ImageView btn_sliding = (ImageView) view.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);
		btn_sliding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding) getActivity()).sm.toggle();
			}
		});

		// Reuses news already held in the shared list; otherwise NewsTask fetches it and calls
		// showNews when done, so the newsletter menu also appears only after that fetch ends.
		if (ApplicationInfo.newsList != null
				&& ApplicationInfo.newsList.size() > 0) {
			showNews();
		} else {
			new NewsTask().execute("");
		}

		return view;
	}

	/*
	 * Show list of News
	 */
	private void showNews() {
		try {
			LinearLayout list = (LinearLayout) view.findViewById(R.id.list);
			if (ApplicationInfo.newsList != null) {
				int maxCounter = 0;
				// At most three items are shown here; with more, the More row is revealed and
				// opens the full list. With 5 items, rows 0 to 2 are added and More is visible;
				// with 2 items, both are added and More stays hidden.
				if (ApplicationInfo.newsList.size() <= 3) {
					maxCounter = ApplicationInfo.newsList.size();
				} else {
					maxCounter = 3;
					RelativeLayout rlMore = (RelativeLayout) view
							.findViewById(R.id.rlMore);
					rlMore.setVisibility(View.VISIBLE);
					rlMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							util.startFragment(NewsFragment.this,
									new MoreNewsFragment());
						}
					});
				}

				// Inflating needs the activity; if the fragment was detached while NewsTask ran,
				// the rows are skipped but showNewsLetters is still reached and checks the
				// activity itself.
				if (getActivity() != null) {
					for (int i = 0; i < maxCounter; i++) {
						// Final so the click listener below keeps the news item of its own row.
						final News news = ApplicationInfo.newsList.get(i);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View v = inflater.inflate(R.layout.item_news, null);

						TextView tvHeader = (TextView) v
								.findViewById(R.id.tvHeader);
						TextView tvDesc = (TextView) v
								.findViewById(R.id.tvDesc);

						// Blank or null titles and dates show as empty text; the date goes into
						// the description view.
						if (news.title != null && news.title.trim().length() > 0) {
							tvHeader.setText(news.title);
						} else {
							tvHeader.setText("");
						}

						if (news.date != null && news.date.trim().length() > 0) {
							tvDesc.setText(news.date);
						} else {
							tvDesc.setText("");
						}
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bnd = new Bundle();
								// Concatenating with "" turns a null header or content into the
								// text "null" rather than a null extra.
								bnd.putString("HEADER", "" + news.header);
								bnd.putString("HTML", "" + news.content);
								util.startFragment(NewsFragment.this,
										new NewsDetailsFragment(), bnd);
							}
						});

						list.addView(v);
					}
				}
			}

			// ----- To Show News Letters -----
			showNewsLetters();

		} catch (Exception e) {
			// An exception before showNewsLetters is printed and leaves the newsletter menu
			// unbuilt.
			e.printStackTrace();
		}
	}

	private void callPDF() {
		if (ApplicationInfo.newsLetter != null
				&& ApplicationInfo.newsLetter.currentIssue != null) {
			String url = ApplicationInfo.newsLetter.currentIssue.pdf_link;
			if (url != null && url.trim().length() > 0) {
				// The file name is the last path segment with dashes turned into underscores, e.g.
				// .../issue-12.pdf becomes issue_12.pdf.
				String filename = url.substring(url.lastIndexOf("/") + 1)
						.replaceAll("-", "_");

				File f = new File(pdfFolderName, filename);
				// A file already present under that name counts as downloaded and is opened with
				// no network call; the download task deletes it again when it fails or is
				// cancelled.
				if (!f.exists()) {
					downloadFile = new DownloadFileFromURL(pdfFolderName,
							filename);
					downloadFile.execute(url);
				} else {
					openPdfByIntent(pdfFolderName, filename);
				}
			}
		}
	}

	private void callWeb() {
		if (ApplicationInfo.newsLetter != null
				&& ApplicationInfo.newsLetter.currentIssue != null) {
			String web = ApplicationInfo.newsLetter.currentIssue.web_link;
			if (web != null && web.trim().length() > 0) {
				Bundle bnd = new Bundle();
				// WebsiteFragment receives the link as URL and a fixed subtitle.
				bnd.putString("URL", "" + web);
				bnd.putString("SUBTITLE", "Current Issue");
				util.startFragment(this, new WebsiteFragment(), bnd);
			}
		}
	}

	/**
	 * Shared by the choice dialog's radio listener and its OK button: true opens the PDF, false
	 * the web page.
	 */
	private boolean isPDF = false;

	private void showNewsLetterOption() {
		if (ApplicationInfo.newsLetter != null
				&& ApplicationInfo.newsLetter.currentIssue != null) {
			String url = ApplicationInfo.newsLetter.currentIssue.pdf_link;
			String web = ApplicationInfo.newsLetter.currentIssue.web_link;
			// The choice dialog is shown only when both links are present; with one link that one
			// is opened directly, with none nothing happens.
			if (url != null && url.trim().length() > 0 && web != null
					&& web.trim().length() > 0) {
				// Reset each time the dialog opens, so a WEB choice from an earlier dialog does
				// not carry over when OK is pressed without touching the radio group.
				isPDF = true;
				final Dialog dialog = new Dialog(getActivity(),
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_pdf_web);
				RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);

				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rbPDF:
							isPDF = true;
							break;
						case R.id.rbWEB:
							isPDF = false;
							break;
						}
					}
				});

				dialog.findViewById(R.id.buttonOk).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The value last set by the radio group decides the action after
								// the dialog is dismissed.
								if (isPDF) {
									callPDF();
								} else {
									callWeb();
								}
							}
						});

				dialog.findViewById(R.id.buttonCancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			} else {
				if (url != null && url.trim().length() > 0) {
					callPDF();
				} else if (web != null && web.trim().length() > 0) {
					callWeb();
				}
			}
		}
	}

	private void showNewsLetters() {
		if (getActivity() != null) {
			LinearLayout list = (LinearLayout) view
					.findViewById(R.id.listNewsletters);
	
			for (int i = 0; i < newslettersMenu.length; i++) {
				// Copied to a final local so each row's listener keeps its own index.
				final int counter = i;
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater
						.inflate(R.layout.item_news_letters_menu, null);
				TextView tv = (TextView) v.findViewById(R.id.tv);
				tv.setText(newslettersMenu[i]);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (counter) {
						case 0: // Current Issues
							// If the newsletter is cached but has no current issue, this row does
							// nothing; when it is not cached, NewsLetterTask loads it and the
							// callback checks for the issue again before showing options.
							if (ApplicationInfo.newsLetter != null) {
								if (ApplicationInfo.newsLetter.currentIssue != null) {
									showNewsLetterOption();
								}
							} else {
								NewsLetterTask newsLetterTask = new NewsLetterTask(
										getActivity(),
										new NewsLetterTask.OnNewsLetterCompletionListener() {
											@Override
											public void onNewsLetterCompleted() {
												if (ApplicationInfo.newsLetter != null
														&& ApplicationInfo.newsLetter.currentIssue != null) {
													showNewsLetterOption();
												}
											}
										});
								newsLetterTask.execute("");
							}
							break;
						case 1: // Archives
							if (ApplicationInfo.newsLetter != null) {
								util.startFragment(NewsFragment.this,
										new ArchiveFragment());
							} else {
								NewsLetterTask newsLetterTask = new NewsLetterTask(
										getActivity(),
										new NewsLetterTask.OnNewsLetterCompletionListener() {
											@Override
											public void onNewsLetterCompleted() {
												// The archive opens after the load whatever the load
												// produced.
												util.startFragment(
														NewsFragment.this,
														new ArchiveFragment());
											}
										});
								newsLetterTask.execute("");
							}
							break;
						case 2: // About this Newsletters
							if (ApplicationInfo.newsLetter != null) {
								callAboutNewsLetter();
							} else {
								NewsLetterTask newsLetterTask = new NewsLetterTask(
										getActivity(),
										new NewsLetterTask.OnNewsLetterCompletionListener() {
											@Override
											public void onNewsLetterCompleted() {
												// callAboutNewsLetter checks for a loaded about
												// section itself, so a failed load opens nothing.
												callAboutNewsLetter();
											}
										});
								newsLetterTask.execute("");
							}
							break;
						}
					}
				});
				list.addView(v);
			}
		}
	}

	private void callAboutNewsLetter() {
		// Needs both the newsletter and its about section; title and HTML go to the same details
		// screen that news items use.
		if (ApplicationInfo.newsLetter != null
				&& ApplicationInfo.newsLetter.aboutNewsLetter != null) {
			Bundle bnd = new Bundle();
			bnd.putString("HEADER",
					"" + ApplicationInfo.newsLetter.aboutNewsLetter.title);
			bnd.putString("HTML",
					"" + ApplicationInfo.newsLetter.aboutNewsLetter.content);
			util.startFragment(this, new NewsDetailsFragment(), bnd);
		}
	}

	/*
	 * Show pdf by support intent
	 */
	private void openPdfByIntent(String savepath, String filename){
		// Joins folder and name with a slash, the same path the download task writes to.
		File readfile = new File(savepath+"/"+filename);
		if (readfile.exists()) {
			Uri path = Uri.fromFile(readfile);
			Intent viewIntent = new Intent();
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setDataAndType(path, "application/pdf");
			// Only start the viewer if some installed app can handle PDFs
			PackageManager pm = getActivity().getPackageManager();
			// Checking for a matching activity first avoids the ActivityNotFoundException that
			// startActivity throws when no app resolves the intent; a toast is shown instead.
			List<ResolveInfo> resolved = pm.queryIntentActivities(viewIntent,0);
			if (resolved!=null && resolved.size()>0) {
				startActivity(viewIntent);
			} else {
				Toast.makeText(getActivity(),"Activity not found",Toast.LENGTH_SHORT).show();
			}
		} else {
			// A missing file, e.g. one deleted after a failed download, ends here with a toast.
			Toast.makeText(getActivity(), "Permission denied. Check device setting", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Downloads one URL into savepath/filename on a background thread, shows percent progress in a
	 * cancellable dialog and opens the file once it completes.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		
		ProgressDialog pDialog; 
		/**
		 * Cleared by onCancelled and by a failed download; onPostExecute treats a true value as a
		 * completed download.
		 */
		private volatile boolean running = true;
		String savepath = "";
		String filename = "";
		DownloadFileFromURL(String savepath, String filename) {
			this.savepath = savepath;
			this.filename = filename;
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset here because this flag decides success in onPostExecute.
			running = true;
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Downloading pdf. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog cancels the task held in downloadFile, interrupting it, and
			// deletes the partly written file; a finished task is left alone.
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (downloadFile != null
							&& downloadFile.getStatus() != Status.FINISHED) {
						downloadFile.cancel(true);
						File readfile = new File(savepath + "/" + filename);
						if (readfile.exists()) {
							readfile.delete();
						}
					}
				}
			});
			pDialog.show();
			// An empty file is created before any bytes arrive, so callPDF would treat it as
			// cached; the cancel and failure paths delete it.
			File file = new File(savepath, filename);
			try {
				file.createNewFile();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
			running = false;
		}
	
		@Override
		protected void onProgressUpdate(String... progress) {
			try {
				// Progress arrives as text and is parsed back to an int from 0 to 100; a value
				// that fails to parse is printed and skipped.
				pDialog.setProgress(Integer.parseInt(progress[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		@Override
		protected void onPostExecute(String file_url) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.cancel();
			}
			// A failed download clears running in doInBackground, so only a whole file is opened,
			// and only while the screen is still there.
			if (running) { // running successfull
				running = false;
				if (isAdded())
					openPdfByIntent(savepath, filename);
			} else { // cancelled or failed, remove the partial file
				File readfile = new File(savepath + "/" + filename);
				if (readfile.exists()) {
					readfile.delete();
				}
			}
	
		}
	
		/**
		 * Background Async Task to download file
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
	
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// -1 when the server sends no length.
				int lenghtOfFile = conection.getContentLength();
	
				// The stream is read from the connection that gave the length.
				InputStream input = new BufferedInputStream(conection.getInputStream(),
						8192);
	
				FileOutputStream output = new FileOutputStream(savepath + "/"
						+ filename);
	
				// Copies in 1 KB chunks from a stream buffered in 8 KB.
				byte data[] = new byte[1024];
	
				long total = 0;
	
				while ((count = input.read(data)) != -1) {
					total += count;
					// Percent = bytes so far * 100 / content length, e.g. 512000 of 1024000 gives
					// 50. Without a length (-1 or 0) there is no percentage to show.
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
	
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Marks the failure so onPostExecute deletes the file instead of opening it.
				running = false;
			}
			// The result is unused; success is signalled through running.
			return null;
		}
	}

	/*
	 * Get News from Server and Show to user
	 */
	private class NewsTask extends AsyncTask<String, Void, String> {
		/**
		 * Created only while the fragment is attached, so each use checks it for null.
		 */
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() != null) {
				progressDialog = new ProgressDialog(getActivity());
			}
			if (progressDialog != null) {
				progressDialog.setCancelable(true);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("Please wait...");
				// With an empty listener, cancelling the dialog only hides it; the fetch continues
				// and showNews still runs.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stores the parsed list in the static field that onCreateView checks, so later visits
			// skip the fetch while the list is non-empty.
			ApplicationInfo.newsList = ParsingClass.getInstance().getNews(
					ApplicationInfo.URL_NEWS);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Runs on the UI thread; showNews handles a null list and a detached fragment.
			showNews();
		}
	}
}
