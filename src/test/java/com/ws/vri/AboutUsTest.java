/*
 * Robolectric tests that drive the About Us screen inside Main_Sliding. The first test opens menu
 * entry 6, checks the heading and HTML loaded for several about-us entries, lists the chain of
 * teachers, and opens one teacher's details. The second test checks that the back arrow from a
 * teacher returns to the teacher list with the web view hidden.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.AboutUsFragment;
import com.ws.vri.screens.fragments.TeacherDetailsFragment;

import org.junit.Test;

public class AboutUsTest extends ScreenTestBase {

	@Test
	public void aboutUsShowsItsPagesAndTeachers() throws Exception {
		Main_Sliding activity = startMain();
		// Menu position 6 must show AboutUsFragment in the content frame.
		assertEquals(AboutUsFragment.class, openFromMenu(activity, 6).getClass());
		assertPage(activity, "About Us", "<h2>About Us</h2><p>This app brings news");
		// About-us entries 4 and 5 load pages into the web view, while entry 1 swaps in the
		// teacher list.
		pickAboutUs(activity, 4);
		assertPage(activity, "Vipassana Research Institute", "<h2>Vipassana Research Institute</h2>");
		pickAboutUs(activity, 5);
		assertPage(activity, "Global Vipassana Pagoda", "<h2>Global Vipassana Pagoda</h2>");
		pickAboutUs(activity, 1);
		ListView teachers = (ListView) activity.findViewById(R.id.listTeacher);
		assertTrue(teachers.isShown());
		assertEquals("Chain of Teachers", text(activity, R.id.txt_topHeading));
		// Each row's texts are compared through their list form; rows 0 and 2 show the first and
		// third teachers.
		assertEquals("[Teacher One (Example)]", texts(row(teachers, 0)).toString());
		assertEquals("[Teacher Three (Example)]", texts(row(teachers, 2)).toString());
		tap(row(teachers, 1));
		assertEquals(TeacherDetailsFragment.class, shown(activity).getClass());
		assertEquals("Teacher Two (Example)", text(activity, R.id.txt_topHeading2));
		// The full HTML of the second teacher must reach the web view unchanged.
		assertEquals("<h3>Teacher Two</h3><p>The second teacher, a student of the first, who taught in a village centre.</p>",
				shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void backFromATeacherReturnsToTheTeachers() throws Exception {
		Main_Sliding activity = startMain();
		openFromMenu(activity, 6);
		pickAboutUs(activity, 1);
		tap(row((ListView) activity.findViewById(R.id.listTeacher), 0));
		// The back arrow must return to AboutUsFragment with the teacher list still open, not to
		// its first page.
		tap(activity.findViewById(R.id.btn_back));
		assertEquals(AboutUsFragment.class, shown(activity).getClass());
		assertEquals("Chain of Teachers", text(activity, R.id.txt_topHeading));
		ListView teachers = (ListView) activity.findViewById(R.id.listTeacher);
		assertTrue(teachers.isShown());
		assertFalse(activity.findViewById(R.id.WebView).isShown());
		assertEquals("[Teacher Two (Example)]", texts(row(teachers, 1)).toString());
	}

	private static void assertPage(Main_Sliding activity, String heading, String htmlStart) {
		WebView webView = (WebView) activity.findViewById(R.id.WebView);
		assertTrue(webView.isShown());
		assertEquals(heading, text(activity, R.id.txt_topHeading));
		// Only the start of the HTML is checked, since the pages continue past the fixed heading.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith(htmlStart));
	}
}
