package com.ws.vri;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;

import feedserver.FeedServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the feed server stand-in, which the app reaches through
 * the vri.base.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected static FeedServer server;

	static {
		try {
			server = FeedServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("vri.base.url", server.baseUrl());
	}

	@Before
	public void clearAppState() {
		ApplicationInfo.clearAllData();
		ApplicationInfo.playAudio = false;
	}

	protected static Main_Sliding startMain() throws Exception {
		final Main_Sliding activity = Robolectric.buildActivity(Main_Sliding.class).setup().get();
		return activity;
	}

	/** Runs the main looper, letting background work go on, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	protected static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of the shown TextViews under root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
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
