package net.synero.fjoceaninfo.Document;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import net.synero.fjoceaninfo.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for FileDownloader under Robolectric, which starts no service by itself:
 * the download service the app asks for (in the app's own process, see assets/filedownloader.properties)
 * is created and started, then the main looper runs until done holds.
 */
public final class DownloadHost {

    private DownloadHost() {
    }

    public static void waitFor(BooleanSupplier done) {
        TestServer.waitFor(() -> {
            startRequestedServices();
            return done.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private static void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
