/*
 * JUnit rule that runs a PerPosServer on one fixed loopback port for each test, with helpers for
 * picking a free port and polling a condition.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Starts stubs/PerPosServer afresh for each test, always on one port: AndroidSensingService keeps
 * the port that it is first given for the whole test run.
 */
public class StandInServer extends ExternalResource {
	static final String HOST = "127.0.0.1";
	/**
	 * Chosen once when the class loads, so every test and every PerPos uses the same port.
	 */
	static final int PORT = freePort();
	private PerPosServer server;

	static int freePort() {
		// Binding to port 0 makes the OS choose a free port, which is read back and released when
		// the socket closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper a second at a time until the condition holds, for at most 10 seconds. */
	static void eventually(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 100);
			// Advancing the looper clock runs delayed main-thread work such as rescans and toasts,
			// and the real sleep gives background threads time to reach the server.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	protected void before() throws IOException {
		server = new PerPosServer(PORT);
	}

	@Override
	protected void after() {
		server.stop();
	}
}
