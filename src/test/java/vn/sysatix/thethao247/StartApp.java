package vn.sysatix.thethao247;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The README's start: the app in Robolectric, up to its home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Served {
	/**
	 * The NATIVE graphics mode is what lets Host.screenshot draw real pixels.
	 */
	@Test
	public void start() throws Exception {
		Activity home = HomeMenuTest.home();
		// The wait lets loads started in the background finish and be drawn before the screenshot.
		Thread.sleep(1000);
		Host.idleUntil(() -> true);
		Host.screenshot(home, new File("target/screens/home.png"));
		System.out.println("Home screen (" + home.getClass().getSimpleName() + "), target/screens/home.png:");
		for (String text : Host.texts(home.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
