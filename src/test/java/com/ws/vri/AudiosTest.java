/*
 * Robolectric tests of the Audios screen, opened as menu entry 3 in Main_Sliding. They cover
 * playing, pausing and seeking one audio; starting a download through ImageDownloadService until
 * the row shows a check icon; switching audios, which releases the old player; and audios that
 * cannot play. Only audios registered with playable have media the shadow player accepts, so
 * tapping any other audio reports it as invalid.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.ImageDownloadService;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AudiosTest extends ScreenTestBase {

	@Test
	public void audioPlaysPausesAndSeeks() throws Exception {
		playable("503");
		Main_Sliding activity = startMain();
		ListView list = openAudios(activity);
		// The served feed yields 5 rows.
		assertEquals(5, list.getAdapter().getCount());
		tap(row(list, 2));
		// Playback starts only after loading finishes, so the test waits before checking the
		// player.
		waitForLoading();
		assertTrue(activity.findViewById(R.id.llPlayerContainer).isShown());
		assertEquals("Morning Chanting (Pali)", ((TextView) activity.findViewById(R.id.tvAudioName)).getText().toString());
		MediaPlayer player = ApplicationInfo.player;
		assertTrue(player.isPlaying());
		ImageView playPause = (ImageView) activity.findViewById(R.id.ivPlayPause);
		assertEquals(R.drawable.pauseicon, icon(playPause));
		tap(playPause);
		assertEquals(R.drawable.playicon, icon(playPause));
		assertFalse(player.isPlaying());
		// The layout must settle first so the seek bar has a width to drag across.
		settle(activity);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		drag(seekBar, seekBar.getWidth() / 4, seekBar.getWidth() / 2);
		// playable gives each audio 60000 ms, so dragging from a quarter to half of the width
		// lands near 30000; the 20000 to 40000 bounds allow for the thumb's padding.
		assertTrue(seekBar.getProgress() > 20000 && seekBar.getProgress() < 40000);
		// Seeking moves the player itself to the bar's progress.
		assertEquals(seekBar.getProgress(), player.getCurrentPosition());
		tap(playPause);
		assertEquals(R.drawable.pauseicon, icon(playPause));
		assertTrue(player.isPlaying());
	}

	@Test
	public void downloadIconDownloadsAndShowsCheck() throws Exception {
		registerStorage();
		Main_Sliding activity = startMain();
		ListView list = openAudios(activity);
		tap(row(list, 0).findViewById(R.id.iv));
		// The download icon starts a service rather than downloading inline, so the test reads the
		// started intent.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ImageDownloadService.class.getName(), intent.getComponent().getClassName());
		// The intent carries the URL, name, duration, id and an audio flag as string extras.
		assertEquals(Arrays.asList(server.baseUrl() + "media/audio-501.mp3", "Evening Discourse Day 1 (English)",
				"58:12", "501", "true"), Stream.of("url", "name", "duration", "id", "isaudio").map(intent::getStringExtra).toList());
		assertTrue(intent.hasExtra("MESSENGER"));
		// Robolectric does not run started services, so the test creates the service itself to
		// perform the download.
		Robolectric.buildService(ImageDownloadService.class, intent).create().startCommand(0, 1);
		waitUntil(() -> shadowOf(row(list, 0).findViewById(R.id.iv).getBackground())
				.getCreatedFromResId() == R.drawable.check);
	}

	@Test
	public void anotherAudioReleasesTheOldPlayerAndAnUnplayableOneSaysInvalid() throws Exception {
		playable("501");
		playable("503");
		Main_Sliding activity = startMain();
		ListView list = openAudios(activity);
		tap(row(list, 2));
		waitForLoading();
		MediaPlayer first = ApplicationInfo.player;
		tap(row(list, 0));
		waitForLoading();
		// A shadow player in END state has been released, so switching audios must not leave the
		// first player alive.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(ApplicationInfo.player.isPlaying());
		assertEquals("Evening Discourse Day 1 (English)", ((TextView) activity.findViewById(R.id.tvAudioName)).getText().toString());
		tap(row(list, 1));
		waitForLoading();
		// Audio 502 was never made playable, so it fails, and the old player is cleared as well.
		assertEquals("Invalid audio", ShadowToast.getTextOfLatestToast());
		assertNull(ApplicationInfo.player);
		assertFalse(ApplicationInfo.isPlaying);
	}

	/** Names in any script or without a language are listed; an audio without a URL leaves no player. */
	@Test
	public void anyNameIsListedAndAnAudioWithoutUrlLeavesNoPlayer() throws Exception {
		// The second audio has a Hindi name and an empty URL, which shows that names in any script
		// are listed but cannot be played.
		serveFeed("Audios", "{\"VriAudios\":{\"VipassanaAudio\":{\"Audio\":["
				+ "{\"audioid\":\"503\",\"AudioName\":\"Chanting\",\"AudioUrl\":\"{BASE}media/audio-503.mp3\"},"
				+ "{\"audioid\":\"506\",\"AudioName\":\"धम्म वाणी (हिन्दी)\",\"AudioUrl\":\"\"}]}}}");
		playable("503");
		Main_Sliding activity = startMain();
		ListView list = openAudios(activity);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("[धम्म वाणी (हिन्दी)]", texts(row(list, 1)).toString());
		tap(row(list, 0));
		waitForLoading();
		assertTrue(ApplicationInfo.player.isPlaying());
		tap(row(list, 1));
		// An empty URL gives the invalid toast straight away, without waiting for loading.
		assertEquals("Invalid audio", ShadowToast.getTextOfLatestToast());
		tap(activity.findViewById(R.id.ivPlayPause));
		// Tapping play after the failure must not bring back a player.
		assertNull(ApplicationInfo.player);
	}

	/** Lets the player play the served audio of the given id. */
	private static void playable(String id) {
		// MediaInfo sets a 60000 ms duration and no preparation delay for that URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/audio-" + id + ".mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Opens Audios from the menu of the given screen and returns its list. */
	private static ListView openAudios(Main_Sliding activity) throws Exception {
		openFromMenu(activity, 3);
		return (ListView) activity.findViewById(R.id.list);
	}

	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** A user's drag on the laid-out seek bar, in its own coordinates. */
	private static void drag(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { fromX, toX, toX };
		for (int i = 0; i < 3; i++) {
			// All three events share one down time and are spaced 20 ms apart, and the up event
			// repeats the last x so the drag ends where it moved.
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], xs[i], y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Idling the main looper runs any work the seek bar posted in response to the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
}
