package com.ws.vri;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;

import feedserver.FeedServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the app under Robolectric against the feed server stand-in, which the app reaches through
 * the vri.base.url setting, and taps through it as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	/**
	 * Static, so one server serves every test in the JVM and its recorded state, such as
	 * deviceIds, carries over between tests.
	 */
	protected static FeedServer server;
	private static final Path DATA = Paths.get("stubs/server/data");
	/** The server's data folder: the feeds copied for each test, the rest linked. */
	private static Path feeds;

	static {
		try {
			// The JSON feeds are copied into this folder per test, so serveFeed can rewrite one
			// without touching stubs/server/data.
			feeds = Files.createTempDirectory("feeds");
			// Media and newsletter files are only read, so links to them are enough.
			for (String folder : new String[] { "media", "newsletter" }) {
				Files.createSymbolicLink(feeds.resolve(folder), DATA.resolve(folder).toAbsolutePath());
			}
			System.setProperty("feedserver.data", feeds.toString());
			// Port 0 asks for any free port; baseUrl() then carries the chosen one.
			server = FeedServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Set in the static block, so it is in place before any test builds an activity.
		System.setProperty("vri.base.url", server.baseUrl());
	}

	@Before
	public void clearAppState() throws IOException {
		// Tests overwrite static state such as ApplicationInfo.newsList, so it is cleared before
		// each one.
		ApplicationInfo.clearAllData();
		ApplicationInfo.playAudio = false;
		try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA, "*.json")) {
			for (Path file : files) {
				// REPLACE_EXISTING puts back any feed that an earlier test changed with serveFeed.
				Files.copy(file, feeds.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Serves the given JSON as the named feed until the test ends. */
	protected static void serveFeed(String name, String json) throws IOException {
		Files.write(feeds.resolve(name + ".json"), json.getBytes(StandardCharsets.UTF_8));
	}

	/** Holds the AsyncTask queue until the returned latch is counted down. */
	protected static CountDownLatch holdTasks() {
		CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this task, blocked on the latch, holds back
		// every AsyncTask queued after it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		return hold;
	}

	/** Lets the held tasks go and waits until they and their results on the main thread are done. */
	protected static void releaseTasks(CountDownLatch hold) throws Exception {
		hold.countDown();
		AtomicBoolean done = new AtomicBoolean();
		// A marker queued last runs only after every task ahead of it, so done means the held
		// tasks have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
		// Runs the results those tasks posted to the main looper, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the main screen and waits until Home has loaded its feeds. */
	protected static Main_Sliding startMain() throws Exception {
		Main_Sliding activity = Robolectric.buildActivity(Main_Sliding.class).setup().get();
		waitForLoading();
		return activity;
	}

	/** Starts the main screen while the network is down, so that Home loads nothing, then brings the network back. */
	protected static Main_Sliding startOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the device look offline during setup; it is restored right
		// after, so later loads reach the server.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Main_Sliding activity = Robolectric.buildActivity(Main_Sliding.class).setup().get();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		return activity;
	}

	/** Taps the menu row at the given position and waits until its screen has loaded. */
	protected static Fragment openFromMenu(Main_Sliding activity, int row) throws Exception {
		tap(row((ListView) activity.findViewById(android.R.id.list), row));
		waitForLoading();
		return shown(activity);
	}

	/** Opens About Us' category menu and picks the row at the given position, waiting for its loading. */
	protected static void pickAboutUs(Main_Sliding activity, int position) throws Exception {
		tap(activity.findViewById(R.id.rlShowAboutusCategory));
		ListView categories = (ListView) activity.findViewById(R.id.lv_category);
		categories.performItemClick(row(categories, position), position, categories.getItemIdAtPosition(position));
		waitForLoading();
		assertFalse(activity.findViewById(R.id.rlAboutusContainer).isShown());
	}

	/** Runs the main looper, letting background work and time go on, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Deadline of 20 seconds in real time.
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			// Moves the main looper's clock 10 ms and runs what is due. The sleep below gives
			// background threads real time to progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Waits until no progress dialog shows, that is until the screen's loading is done. */
	protected static void waitForLoading() throws Exception {
		waitUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Also true when the latest dialog is not a progress dialog, such as a choice dialog
			// opened after loading, even if an older progress dialog still shows.
			return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
		});
	}

	/** Lets the window draw frames for a second, so that animations such as the menu's run. */
	protected static void settle(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// At least 1 by 1, because Bitmap.createBitmap throws on a zero width or height, as before
		// the first layout.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
				Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms make 960 ms, about a second.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** A tap that a GestureDetector confirms as a single tap. */
	protected static void gestureTap(View view) {
		long down = SystemClock.uptimeMillis();
		touch(view, down, down, MotionEvent.ACTION_DOWN, 20);
		touch(view, down, down + 50, MotionEvent.ACTION_UP, 20);
		// Idling past the double-tap timeout lets the detector confirm a single tap instead of
		// waiting for a second one.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	/** A quick horizontal swipe to the left, or to the right. */
	protected static void fling(View view, boolean toLeft) {
		long down = SystemClock.uptimeMillis();
		// Left: x goes 250, 200, 150, 100, 50 in 40 ms. Right: 50 to 250 over the same steps.
		float from = toLeft ? 250 : 50;
		float step = toLeft ? -50 : 50;
		touch(view, down, down, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 3; i++) {
			touch(view, down, down + 10 * i, MotionEvent.ACTION_MOVE, from + step * i);
		}
		touch(view, down, down + 40, MotionEvent.ACTION_UP, from + step * 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void touch(View view, long down, long time, int action, float x) {
		// y stays at 20 and the meta state is 0; only x moves.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, 20, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The list's row at the given position, scrolled into view. */
	protected static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// getChildAt counts visible children only, so the position is offset by the first visible
		// position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Gives external storage room, which downloads and decoding check first. */
	protected static void registerStorage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
	}

	protected static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the shown TextViews under root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is not visible hides its whole subtree; TextViews with empty text add
		// nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
