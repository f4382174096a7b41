package net.synero.fjoceaninfo;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import oceanserver.OceanServer;

/**
 * The stand-in server for the tests: started once on a free port, with the app's server setting
 * (system property fjoceaninfo.server) pointing at it.
 */
public final class TestServer {
    private static OceanServer server;

    private TestServer() {
    }

    /** Starts the server if it is not running yet, points the setting at it and returns its url. */
    public static synchronized String start() {
        if (server == null) {
            server = OceanServer.start(0);
        }
        System.setProperty("fjoceaninfo.server", server.url());
        return server.url();
    }

    public static synchronized OceanServer server() {
        start();
        return server;
    }

    /** Runs the main looper until done holds (requests answer on other threads), for at most about 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("not done within 10 s");
    }
}
