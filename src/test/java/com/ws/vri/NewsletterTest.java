/*
 * Drives the newsletter rows under the news screen: row 0 opens the current issue, row 1 the
 * archive, row 2 the about text. For the current issue a dialog offers PDF or web, and confirming
 * PDF downloads into VRI/pdf on external storage and starts an ACTION_VIEW intent for the file.
 * Such an intent only resolves once addPdfViewer registers an activity for application/pdf;
 * without one, a toast appears. Each helper taps and then calls waitForLoading, so background work
 * and its progress dialog finish before any assertion. serveFeed swaps a feed for one test, since
 * ScreenTestBase copies fresh feed files before each test.
 */
package com.ws.vri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.ArchiveFragment;
import com.ws.vri.screens.fragments.NewsDetailsFragment;
import com.ws.vri.screens.fragments.NewsFragment;
import com.ws.vri.screens.fragments.WebsiteFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsletterTest extends ScreenTestBase {

	@Test
	public void currentIssueAsPdfDownloadsOnceAndOpensIt() throws Exception {
		Main_Sliding activity = openNews();
		addPdfViewer(activity);
		// The local name uses underscores while the served file uses dashes, so this pins down how
		// the app names saved issues.
		File pdf = new File(Environment.getExternalStorageDirectory(), "VRI/pdf/newsletter_2015_01.pdf");
		choose(activity, R.id.rbPDF);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/pdf", intent.getType());
		assertEquals(Uri.fromFile(pdf), intent.getData());
		// The saved file must equal the served bytes exactly.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/newsletter-2015-01.pdf")),
				Files.readAllBytes(pdf.toPath()));
		// Overwrites the download with one byte, so the check below can tell a reused file from a
		// fresh download, which would restore the served bytes.
		Files.write(pdf.toPath(), new byte[] { 1 });
		choose(activity, R.id.rbPDF);
		// The second choice opens the same file URI again.
		assertEquals(Uri.fromFile(pdf), shadowOf(activity).getNextStartedActivity().getData());
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(pdf.toPath()));
	}

	@Test
	public void currentIssueAsWebOpensTheWebLink() throws Exception {
		Main_Sliding activity = openNews();
		choose(activity, R.id.rbWEB);
		assertEquals(WebsiteFragment.class, shown(activity).getClass());
		assertEquals("Current Issue", text(activity, R.id.txt_topHeading2));
		// The web link is resolved against the server's base URL, which the app receives through
		// the vri.base.url property.
		assertEquals(server.baseUrl() + "newsletter/newsletter-2015-01.html", lastUrl(activity));
	}

	@Test
	public void archiveListsTheIssuesAndOpensOne() throws Exception {
		Main_Sliding activity = openNews();
		tapNewsletterRow(activity, 1);
		assertEquals(ArchiveFragment.class, shown(activity).getClass());
		ListView list = (ListView) activity.findViewById(R.id.id_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.addAll(texts(row(list, i)));
		}
		// Volume headings are rows too, so row 2 is the November 2014 issue, the second row under
		// Volume 2.
		assertEquals(Arrays.asList("Volume 2 (2014)", "Newsletter December 2014", "Newsletter November 2014",
				"Volume 1 (2013)", "Newsletter December 2013"), rows);
		tap(row(list, 2));
		assertEquals(WebsiteFragment.class, shown(activity).getClass());
		assertEquals("Newsletter November 2014", text(activity, R.id.txt_topHeading2));
		assertEquals(server.baseUrl() + "newsletter/newsletter-2014-11.html", lastUrl(activity));
	}

	@Test
	public void aboutShowsTheNewsletterText() throws Exception {
		Main_Sliding activity = openNews();
		// Row 2 is the about entry, which reuses the details screen rather than a web page.
		tapNewsletterRow(activity, 2);
		assertEquals(NewsDetailsFragment.class, shown(activity).getClass());
		assertEquals("About the Newsletter", text(activity, R.id.txt_topHeading2));
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data
				.endsWith("<p>The newsletter is published every month. It carries articles, news from the centres and course schedules.</p>"));
	}

	/** Cancel opens nothing; after a web choice the dialog offers PDF again; without a viewer a toast says so. */
	@Test
	public void choiceDialogCancelDefaultAndNoViewer() throws Exception {
		Main_Sliding activity = openNews();
		tapNewsletterRow(activity, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves the news screen in place.
		tap(dialog.findViewById(R.id.buttonCancel));
		assertFalse(dialog.isShowing());
		assertEquals(NewsFragment.class, shown(activity).getClass());
		choose(activity, R.id.rbWEB);
		// choose confirmed web, which opened the website screen, and back returns to the news
		// screen.
		activity.onBackPressed();
		tapNewsletterRow(activity, 0);
		// OK without touching a radio button: the test expects a PDF attempt, so the dialog has
		// PDF selected again after an earlier web choice.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
		waitForLoading();
		assertEquals(NewsFragment.class, shown(activity).getClass());
		// No PDF viewer is registered in this test, so the app shows this toast and starts
		// nothing.
		assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A PDF that fails to download opens nothing and leaves no file, so a later tap downloads again. */
	@Test
	public void failedPdfDownloadOpensNothingAndKeepsNoFile() throws Exception {
		// Replaces the NewsLetter feed for this test only, with a current issue that has just a
		// pdf_link; clearAppState restores the copied feeds before the next test.
		serveFeed("NewsLetter", "{\"NewsLetter\":{\"CurrentIssue\":{\"title\":\"Newsletter February 2015\","
				+ "\"pdf_link\":\"{BASE}media/newsletter-2015-02.pdf\"}}}");
		Main_Sliding activity = openNews();
		addPdfViewer(activity);
		File pdf = new File(Environment.getExternalStorageDirectory(), "VRI/pdf/newsletter_2015_02.pdf");
		// Two rounds, because a file left by the first failure could be found and opened by the
		// second tap. Both rounds must see no file and no started activity.
		for (int i = 0; i < 2; i++) {
			// Here the tap alone is expected to attempt the download, with no dialog choice made.
			tapNewsletterRow(activity, 0);
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertFalse(pdf.exists());
		}
	}

	/** A PDF download that ends after its screen was recreated opens nothing from the old one. */
	@Test
	public void pdfDownloadEndingAfterRecreationOpensNothing() throws Exception {
		// Built through a controller instead of startMain so that the activity can be recreated
		// later.
		ActivityController<Main_Sliding> controller = Robolectric.buildActivity(Main_Sliding.class).setup();
		waitForLoading();
		openFromMenu(controller.get(), 1);
		tapNewsletterRow(controller.get(), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Blocks the serial AsyncTask executor, so the download queued by OK waits until the latch
		// is released.
		CountDownLatch hold = holdTasks();
		tap(dialog.findViewById(R.id.buttonOk));
		// recreate replaces the activity, and controller.get returns the new one from here on.
		controller.recreate();
		// Lets the download finish and runs its main-thread results, which arrive after the screen
		// that started them was replaced.
		releaseTasks(hold);
		assertEquals(NewsFragment.class, shown(controller.get()).getClass());
		// Only the new activity is checked: it is still on the news screen and has started
		// nothing.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	private static void addPdfViewer(Main_Sliding activity) throws Exception {
		ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataType("application/pdf");
		// addActivityIfNotPresent keeps this helper harmless if a test calls it more than once.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	private static Main_Sliding openNews() throws Exception {
		Main_Sliding activity = startMain();
		openFromMenu(activity, 1);
		return activity;
	}

	private static void tapNewsletterRow(Main_Sliding activity, int row) throws Exception {
		tap(((LinearLayout) activity.findViewById(R.id.listNewsletters)).getChildAt(row));
		waitForLoading();
	}

	/** Opens Current Issue, picks the given radio button in the PDF-or-web dialog and confirms. */
	private static void choose(Main_Sliding activity, int button) throws Exception {
		tapNewsletterRow(activity, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails at once if row 0 did not bring up the dialog, for example with a feed that skips
		// it.
		assertTrue(dialog.isShowing());
		tap(dialog.findViewById(button));
		tap(dialog.findViewById(R.id.buttonOk));
		assertFalse(dialog.isShowing());
		waitForLoading();
	}

	private static String lastUrl(Main_Sliding activity) {
		// getLastLoadedUrl records loadUrl calls, unlike the loadDataWithBaseURL calls checked for
		// details pages.
		return shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadedUrl();
	}
}
