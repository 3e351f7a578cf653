/*
 * Robolectric UI tests for the About Us center screens of Main_Sliding, run against the feed
 * server that the base class provides. Each screen test starts the main activity and opens a
 * center list through openCenters. It then taps rows, the More toggle and the contact and map
 * links, and checks the shown texts, the Intents queued on the activity's shadow, and the text of
 * the map view. The expected strings depend on the served feed, including the order of regions and
 * centers and their field values. The last test calls DataRegionCenter directly, with no activity,
 * to check its paging result.
 */
package com.ws.vri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.TextView;

import com.ws.vri.listprep.AmazingListView;
import com.ws.vri.listprep.DataRegionCenter;
import com.ws.vri.models.Centers;
import com.ws.vri.models.RegionCenter;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.VRIMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class CentersTest extends ScreenTestBase {

	@Test
	public void worldwideCentersShowDetailsContactsAndMap() throws Exception {
		Main_Sliding activity = startMain();
		// About Us row 2 opens the worldwide list; row 3 opens the India list, as the India test
		// below shows.
		AmazingListView list = openCenters(activity, 2);
		assertEquals("Worldwide Centers", text(activity, R.id.txt_topHeading));
		// The count of 8 includes region header rows: row 0 is the Asia Pacific header, and rows 1
		// and 4 are centers.
		assertEquals(8, list.getCount());
		assertEquals("[Asia Pacific]", texts(row(list, 0)).toString());
		// The pinned header follows the region of the topmost shown rows, so it reads Asia Pacific
		// here and reads Europe once row 4, a Europe center, has been fetched.
		assertEquals("Asia Pacific", pinned(list));
		assertEquals("[Dhamma Harbour, 1 Example Street, Harbour City]", texts(row(list, 1)).toString());
		assertEquals("[Dhamma Meadow, 3 Meadow Lane, Green Village]", texts(row(list, 4)).toString());
		assertEquals("Europe", pinned(list));

		// A center's detail view lists its name, the More toggle, its address, then Map, and each
		// contact label followed by its value.
		tap(row(list, 1));
		assertEquals("[Dhamma Harbour, More..., 1 Example Street, Harbour City, Map, Website, "
				+ "http://www.example.org/dhamma-harbour, Phone, +61 2 0000 0004, Email, harbour@example.org]",
				texts(activity.findViewById(R.id.llContainer)).toString());
		// tvMoreAndCard swaps the basic container for the details text, and a second tap swaps
		// them back, as the assertions on both sides check.
		tap(activity.findViewById(R.id.tvMoreAndCard));
		assertTrue(activity.findViewById(R.id.tvDetails).isShown());
		assertFalse(activity.findViewById(R.id.llBasicContainer).isShown());
		assertEquals("Ten-day and three-day courses are held through the year.", text(activity, R.id.tvDetails));
		tap(activity.findViewById(R.id.tvMoreAndCard));
		assertFalse(activity.findViewById(R.id.tvDetails).isShown());
		assertTrue(activity.findViewById(R.id.llBasicContainer).isShown());

		tap(activity.findViewById(R.id.llWebSite));
		// getNextStartedActivity removes the intent it returns, so each check sees only the intent
		// started by the tap just before it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.org/dhamma-harbour", intent.getDataString());
		tap(activity.findViewById(R.id.llCall));
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:+61 2 0000 0004", intent.getDataString());
		tap(activity.findViewById(R.id.llMail));
		// Mail starts a chooser, so the ACTION_SEND intent with the type and recipients is read
		// from its EXTRA_INTENT.
		intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("message/rfc822", intent.getType());
		assertArrayEquals(new String[] { "harbour@example.org" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

		tap(activity.findViewById(R.id.llMap));
		assertEquals(VRIMapFragment.class, shown(activity).getClass());
		// The map text ends with a marker line holding the center's name, address and coordinates
		// in that order.
		assertTrue(map(activity).endsWith("Marker: Dhamma Harbour, 1 Example Street, Harbour City at (-33.8688, 151.2093)"));
	}

	@Test
	public void centerWithEmptyFieldsOffersNoDetailsNorContactsAndMapsAtZero() throws Exception {
		Main_Sliding activity = startMain();
		AmazingListView list = openCenters(activity, 2);
		tap(row(list, 7));
		assertEquals("Centre West", text(activity, R.id.tvCenterName));
		// With no details text, the More toggle is hidden.
		assertFalse(activity.findViewById(R.id.tvMoreAndCard).isShown());
		for (int id : new int[] { R.id.llWebSite, R.id.llCall, R.id.llMail }) {
			tap(activity.findViewById(id));
			// An empty field makes its link start nothing, so no activity is queued after any of
			// the three taps.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		tap(activity.findViewById(R.id.llMap));
		// Missing coordinates place the marker at (0.0, 0.0).
		assertTrue(map(activity).endsWith("Marker: Centre West, 5 Valley Road, West Town at (0.0, 0.0)"));
	}

	@Test
	public void backReturnsToTheListAndTheMapShowsTheNextCenter() throws Exception {
		Main_Sliding activity = startMain();
		AmazingListView list = openCenters(activity, 2);
		tap(row(list, 1));
		tap(activity.findViewById(R.id.llMap));
		// Back steps one screen at a time: from the map to the center's details, then from the
		// details to the list.
		tap(activity.findViewById(R.id.btn_back));
		assertEquals("Dhamma Harbour", text(activity, R.id.tvCenterName));
		tap(activity.findViewById(R.id.btn_back));
		assertEquals("Worldwide Centers", text(activity, R.id.txt_topHeading));
		// The list is looked up again, so the assertions check the view in the current layout
		// rather than the reference found before the details opened.
		list = (AmazingListView) activity.findViewById(R.id.listView);
		assertTrue(list.isShown());
		tap(row(list, 6));
		tap(activity.findViewById(R.id.llMap));
		// The full map text is compared here: a camera line centred on the marker at zoom 13.0,
		// then the marker line, separated by a newline.
		assertEquals("Camera: (42.1015, -72.5898) zoom 13.0\n"
				+ "Marker: Dhamma Lake, 4 Lake Drive, Lake Town at (42.1015, -72.5898)", map(activity));
	}

	/** India's centers come from their own feed; its first center has an image, and back reopens India's list. */
	@Test
	public void centersOfIndiaShowTheirImageAndReopenAfterBack() throws Exception {
		Main_Sliding activity = startMain();
		AmazingListView list = openCenters(activity, 3);
		assertEquals("Centers of India", text(activity, R.id.txt_topHeading));
		assertEquals("West India", pinned(list));
		tap(row(list, 1));
		assertEquals("Dhamma Example", text(activity, R.id.tvCenterName));
		// The center's image is loaded as HTML into the WebView, with an img tag pointing at the
		// server's media path.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data
				.contains("<img src='" + server.baseUrl() + "media/center-1.png'"));
		tap(activity.findViewById(R.id.btn_back));
		assertEquals("Centers of India", text(activity, R.id.txt_topHeading));
		list = (AmazingListView) activity.findViewById(R.id.listView);
		assertTrue(list.isShown());
		// Rows of the India list show a fourth text, the state, after the address lines.
		assertEquals("[Centre Hills, Pine Road, Hill Town, Himachal Pradesh]", texts(row(list, 5)).toString());
	}

	/** The map screen survives its activity being recreated. */
	@Test
	public void mapScreenSurvivesRecreation() throws Exception {
		// A controller is used instead of startMain so that recreate() can be called, and
		// waitForLoading runs after setup because startMain does not.
		ActivityController<Main_Sliding> controller = Robolectric.buildActivity(Main_Sliding.class).setup();
		waitForLoading();
		tap(row(openCenters(controller.get(), 2), 1));
		tap(controller.get().findViewById(R.id.llMap));
		// After recreate, controller.get() returns the new activity, so every later lookup goes
		// through get() rather than a saved reference.
		controller.recreate();
		assertEquals(VRIMapFragment.class, shown(controller.get()).getClass());
		assertTrue(map(controller.get()).endsWith("Marker: Dhamma Harbour, 1 Example Street, Harbour City at (-33.8688, 151.2093)"));
		tap(controller.get().findViewById(R.id.btn_back));
		assertEquals("Dhamma Harbour", text(controller.get(), R.id.tvCenterName));
	}

	/** Centers that fit on one page say there is no next page. */
	@Test
	public void centersOfOnePageHaveNoNextPage() {
		RegionCenter region = new RegionCenter();
		region.region = "Europe";
		region.centerList = new ArrayList<Centers>(Arrays.asList(new Centers(), new Centers()));
		// getRows(1) returns a pair: first is whether another page follows, second is the page's
		// centers. With one region of two centers, everything fits on page 1, so first is false
		// and second equals the region's list.
		Pair<Boolean, List<Centers>> page = new DataRegionCenter(new ArrayList<RegionCenter>(Arrays.asList(region))).getRows(1);
		assertFalse(page.first);
		assertEquals(region.centerList, page.second);
	}

	/** Opens About Us, picks the centers row at the given position of its menu and returns the list. */
	private static AmazingListView openCenters(Main_Sliding activity, int position) throws Exception {
		// Menu row 6 is About Us, matching the row order checked in MenuTest.
		openFromMenu(activity, 6);
		pickAboutUs(activity, position);
		return (AmazingListView) activity.findViewById(R.id.listView);
	}

	private static String pinned(AmazingListView list) {
		// pinnedHeaderView is a private field of AmazingListView, read by reflection and cast to
		// TextView to get its text.
		return ((TextView) ReflectionHelpers.getField(list, "pinnedHeaderView")).getText().toString();
	}

	/** The text of the map stand-in: its camera and markers. */
	private static String map(Main_Sliding activity) {
		// The map view's first text holds the camera line and the marker lines, joined by
		// newlines.
		return texts(activity.findViewById(R.id.map)).get(0);
	}
}
