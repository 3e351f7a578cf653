package com.ws.vri.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.adapters.MenuSlidingFragment;
import com.ws.vri.screens.fragments.AboutUsFragment;
import com.ws.vri.screens.fragments.AudiosFragment;
import com.ws.vri.screens.fragments.DownloadMediaFragment;
import com.ws.vri.screens.fragments.HomeFragment;
import com.ws.vri.screens.fragments.Image_GalleryFragment;
import com.ws.vri.screens.fragments.NewsFragment;
import com.ws.vri.screens.fragments.VideosFragment;
import com.ws.vri.utils.ApplicationInfo;

/**
 * Main screen: the side menu beside the content frame, which starts with HomeFragment. Every
 * screen shows in the content frame and reaches the menu through sm.
 */
public class Main_Sliding extends FragmentActivity {

	public SlidingMenu sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sliding);
		// Screens reach the drawer through this public field. ArchiveFragment sets its touch mode
		// this way.
		sm = new SlidingMenu((DrawerLayout) findViewById(R.id.drawer_layout),
				findViewById(R.id.menu_frame));
		// After recreation the fragment manager restores both fragments itself. Adding them again
		// would put a second copy on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuSlidingFragment())
					.replace(R.id.content_frame, new HomeFragment()).commit();
		}
	}

	/**
	 * Opens the screen of the menu row whose icon is given as the new root of the content,
	 * dropping the back stack; an unknown icon opens nothing.
	 */
	public void onOptionsItemSelected(int icon) {
		Fragment fragment;
		// Menu rows are told apart by their icon resource id, so two rows sharing an icon open the
		// same screen.
		switch (icon) {
		case R.drawable.icon_home:
			fragment = new HomeFragment();
			break;
		case R.drawable.icon_news_and_updates:
			fragment = new NewsFragment();
			break;
		case R.drawable.icon_video:
			fragment = new VideosFragment();
			break;
		case R.drawable.icon_audio:
			fragment = new AudiosFragment();
			break;
		case R.drawable.icon_image_gallery:
			fragment = new Image_GalleryFragment();
			break;
		case R.drawable.icon_download_media:
			fragment = new DownloadMediaFragment();
			break;
		case R.drawable.icon_aboutus:
			fragment = new AboutUsFragment();
			break;
		default:
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Back from the new root then
		// leaves the activity instead of returning to an older screen.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * Back first hides the open panel of the screen shown (player, category picker, about menu),
	 * else goes back as usual.
	 */
	@Override
	public void onBackPressed() {
		// Only the fragment in the content frame is asked. Hiding its open panel uses up the back
		// press.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (shown instanceof AudiosFragment && ((AudiosFragment) shown).isPlayerContainerVisible()) {
			((AudiosFragment) shown).hidePlayerContainer();
		} else if (shown instanceof DownloadMediaFragment
				&& ((DownloadMediaFragment) shown).isPlayerContainerVisible()) {
			((DownloadMediaFragment) shown).hidePlayerContainer();
		} else if (shown instanceof AboutUsFragment
				&& ((AboutUsFragment) shown).isAboutusContainerVisible()) {
			((AboutUsFragment) shown).hideAboutusContainer();
		} else if (shown instanceof VideosFragment
				&& ((VideosFragment) shown).isCategoryContainerVisible()) {
			((VideosFragment) shown).hideCategoryContainer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Shared data is dropped only on a real finish. A configuration change destroys the
		// activity too, but it keeps the loaded feeds.
		if (isFinishing()) {
			ApplicationInfo.clearAllData();
		}
		super.onDestroy();
	}
}
