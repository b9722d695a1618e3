package vn.sysatix.thethao247;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/** The README's start: the app in Robolectric, up to its home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static NewsServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = Host.serve(Host.DATA);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		Activity home = Host.launch();
		Host.idleUntil(() -> home.findViewById(R.id.home_news_featured_1_title) != null
				&& home.findViewById(R.id.home_news_featured_1_title).isShown());
		Thread.sleep(1000);
		Host.idleUntil(() -> true);
		Host.screenshot(home, new File("target/screens/home.png"));
		List<String> texts = new ArrayList<String>();
		Host.texts(home.getWindow().getDecorView(), texts);
		System.out.println("Home screen (" + home.getClass().getSimpleName() + "), target/screens/home.png:");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}
}
