/*
 * Robolectric tests for the image gallery, which is menu row 4. A category row shows a name and a
 * photo count; tapping it opens a thumbnail grid of three cells per row, and a cell opens image
 * details with an "n of m" index. Flings step through the images, a share downloads the current
 * image and offers it through a chooser, and a gesture tap opens the full view. holdTasks and
 * releaseTasks hold background work so that taps or cancels happen before loading completes.
 */
package com.ws.vri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.DownloadMediaFragment;
import com.ws.vri.screens.fragments.ImageFullViewFragment;
import com.ws.vri.utils.ApplicationInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GalleryTest extends ScreenTestBase {

	@Test
	public void galleryShowsSwipesTapsAndSharesImages() throws Exception {
		Main_Sliding activity = startMain();
		openFromMenu(activity, 4);
		// Each category contributes two texts, its name then its count as "N photos".
		assertEquals("[Global Pagoda, 4 photos, Centres, 1 photos, Events, 2 photos]",
				texts(activity.findViewById(R.id.list)).toString());
		tap(((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.tvLayer));
		View cell = cell(activity, 1);
		// A cell's parent holds the thumbnail WebView as child 0, loaded with the thumb version of
		// the image.
		assertTrue(shadowOf((WebView) ((ViewGroup) cell.getParent()).getChildAt(0)).getLastLoadDataWithBaseURL().data
				.contains("<img src='" + server.baseUrl() + "media/image-2-thumb.png'"));
		tap(cell);
		assertEquals("2 of 4", text(activity, R.id.tvImageIndex));
		assertEquals("Main dome", text(activity, R.id.tvNameYear));
		// fling(view, true) moves to the next image. From image 2, two flings reach 4 of 4, and
		// the third is ignored at the end.
		for (int i = 0; i < 3; i++) {
			fling(activity.findViewById(R.id.tvLayer), true);
		}
		assertEquals("4 of 4", text(activity, R.id.tvImageIndex));
		assertEquals("Gardens", text(activity, R.id.tvNameYear));
		assertTrue(slide(activity).contains("media/image-4.png"));

		tap(activity.findViewById(R.id.llShareContainer));
		// Sharing first downloads the image, so the test waits before reading the chooser.
		waitForLoading();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The file at EXTRA_STREAM must hold the same bytes the server serves for image-4.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/image-4.png")),
				Files.readAllBytes(file.toPath()));

		gestureTap(activity.findViewById(R.id.tvLayer));
		assertEquals(ImageFullViewFragment.class, shown(activity).getClass());
		assertTrue(loaded(activity).contains("<img src='" + server.baseUrl() + "media/image-4.png'"));
	}

	@Test
	public void swipingRightGoesBackAndTheFullViewReturnsToItsImage() throws Exception {
		Main_Sliding activity = openCategory(0);
		// cell(activity, 3) is row 1, column 0 of the grid, the fourth image.
		tap(cell(activity, 3));
		assertEquals("4 of 4", text(activity, R.id.tvImageIndex));
		// A fling with false moves back one image, to 3 of 4, and the full view and Done both keep
		// that image.
		fling(activity.findViewById(R.id.tvLayer), false);
		gestureTap(activity.findViewById(R.id.tvLayer));
		assertTrue(loaded(activity).contains("media/image-3.png"));
		tap(activity.findViewById(R.id.tvDone));
		assertEquals("3 of 4", text(activity, R.id.tvImageIndex));
		assertEquals("Meditation hall", text(activity, R.id.tvNameYear));
		assertTrue(slide(activity).contains("media/image-3.png"));
		// Three back flings from 3 of 4 reach 1 of 4, and the third is ignored at the first image.
		for (int i = 0; i < 3; i++) {
			fling(activity.findViewById(R.id.tvLayer), false);
		}
		assertEquals("1 of 4", text(activity, R.id.tvImageIndex));
		assertTrue(slide(activity).contains("media/image-1.png"));
	}

	@Test
	public void cancelledShareOffersNothingAndKeepsNoFile() throws Exception {
		Main_Sliding activity = openCategory(2);
		tap(cell(activity, 0));
		// Holds the tasks' queue so that the cancel comes before the download ends.
		CountDownLatch hold = holdTasks();
		// performClick is used instead of tap, and the dialog is cancelled before the looper is
		// idled and the tasks are released.
		activity.findViewById(R.id.llShareContainer).performClick();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		releaseTasks(hold);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Category 2's first image is image-6, and a cancelled share leaves no copy of it on
		// storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "VRI/image-6.png").exists());
	}

	/** A category without images shows none; an image the server lacks is not offered to share. */
	@Test
	public void emptyCategoryAndMissingImageShareNothing() throws Exception {
		// The second category's images field is a single object rather than an array, and it is
		// still counted as 1 photo.
		serveFeed("ImageGallery", "{\"vriimagegallery\":{\"image\":[{\"category\":\"New\",\"images\":[]},"
				+ "{\"category\":\"Lost\",\"images\":{\"imagetitle\":\"Gone\",\"imageurl\":\"{BASE}media/gone.png\"}}]}}");
		Main_Sliding activity = startMain();
		openFromMenu(activity, 4);
		assertEquals("[New, 0 photos, Lost, 1 photos]", texts(activity.findViewById(R.id.list)).toString());
		tap(((ViewGroup) activity.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.tvLayer));
		tap(cell(activity, 0));
		// The image is missing on the server, so the share starts nothing and saves no file.
		tap(activity.findViewById(R.id.llShareContainer));
		waitForLoading();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "VRI/gone.png").exists());
	}

	/** Leaving the gallery while it loads leaves the next screen as it is. */
	@Test
	public void leavingWhileTheGalleryLoads() throws Exception {
		Main_Sliding activity = startOffline();
		// Tasks are held so the gallery's load is still pending when menu row 5, Downloads, is
		// tapped.
		CountDownLatch hold = holdTasks();
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		tap(row(menu, 4));
		tap(row(menu, 5));
		releaseTasks(hold);
		assertEquals(DownloadMediaFragment.class, shown(activity).getClass());
		// After release, the gallery's load still fills the three categories, but the Downloads
		// screen stays shown.
		assertEquals(3, ApplicationInfo.imageCategoryList.size());
	}

	private static Main_Sliding openCategory(int index) throws Exception {
		Main_Sliding activity = startMain();
		openFromMenu(activity, 4);
		tap(((ViewGroup) activity.findViewById(R.id.list)).getChildAt(index).findViewById(R.id.tvLayer));
		return activity;
	}

	/** The tap overlay of the cell at the given position of the thumbnail grid. */
	private static View cell(Main_Sliding activity, int position) {
		// Thumbnails sit three to a row, so position / 3 picks the row and position % 3 the cell.
		// Position 3, for example, gives row 1, cell 0.
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(position / 3);
		ViewGroup frame = (ViewGroup) ((ViewGroup) row.getChildAt(position % 3)).getChildAt(0);
		// The cell's frame holds the thumbnail WebView at child 0 and the tap overlay at child 1.
		return frame.getChildAt(1);
	}

	/** The HTML loaded into the WebView of the slide that shows. */
	private static String slide(Main_Sliding activity) {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.vf);
		// The flipper's current slide has its WebView at child 0.
		return shadowOf((WebView) ((ViewGroup) flipper.getCurrentView()).getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	private static String loaded(Main_Sliding activity) {
		// Returns the HTML last loaded into the full view's WebView.
		return shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data;
	}
}
