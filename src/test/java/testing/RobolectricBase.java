package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.RailServiceStub;

/**
 * Base of the screen tests: the rail service stand-in runs with its own data reloaded, and
 * waitFor runs the main looper while the screens' AsyncTasks work on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

    private static HttpServer replacement;

    @Before
    public void resetRailService() {
        RailServiceStub.reset();
    }

    /** Stops the rail stand-in; until the test ends, its http port answers with the handler. */
    protected static void serveInstead(HttpHandler handler) throws IOException {
        RailServiceStub.stop();
        replacement = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        replacement.createContext("/", handler);
        replacement.start();
    }

    @After
    public void stopReplacement() {
        if (replacement != null) {
            replacement.stop(0);
            replacement = null;
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
