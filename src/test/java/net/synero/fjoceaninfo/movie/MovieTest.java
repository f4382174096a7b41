/*
 * Builds the video screen against the test server and waits until the video address is set. The
 * first test checks the title and address, sees that a non-WiFi prompt holds playback back, and
 * taps the continue button to start it. The second test seeks to 42000 ms, recreates the activity
 * as a rotation would, and checks that the new video view resumes there.
 */
package net.synero.fjoceaninfo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import com.universalvideoview.UniversalVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    /**
     * Base address from TestServer.start, used to check the video address.
     */
    private static String server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    /**
     * Depth-first search for a TextView with exactly this text, returning null when there is none;
     * the dialog's views are found by text, not by id.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offWifiAsksFirstThenPlaysTheServersVideo() {
        final Movie a = Robolectric.buildActivity(Movie.class).setup().get();
        final UniversalVideoView video = (UniversalVideoView) a.findViewById(R.id.videoView);
        final ShadowVideoView shadow = shadowOf(video);
        // The address is set only after the fetch, so the test waits for it.
        TestServer.waitFor(() -> shadow.getVideoURIString() != null);

        assertEquals("福建近海海浪预报", ((TextView) a.findViewById(R.id.topTitle)).getText().toString());
        assertEquals(server + "/files/wave.mp4", shadow.getVideoURIString());

        // 非WiFi：先询问，视频未开始
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt is showing before any playback.
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(withText(root, "您正在使用非WIFI网络，继续播放将产生流量费用。") != null);
        // Playback has not started while the prompt is open.
        assertFalse(shadow.getCurrentVideoState() == ShadowVideoView.START);

        // Continuing starts playback and leaves the activity open.
        withText(root, "继续观看").performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertFalse(a.isFinishing());
    }

    @Test
    public void afterRotationPlaybackGoesOnFromWhereItWas() {
        ActivityController<Movie> controller = Robolectric.buildActivity(Movie.class).setup();
        UniversalVideoView video = (UniversalVideoView) controller.get().findViewById(R.id.videoView);
        TestServer.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续观看").performClick();
        // Position in milliseconds, to be checked after recreation.
        video.seekTo(42000);

        // recreate tears the activity down and rebuilds it, so the video view must be looked up
        // again.
        controller.recreate();
        final UniversalVideoView again = (UniversalVideoView) controller.get().findViewById(R.id.videoView);
        TestServer.waitFor(() -> shadowOf(again).getVideoURIString() != null);
        // The rebuilt view resumes at the saved 42000 ms.
        assertEquals(42000, again.getCurrentPosition());
        controller.pause().stop().destroy();
    }
}
