/*
 * Stops the shared feed server, starts the main activity, and checks that the three home flippers,
 * the image strip and the audio list on menu row 3 stay empty. The server is restarted in a
 * finally block so that later tests still have one.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ws.vri.screens.Main_Sliding;

import feedserver.FeedServer;

import java.net.URI;

import org.junit.Test;

public class FeedsTest extends ScreenTestBase {

	@Test
	public void screensStayEmptyWhileTheServerIsDown() throws Exception {
		// The port is saved before stopping, so the restarted server listens on the same port as
		// before.
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		try {
			Main_Sliding activity = startMain();
			assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.vfNews)).getChildCount());
			assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.vfVideos)).getChildCount());
			assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.vfAudio)).getChildCount());
			assertEquals(0, ((LinearLayout) activity.findViewById(R.id.llImageList)).getChildCount());
			openFromMenu(activity, 3);
			assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getCount());
		} finally {
			// The base class's server field is replaced with the restarted instance.
			server = FeedServer.start(port);
		}
	}
}
