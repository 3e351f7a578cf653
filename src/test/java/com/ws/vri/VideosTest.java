/*
 * Checks the video screen opened from menu row 2. It lists videos by category, and a category
 * picker and a search field filter the list. Tapping a row starts a play intent. A download icon
 * reflects files under VRI/video, records in DataBaseHandler and free storage. Also covered are
 * loading after an offline start and DataVideos paging. Downloads run through
 * ImageDownloadService. The test reads the recorded start intent and runs the service itself from
 * it.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.vri.listprep.DataVideos;
import com.ws.vri.models.Video;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.DataBaseHandler;
import com.ws.vri.utils.ImageDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VideosTest extends ScreenTestBase {

	@Test
	public void videosShowByCategoryFilterAndPlay() throws Exception {
		Main_Sliding activity = startMain();
		openFromMenu(activity, 2);
		ListView list = (ListView) activity.findViewById(R.id.id_listview1);
		TextView category = (TextView) activity.findViewById(R.id.txt_videoCategory);
		// The first category is selected when the screen opens.
		assertEquals("Introductory Talks", category.getText().toString());
		assertEquals(Arrays.asList("What is Vipassana", "Questions and Answers", "A Day on a Course",
				"The Code of Discipline"), titles(list));
		tap(activity.findViewById(R.id.rlShowVideoCategory));
		assertTrue(activity.findViewById(R.id.rlCategoryContainer).isShown());
		// Lets the picker's animation run before one of its rows is tapped.
		settle(activity);
		// Row 2 of the category picker is Pagoda Tour.
		tap(row((ListView) activity.findViewById(R.id.lv_category), 2));
		assertFalse(activity.findViewById(R.id.rlCategoryContainer).isShown());
		assertEquals("Pagoda Tour", category.getText().toString());
		assertEquals(Arrays.asList("Walking Tour of the Pagoda", "The Meditation Hall"), titles(list));
		TextView search = (TextView) activity.findViewById(R.id.edtxt_search);
		// The search ignores case: "HALL" still matches "The Meditation Hall".
		search.setText("HALL");
		assertEquals(Arrays.asList("The Meditation Hall"), titles(list));
		// Clearing the search restores the full category list.
		search.setText("");
		assertEquals(Arrays.asList("Walking Tour of the Pagoda", "The Meditation Hall"), titles(list));
		tap(row(list, 1));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// Playing streams the video's server URL rather than a local file.
		assertEquals(server.baseUrl() + "media/video-302.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void downloadIconDownloadsEncryptedAndShowsCheck() throws Exception {
		// Gives external storage room; without it the download is refused, as the next test shows.
		registerStorage();
		Main_Sliding activity = startMain();
		openFromMenu(activity, 2);
		ListView list = (ListView) activity.findViewById(R.id.id_listview1);
		// Row 1 shows a disabled icon, and tapping it starts no service.
		assertEquals(R.drawable.download_disabled, icon(row(list, 1)));
		tap(row(list, 1).findViewById(R.id.iv));
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		assertEquals(R.drawable.download, icon(row(list, 0)));
		tap(row(list, 0).findViewById(R.id.iv));
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ImageDownloadService.class.getName(), intent.getComponent().getClassName());
		// Every extra is a string, including isaudio as "false".
		assertEquals(Arrays.asList(server.baseUrl() + "media/video-101.mp4", "What is Vipassana", "12:30", "101",
				server.baseUrl() + "media/video-101.png", "Introductory Talks", "false"),
				Stream.of("url", "name", "duration", "id", "thumbnailUrl", "category", "isaudio")
						.map(intent::getStringExtra).toList());
		// The MESSENGER extra is how the service reports back to the screen.
		assertTrue(intent.hasExtra("MESSENGER"));
		// Robolectric only records startService, so the test creates the service and runs
		// startCommand with the recorded intent.
		Robolectric.buildService(ImageDownloadService.class, intent).create().startCommand(0, 1);
		// The icon turns to a check once the service reports that the download is done.
		waitUntil(() -> icon(row(list, 0)) == R.drawable.check);
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/media/video-101.mp4"));
		byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "VRI/video/101.mp4").toPath());
		// The saved size is the served size rounded down to 16 bytes plus one 16-byte block: 1000
		// gives 1008, 1008 gives 1024. This matches block padding that always adds at least one
		// byte.
		assertEquals(served.length / 16 * 16 + 16, saved.length);
		// The saved bytes do not start with the served content, so the file is not stored in plain
		// form.
		assertFalse(Arrays.equals(served, Arrays.copyOf(saved, served.length)));
		DataBaseHandler db = new DataBaseHandler(activity);
		db.open();
		// Exactly one record exists for video 101 after the download.
		assertEquals(1, db.getCountOfDownLoadedVideo("101"));
		db.close();
	}

	/** A file without a record is a partial download; a recorded file is done; no room, no download. */
	@Test
	public void downloadIconHonoursEarlierFilesAndRoom() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "VRI/video");
		dir.mkdirs();
		// Empty files stand in for earlier downloads of 101 and 103.
		new File(dir, "101.mp4").createNewFile();
		new File(dir, "103.mp4").createNewFile();
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
		db.open();
		// Only 103 gets a record, so 101 is a file without one.
		db.insertVideo("103", "A Day on a Course", "08:45", server.baseUrl() + "media/video-103.mp4", "", "");
		db.close();
		Main_Sliding activity = startMain();
		openFromMenu(activity, 2);
		ListView list = (ListView) activity.findViewById(R.id.id_listview1);
		// Row 2 is 103, a file with a record, so it counts as done.
		assertEquals(R.drawable.check, icon(row(list, 2)));
		tap(row(list, 2).findViewById(R.id.iv));
		assertEquals("Video file already exists", ShadowToast.getTextOfLatestToast());
		// 101 has a file but no record, so it is treated as partial and offered for download
		// again.
		assertEquals(R.drawable.download, icon(row(list, 0)));
		tap(row(list, 0).findViewById(R.id.iv));
		// No storage stats are registered yet, so the room check refuses the download.
		assertEquals("Not enough space to download video", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		registerStorage();
		tap(row(list, 0).findViewById(R.id.iv));
		// With room registered, the same tap starts the service for 101.
		assertEquals("101", shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("id"));
	}

	/** Opened before Home has loaded them, the videos load and show. */
	@Test
	public void videosLoadedByTheirScreenShow() throws Exception {
		// Home loads nothing offline, so the video screen must load the videos itself.
		Main_Sliding activity = startOffline();
		openFromMenu(activity, 2);
		assertEquals(4, titles((ListView) activity.findViewById(R.id.id_listview1)).size());
	}

	/** Videos that fit on one page say there is no next page. */
	@Test
	public void videosOfOnePageHaveNoNextPage() {
		Video video = new Video();
		video.category = "Introductory Talks";
		// getRows(1) returns whether there is a next page, then that page's videos.
		Pair<Boolean, List<Video>> page = new DataVideos(new ArrayList<Video>(Arrays.asList(video))).getRows(1);
		assertFalse(page.first);
		assertEquals(Arrays.asList(video), page.second);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Lets the adapter apply pending changes such as a filter before the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		for (int i = 0; i < list.getCount(); i++) {
			// row scrolls each position into view, since off-screen rows have no view.
			titles.add(((TextView) row(list, i).findViewById(R.id.tvTitle)).getText().toString());
		}
		return titles;
	}

	private static int icon(View row) {
		// getCreatedFromResId gives the drawable resource the icon background was made from.
		return shadowOf(row.findViewById(R.id.iv).getBackground()).getCreatedFromResId();
	}
}
