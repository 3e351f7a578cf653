/*
 * Robolectric tests for the Home screen of Main_Sliding. Home shows flippers of news, video and
 * audio cards with page-indicator dots, plus a strip of images. The tests tap cards, images and
 * headers and check the fragment or Intent they open, returning with onBackPressed. They also
 * cover no network, rebuilding Home from ApplicationInfo's loaded lists on return, an empty video
 * feed, and recreation while feeds load. Several checks read or wait on static ApplicationInfo
 * fields, such as imageCategoryList, newsList, audio and isPlaying.
 */
package com.ws.vri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.AboutUsFragment;
import com.ws.vri.screens.fragments.AudiosFragment;
import com.ws.vri.screens.fragments.HomeFragment;
import com.ws.vri.screens.fragments.ImageDetailsFragment;
import com.ws.vri.screens.fragments.Image_GalleryFragment;
import com.ws.vri.screens.fragments.NewsDetailsFragment;
import com.ws.vri.screens.fragments.NewsFragment;
import com.ws.vri.screens.fragments.VideosFragment;
import com.ws.vri.utils.ApplicationInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class HomeTest extends ScreenTestBase {

	@Test
	public void homeShowsTheFeeds() throws Exception {
		final Main_Sliding activity = startMain();
		// The image strip fills after the image categories load, so the test waits for both before
		// counting.
		waitUntil(() -> ApplicationInfo.imageCategoryList != null
				&& ((LinearLayout) activity.findViewById(R.id.llImageList)).getChildCount() > 0);
		assertEquals(HomeFragment.class, shown(activity).getClass());
		assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vfNews)).getChildCount());
		assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vfVideos)).getChildCount());
		assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vfAudio)).getChildCount());
		// The strip has 5 children; children 2 and 4 are image items, as the tap test below uses.
		assertEquals(5, ((LinearLayout) activity.findViewById(R.id.llImageList)).getChildCount());
	}

	@Test
	public void swipingMovesTheDotsAndStopsAtTheEnds() throws Exception {
		Main_Sliding activity = startMain();
		// A backward fling at the first card stays there, leaving "o..".
		fling(activity.findViewById(R.id.tvNewsLayer), false);
		assertEquals("o..", dots(activity, R.id.llNewPageIndicator));
		fling(activity.findViewById(R.id.tvNewsLayer), true);
		assertEquals(".o.", dots(activity, R.id.llNewPageIndicator));
		fling(activity.findViewById(R.id.tvNewsLayer), true);
		// Two forward flings from the second card reach the last; a further one would stay, and
		// only the news dots change while the video dots stay "o..".
		fling(activity.findViewById(R.id.tvNewsLayer), true);
		assertEquals("..o", dots(activity, R.id.llNewPageIndicator));
		assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.vfNews)).getDisplayedChild());
		assertEquals("o..", dots(activity, R.id.llVideoPageIndicator));
		gestureTap(activity.findViewById(R.id.tvNewsLayer));
		// Tapping the third news card opens a details screen headed Institute.
		assertEquals("Institute", text(activity, R.id.txt_topHeading2));
	}

	@Test
	public void tappingAnItemOpensIt() throws Exception {
		Main_Sliding activity = startMain();
		String audioUrl = server.baseUrl() + "media/audio-501.mp3";
		// The first audio card streams from this URL, so it is registered with the shadow media
		// player before the tap.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
		gestureTap(activity.findViewById(R.id.tvNewsLayer));
		assertEquals(NewsDetailsFragment.class, shown(activity).getClass());
		assertEquals("Courses", text(activity, R.id.txt_topHeading2));
		activity.onBackPressed();

		gestureTap(activity.findViewById(R.id.tvVideosLayer));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(server.baseUrl() + "media/video-101.mp4", intent.getDataString());
		assertEquals("video/*", intent.getType());

		gestureTap(activity.findViewById(R.id.tvAudioLayer));
		assertEquals(AudiosFragment.class, shown(activity).getClass());
		// Audio starts asynchronously, so the test waits on ApplicationInfo.isPlaying before
		// reading the playing item.
		waitUntil(() -> ApplicationInfo.isPlaying);
		assertEquals(audioUrl, ApplicationInfo.audio.AudioUrl);
		assertEquals("Evening Discourse Day 1 (English)", text(activity, R.id.tvAudioName));
		activity.onBackPressed(); // hides the player
		activity.onBackPressed();

		// Each row holds the expected index, image name and category. i = 0 taps strip child 2 and
		// expects "3 of 4"; i = 1 taps child 4 and expects "1 of 1".
		String[][] images = { { "3 of 4", "Meditation hall", "Global Pagoda" }, { "1 of 1", "Centre entrance", "Centres" } };
		for (int i = 0; i < 2; i++) {
			tap(((LinearLayout) activity.findViewById(R.id.llImageList)).getChildAt(2 + 2 * i).findViewById(R.id.tv));
			assertEquals(ImageDetailsFragment.class, shown(activity).getClass());
			assertArrayEquals(images[i], new String[] { text(activity, R.id.tvImageIndex),
					text(activity, R.id.tvNameYear), text(activity, R.id.tvName) });
			activity.onBackPressed();
		}
	}

	@Test
	public void headersAndAboutOpenTheirScreens() throws Exception {
		Main_Sliding activity = startMain();
		// views and screens are parallel arrays: the i-th header opens the i-th screen, and back
		// returns to Home each time.
		int[] views = { R.id.rlNewsHeader, R.id.rlVideosHeader, R.id.rlAudiosHeader, R.id.rlImagesHeader,
				R.id.llAboutusContainer };
		Class<?>[] screens = { NewsFragment.class, VideosFragment.class, AudiosFragment.class,
				Image_GalleryFragment.class, AboutUsFragment.class };
		for (int i = 0; i < views.length; i++) {
			tap(activity.findViewById(views[i]));
			waitForLoading();
			assertEquals(screens[i], shown(activity).getClass());
			activity.onBackPressed();
			assertEquals(HomeFragment.class, shown(activity).getClass());
		}
	}

	@Test
	public void noNetworkShowsTheDialogAndFetchesNothing() throws Exception {
		// A null active network makes the activity show its No network alert.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Main_Sliding.class).setup();
		// The sleep and the one-second looper idle give the network check time to post the dialog
		// before the assertions.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// newsList stays null because no feed was fetched.
		assertNull(ApplicationInfo.newsList);
	}

	/** Back from another screen rebuilds Home from the loaded lists, at the card it showed. */
	@Test
	public void comingBackRebuildsFromMemoryAtTheSameCard() throws Exception {
		Main_Sliding activity = startMain();
		// The list reference is kept so that assertSame below proves Home reused it rather than
		// fetching again.
		List<?> news = ApplicationInfo.newsList;
		fling(activity.findViewById(R.id.tvNewsLayer), true);
		tap(activity.findViewById(R.id.rlAudiosHeader));
		activity.onBackPressed();
		// No loading dialog is showing on return, which also shows no fetch ran.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertSame(news, ApplicationInfo.newsList);
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.vfNews);
		assertEquals(3, flipper.getChildCount());
		// One forward fling before leaving puts Home back at card 1, whose tap opens Events.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(".o.", dots(activity, R.id.llNewPageIndicator));
		gestureTap(activity.findViewById(R.id.tvNewsLayer));
		assertEquals("Events", text(activity, R.id.txt_topHeading2));
	}

	/** A first video category without videos shows none, and a tap there opens nothing. */
	@Test
	public void anEmptyFirstVideoCategoryOpensNothing() throws Exception {
		// The Videos feed is replaced with one category whose video list is empty.
		serveFeed("Videos", "{\"vrivideos\":{\"video\":[{\"category\":\"New\",\"videos\":[]}]}}");
		Main_Sliding activity = startMain();
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.vfVideos)).getChildCount());
		gestureTap(activity.findViewById(R.id.tvVideosLayer));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Recreated while the feeds load, Home loads them again with its own dialogs and leaves none showing. */
	@Test
	public void recreatedWhileLoadingLeavesNoDialog() throws Exception {
		// Tasks are held from before setup, so the first activity's feed loads are still pending
		// when it is recreated.
		CountDownLatch hold = holdTasks();
		ActivityController<Main_Sliding> controller = Robolectric.buildActivity(Main_Sliding.class).setup();
		Main_Sliding first = controller.get();
		controller.recreate();
		releaseTasks(hold);
		waitForLoading();
		int dialogs = 0;
		// Every dialog shown must be dismissed by now, and exactly one of them belongs to the
		// first activity; its context wraps that activity.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
			dialogs += ((ContextWrapper) dialog.getContext()).getBaseContext() == first ? 1 : 0;
		}
		assertEquals(1, dialogs);
		// The new activity loads the feeds again, filling its own news flipper with 3 cards.
		assertEquals(3, ((ViewFlipper) controller.get().findViewById(R.id.vfNews)).getChildCount());
	}

	/** The dots of an indicator row: o for the selected one, . for the others. */
	private static String dots(Activity activity, int id) {
		LinearLayout row = (LinearLayout) activity.findViewById(id);
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Each dot's background resource gives 'o' for selected, '.' for unselected and '?'
			// for anything else, so the second of three selected reads ".o.".
			int res = shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId();
			dots.append(res == R.drawable.background_page_indicator_selected ? 'o'
					: res == R.drawable.background_page_indicator_unselected ? '.' : '?');
		}
		return dots.toString();
	}
}
