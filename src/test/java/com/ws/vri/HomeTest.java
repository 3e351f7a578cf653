package com.ws.vri;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.fragments.HomeFragment;
import com.ws.vri.utils.ApplicationInfo;

import org.junit.Test;

public class HomeTest extends ScreenTestBase {

	@Test
	public void homeShowsTheFeeds() throws Exception {
		final Main_Sliding activity = startMain();
		waitUntil(() -> ApplicationInfo.imageCategoryList != null
				&& ((LinearLayout) activity.findViewById(R.id.llImageList)).getChildCount() > 0);
		assertEquals(HomeFragment.class, shown(activity).getClass());
		assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vfNews)).getChildCount());
		assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vfVideos)).getChildCount());
		assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vfAudio)).getChildCount());
		assertEquals(5, ((LinearLayout) activity.findViewById(R.id.llImageList)).getChildCount());
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
