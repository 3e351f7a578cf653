/*
 * Robolectric tests for the side menu of Main_Sliding, a DrawerLayout whose menu_frame is opened
 * by btn_sliding or sm.toggle(). Menu rows 0 to 6 open Home, News, Videos, Audios, Gallery,
 * Downloads and About Us, and they replace the screen without adding back-stack entries. Back
 * first hides a screen's open panel, and a further back finishes the activity. settle is called
 * after each toggle before the drawer state is read.
 */
package com.ws.vri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.AboutUsFragment;
import com.ws.vri.screens.fragments.AudiosFragment;
import com.ws.vri.screens.fragments.DownloadMediaFragment;
import com.ws.vri.screens.fragments.HomeFragment;
import com.ws.vri.screens.fragments.Image_GalleryFragment;
import com.ws.vri.screens.fragments.NewsFragment;
import com.ws.vri.screens.fragments.VideosFragment;

import org.junit.Test;

public class MenuTest extends ScreenTestBase {

	@Test
	public void menuButtonTogglesTheMenu() throws Exception {
		Main_Sliding activity = startMain();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		View menu = activity.findViewById(R.id.menu_frame);
		tap(activity.findViewById(R.id.btn_sliding));
		settle(activity);
		assertTrue(drawer.isDrawerOpen(menu));
		tap(activity.findViewById(R.id.btn_sliding));
		settle(activity);
		assertFalse(drawer.isDrawerOpen(menu));
	}

	@Test
	public void eachRowOpensItsScreenAndClosesTheMenu() throws Exception {
		Main_Sliding activity = startMain();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		View menu = activity.findViewById(R.id.menu_frame);
		Class<?>[] screens = { HomeFragment.class, NewsFragment.class, VideosFragment.class,
				AudiosFragment.class, Image_GalleryFragment.class, DownloadMediaFragment.class,
				AboutUsFragment.class };
		// Rows are visited from last to first, so the loop ends on Home, and the back stack must
		// stay empty after every switch.
		for (int row = screens.length - 1; row >= 0; row--) {
			activity.sm.toggle();
			settle(activity);
			assertTrue(drawer.isDrawerOpen(menu));
			assertEquals(screens[row], openFromMenu(activity, row).getClass());
			settle(activity);
			assertFalse(drawer.isDrawerOpen(menu));
			assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		}
	}

	/** Each screen's panel: the menu icon that opens the screen, the tap that shows the panel, the panel. */
	@Test
	public void backHidesTheOpenPanelBeforeLeaving() throws Exception {
		Main_Sliding activity = startMain();
		// onOptionsItemSelected is called with drawable ids of the menu icons: Audios, Downloads,
		// Videos and About Us. The Downloads player panel also opens through rlShowAudioPlayer.
		int[][] panels = { { R.drawable.icon_audio, R.id.rlShowAudioPlayer, R.id.llPlayerContainer },
				{ R.drawable.icon_download_media, R.id.rlShowAudioPlayer, R.id.rlPlayerContainer },
				{ R.drawable.icon_video, R.id.rlShowVideoCategory, R.id.rlCategoryContainer },
				{ R.drawable.icon_aboutus, R.id.rlShowAboutusCategory, R.id.rlAboutusContainer } };
		for (int[] panel : panels) {
			activity.onOptionsItemSelected(panel[0]);
			waitForLoading();
			Class<?> screen = shown(activity).getClass();
			tap(activity.findViewById(panel[1]));
			assertTrue(activity.findViewById(panel[2]).isShown());
			// The first back only hides the panel, and the same screen stays shown.
			activity.onBackPressed();
			assertFalse(activity.findViewById(panel[2]).isShown());
			assertEquals(screen, shown(activity).getClass());
		}
		// With no panel open and an empty back stack, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
