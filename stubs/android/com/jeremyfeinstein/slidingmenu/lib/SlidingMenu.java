/*
 * Stand-in for the SlidingMenu library, which no registry serves: the two members the app calls,
 * handing the sliding itself to support-v4's DrawerLayout.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class SlidingMenu {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final DrawerLayout drawer;
	private final View menu;

	public SlidingMenu(DrawerLayout drawer, View menu) {
		this.drawer = drawer;
		this.menu = menu;
	}

	/**
	 * Opens the menu when it is hidden, else closes it; works whatever the touch mode.
	 */
	public void toggle() {
		if (drawer.isDrawerVisible(menu)) {
			drawer.closeDrawer(menu);
		} else {
			drawer.openDrawer(menu);
		}
	}

	/**
	 * TOUCHMODE_NONE locks the menu closed against swipes; the margin and full-screen modes let a
	 * swipe open it.
	 */
	public void setTouchModeAbove(int mode) {
		// Other values unlock here; SlidingMenu throws IllegalStateException for them.
		drawer.setDrawerLockMode(mode == TOUCHMODE_NONE ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
				: DrawerLayout.LOCK_MODE_UNLOCKED, menu);
	}
}
