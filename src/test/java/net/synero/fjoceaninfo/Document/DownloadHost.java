package net.synero.fjoceaninfo.Document;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's part for document downloads under Robolectric: the storage is mounted, the
 * download service FileDownloader asks for (in the app's own process, see
 * assets/filedownloader.properties) is created and started, and time moves on.
 */
public final class DownloadHost {

    private DownloadHost() {
    }

    /**
     * Mounts this test's external storage. FileProvider keeps the storage roots it first saw in a
     * static cache, which would still hold an earlier test's folder: that cache is emptied.
     */
    public static void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Starts the requested service and lets the main looper's clock run (FileDownloader hands its
     * callbacks to the main thread in batches a few milliseconds apart) until done holds, for at
     * most 60 s: the first download of a run also loads the whole library.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            startRequestedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        throw new AssertionError("not done within 60 s");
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
