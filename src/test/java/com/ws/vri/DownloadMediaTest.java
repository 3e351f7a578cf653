/*
 * Robolectric tests for downloading, listing, decoding and playing media. The download helper taps
 * a row's download icon, runs ImageDownloadService with the Intent the tap started, and waits for
 * the icon to show the check drawable. The Downloads screen, menu row 5, then lists the recorded
 * items. Tapping an audio row decodes it into VRI/audio/tmp/Decode.mp3 and plays it through
 * ApplicationInfo.player; tapping a video row decodes it into VRI/video/tmp/Decode.mp4 and opens
 * it with a VIEW Intent. Decoded bytes are compared with the server's original files, and each
 * test calls registerStorage first.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.DataBaseHandler;
import com.ws.vri.utils.DecodeManager;
import com.ws.vri.utils.ImageDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class DownloadMediaTest extends ScreenTestBase {

	@Test
	public void downloadedMediaAreListedDecodedAndPlayed() throws Exception {
		registerStorage();
		Main_Sliding activity = startMain();
		// Menu row 3 is the audio list and row 2 the video list, each downloading its first row.
		download(activity, 3, R.id.list);
		download(activity, 2, R.id.id_listview1);
		openFromMenu(activity, 5);
		assertTrue(activity.findViewById(R.id.llaudiocontainer).isShown());
		assertTrue(activity.findViewById(R.id.llvideocontainer).isShown());
		ListView audios = (ListView) activity.findViewById(R.id.listviewAudio);
		ListView videos = (ListView) activity.findViewById(R.id.listviewVideo);
		assertEquals(1, audios.getAdapter().getCount());
		assertEquals(1, videos.getAdapter().getCount());
		assertEquals("What is Vipassana", ((TextView) row(videos, 0).findViewById(R.id.tvTitle)).getText().toString());

		File decodedAudio = new File(Environment.getExternalStorageDirectory(), "VRI/audio/tmp/Decode.mp3");
		// Robolectric's media player needs info registered for a data source before playing it;
		// 60000 is the duration in milliseconds and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(decodedAudio.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		tap(row(audios, 0));
		waitForLoading();
		assertArrayEquals(served("audio-501.mp3"), Files.readAllBytes(decodedAudio.toPath()));
		assertTrue(activity.findViewById(R.id.rlPlayerContainer).isShown());
		assertEquals("Evening Discourse Day 1 (English)",
				((TextView) activity.findViewById(R.id.tvAudioName)).getText().toString());
		assertTrue(ApplicationInfo.player.isPlaying());
		// The seek counter is attached after playback starts; idling the main looper 3 seconds
		// with zero seeks shows the player does not seek during that time.
		AtomicInteger seeks = new AtomicInteger();
		ApplicationInfo.player.setOnSeekCompleteListener(player -> seeks.incrementAndGet());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, seeks.get());

		tap(row(videos, 0));
		// The video decode finishes asynchronously, so the test polls with peek, which leaves the
		// Intent queued for getNextStartedActivity below.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		File decodedVideo = new File(Environment.getExternalStorageDirectory(), "VRI/video/tmp/Decode.mp4");
		assertEquals(Uri.fromFile(decodedVideo), play.getData());
		assertArrayEquals(served("video-101.mp4"), Files.readAllBytes(decodedVideo.toPath()));
	}

	/** A recorded download without its file is not listed; a file that fails to decode plays nothing. */
	@Test
	public void missingOrUndecodableFilesPlayNothing() throws Exception {
		registerStorage();
		File dir = new File(Environment.getExternalStorageDirectory(), "VRI/audio");
		dir.mkdirs();
		// A 20-byte file of zeros in place of audio 501 has a database record but cannot be
		// decoded.
		Files.write(new File(dir, "501.mp3").toPath(), new byte[20]);
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
		db.open();
		db.insertAudio("501", "Evening Discourse Day 1 (English)", "58:12", server.baseUrl() + "media/audio-501.mp3");
		// The video is recorded but has no file on storage, so the video container stays hidden.
		db.insertVideo("101", "What is Vipassana", "12:30", server.baseUrl() + "media/video-101.mp4", "", "");
		db.close();
		Main_Sliding activity = startMain();
		openFromMenu(activity, 5);
		assertFalse(activity.findViewById(R.id.llvideocontainer).isShown());
		tap(row((ListView) activity.findViewById(R.id.listviewAudio), 0));
		waitForLoading();
		// A failed decode leaves no Decode.mp3, hides the player container and creates no player.
		assertFalse(new File(dir, "tmp/Decode.mp3").exists());
		assertFalse(activity.findViewById(R.id.rlPlayerContainer).isShown());
		assertNull(ApplicationInfo.player);
	}

	@Test
	public void decodeManagerReportsAWholeDecode() throws Exception {
		registerStorage();
		Main_Sliding activity = startMain();
		download(activity, 3, R.id.list);
		File decoded = new File(activity.getCacheDir(), "decoded.mp3");
		// decodeMediaFile returns 0 for a decode that completed, and its output must match the
		// served file byte for byte.
		assertEquals(0, new DecodeManager(activity).decodeMediaFile(
				new File(Environment.getExternalStorageDirectory(), "VRI/audio/501.mp3"), decoded, "Evening Discourse"));
		assertArrayEquals(served("audio-501.mp3"), Files.readAllBytes(decoded.toPath()));
	}

	/** Taps the first row's download icon on the menu row's screen and runs the download it starts. */
	private static void download(Main_Sliding activity, int menuRow, int listId) throws Exception {
		openFromMenu(activity, menuRow);
		ListView list = (ListView) activity.findViewById(listId);
		tap(row(list, 0).findViewById(R.id.iv));
		// The tap only queues the service's start, so the test builds the service with that Intent
		// and calls startCommand with flags 0 and start id 1.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(ImageDownloadService.class, intent).create().startCommand(0, 1);
		// The icon's background switches to the check drawable once the download is done, which is
		// what the wait polls for.
		waitUntil(() -> shadowOf(row(list, 0).findViewById(R.id.iv).getBackground())
				.getCreatedFromResId() == R.drawable.check);
	}

	private static byte[] served(String name) throws Exception {
		// The expected bytes are read from the feed server's media folder, relative to the working
		// directory.
		return Files.readAllBytes(Paths.get("stubs/server/data/media", name));
	}
}
