/*
 * Checks that DataBaseHandler keys audio and video downloads by their id. A second insert with an
 * id already present replaces the stored name instead of adding a row. The handler is opened
 * before the inserts and closed at the end.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;

import com.ws.vri.utils.DataBaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataBaseHandlerTest extends ScreenTestBase {

	@Test
	public void aDownloadRecordedTwiceIsUpdatedNotAdded() {
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
		db.open();
		// Both inserts use id 501, so one row remains and it holds the second name, New talk; ids
		// 101 below show the same for video.
		db.insertAudio("501", "Old talk", "58:12", "http://host/a.mp3");
		db.insertAudio("501", "New talk", "58:12", "http://host/a.mp3");
		assertEquals(1, db.getAllAudio().size());
		assertEquals("New talk", db.getAllAudio().get(0).AudioName);
		db.insertVideo("101", "Old film", "12:30", "http://host/v.mp4", "http://host/v.png", "Talks");
		db.insertVideo("101", "New film", "12:30", "http://host/v.mp4", "http://host/v.png", "Talks");
		assertEquals(1, db.getAllVideo().size());
		assertEquals("New film", db.getAllVideo().get(0).name);
		db.close();
	}
}
