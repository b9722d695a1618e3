package vn.sysatix.thethao247;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import newsserver.NewsServer;

/** A test class whose tests share the server stand-in on the sample data (a class may serve other data with its own serve()). */
public abstract class Served {
	/**
	 * Static, so class-level setup, teardown and every test share it. A test that replaces it
	 * leaves the new one for stop().
	 */
	protected static NewsServer server;

	/**
	 * A subclass's static serve() of the same name hides this one, and JUnit then runs only the
	 * subclass's.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		server = Host.serve(Host.DATA);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}
}
