package com.ws.vri;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.screens.SplashScreen;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host runs it here, against the feed server stand-in: the launcher's splash,
 * then Main_Sliding on Home. Prints the screen's texts and saves it as target/start-screen.png.
 * Kept out of the plain test run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTestBase {

	@Test
	public void start() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Three seconds of splash; the intent it starts is handed to Main so Main starts as it
		// would from the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Main_Sliding main = Robolectric.buildActivity(Main_Sliding.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// Waits until Home's image list has a child, not just until the progress dialog closes.
		waitUntil(() -> ((LinearLayout) main.findViewById(R.id.llImageList)).getChildCount() > 0);
		// Lets animations such as the menu's finish before the texts and screenshot are taken.
		settle(main);

		View window = main.getWindow().getDecorView();
		System.out.println("Screen texts: " + texts(window));
		// Uses the decor view's size after settle has drawn it. Unlike settle, nothing here keeps
		// a zero size from throwing.
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect on the file.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}
}
