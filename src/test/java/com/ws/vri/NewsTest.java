/*
 * Checks the news screen opened from menu row 1. It shows the first three items in a plain
 * LinearLayout, and a "more" row opens the full list. Tapping a row opens its details. The screen
 * reads the shared ApplicationInfo.newsList, which startMain fills from the feed. Tests can
 * replace that list between startMain and openFromMenu, and the screen uses the replaced list, as
 * the trimmed and emptied cases show.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.MoreNewsFragment;
import com.ws.vri.screens.fragments.NewsDetailsFragment;
import com.ws.vri.utils.ApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NewsTest extends ScreenTestBase {

	@Test
	public void newsShowsThreeAndMoreListsThemAll() throws Exception {
		Main_Sliding activity = startMain();
		// Menu position 1 is the news screen, and openFromMenu waits for its progress dialog to
		// close, so the rows exist below.
		openFromMenu(activity, 1);
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.list);
		// The feed holds five items, as the full list shows, but the inline list stops at three.
		assertEquals(3, list.getChildCount());
		// Child 2 is the third item, and texts returns its title before its date because it walks
		// TextViews in layout order.
		assertEquals(Arrays.asList("Library reading room reopens", "28 Nov 2014"), texts(list.getChildAt(2)));
		View more = activity.findViewById(R.id.rlMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		tap(more);
		assertEquals(MoreNewsFragment.class, shown(activity).getClass());
		ListView all = (ListView) activity.findViewById(R.id.id_listview);
		assertEquals(5, all.getAdapter().getCount());
		// row scrolls position 4, the last of five, into view before returning its view.
		View last = row(all, 4);
		assertEquals(Arrays.asList("New edition of the introductory booklet", "02 Nov 2014"), texts(last));
		tap(last);
		assertEquals(NewsDetailsFragment.class, shown(activity).getClass());
		// The details heading shows the item's category, here that of the fifth item.
		assertEquals("Publications", text(activity, R.id.txt_topHeading2));
	}

	@Test
	public void aNewsOpensItsDetails() throws Exception {
		Main_Sliding activity = startMain();
		openFromMenu(activity, 1);
		tap(((LinearLayout) activity.findViewById(R.id.list)).getChildAt(1));
		assertEquals(NewsDetailsFragment.class, shown(activity).getClass());
		assertEquals("Events", text(activity, R.id.txt_topHeading2));
		WebView web = (WebView) activity.findViewById(R.id.WebView);
		// Only the end of the loaded HTML is compared, so whatever markup the screen puts before
		// the item's body does not affect the check.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(
				"<p>An introductory public talk will be held on Sunday at 4 pm. Entry is free and open to all.</p>"));
	}

	@Test
	public void threeNewsShowNoMoreRow() throws Exception {
		Main_Sliding activity = startMain();
		// A new list rather than the subList view, so the shared list does not stay tied to the
		// original one.
		ApplicationInfo.newsList = new ArrayList<>(ApplicationInfo.newsList.subList(0, 3));
		openFromMenu(activity, 1);
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.list)).getChildCount());
		// With nothing beyond the three items the more row is GONE, not merely invisible.
		assertEquals(View.GONE, activity.findViewById(R.id.rlMore).getVisibility());
	}

	/** An empty list, as a failed fetch leaves it, is fetched again. */
	@Test
	public void anEmptyListIsFetchedAgain() throws Exception {
		Main_Sliding activity = startMain();
		ApplicationInfo.newsList = new ArrayList<>();
		openFromMenu(activity, 1);
		// Opening the screen with an empty list fetched the feed again and refilled it with five
		// items.
		assertEquals(5, ApplicationInfo.newsList.size());
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.list)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMore).getVisibility());
		// The newsletter rows are also built on this path, three of them, the rows NewsletterTest
		// taps as 0 to 2.
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.listNewsletters)).getChildCount());
	}
}
