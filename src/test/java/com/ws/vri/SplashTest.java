/*
 * Covers the splash screen's timed hand-off to Main_Sliding, its cancellation by back, and push
 * registration through GCMRegistrar. On a later start the registration id is sent to the server,
 * as server.deviceIds() shows.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gcm.GCMRegistrar;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends ScreenTestBase {

	@Test
	public void splashOpensMainAfterThreeSeconds() {
		// Taken before setup, so the 2900 ms below count from launch rather than from the end of
		// setup.
		long start = SystemClock.uptimeMillis();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Idles until 100 ms short of three seconds after launch, when nothing may have been
		// started yet.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Another 200 ms passes the three-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Main_Sliding.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringTheSplashKeepsMainClosed() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Back at one second, well before the deadline.
		splash.onBackPressed();
		// Three more seconds run past where the hand-off would have happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstStartRegistersForPushAndTheNextSendsTheId() throws Exception {
		// The server is static and shared across tests, so only the growth of its id list is
		// compared.
		int sent = server.deviceIds().size();
		Robolectric.buildActivity(SplashScreen.class).setup();
		String id = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		// The first start leaves a non-empty registration id.
		assertFalse(id.isEmpty());
		// Gives a send time to arrive, and none may arrive on the first start.
		Thread.sleep(300);
		assertEquals(sent, server.deviceIds().size());

		Robolectric.buildActivity(SplashScreen.class).setup();
		// The second start sends the stored id; waitUntil fails after twenty seconds if it never
		// arrives.
		waitUntil(() -> server.deviceIds().contains(id));
		// Exactly one id more than before, so the id was sent once.
		assertEquals(sent + 1, server.deviceIds().size());
	}
}
