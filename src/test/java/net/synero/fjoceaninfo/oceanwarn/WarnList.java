package net.synero.fjoceaninfo.oceanwarn;

import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.util.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the main screen hands these screens: a warning list as the server answers it, and the refresh it listens for. */
final class WarnList {

    private WarnList() {
    }

    /** The RESULT of forcast_js/getfile.do?type=... on the stand-in server. */
    static JSONArray fetch(String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/OceanServer/forcast_js/getfile.do?type=" + type).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject answer = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return answer.getJSONArray("RESULT");
        }
    }

    /** Counts the "REFRESH_MAIN" events, as the main screen receives them. */
    public static class Refreshes {
        int count;

        @Subscribe
        public void onEvent(RefreshEvent event) {
            if (RefreshEvent.tag.equals(event.getKey())) {
                count++;
            }
        }
    }
}
