/*
 * Opens the warning screen with a type and a JSON extra listing two server images. It checks that
 * the title shows the type, that one child is made per image, and that each child's image finishes
 * loading.
 */
package net.synero.fjoceaninfo.jbyj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JbyjAcitivtyTest {

    /**
     * Base address from TestServer.start, used to build the image addresses in the extra.
     */
    private static String server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    /** A picture from the server (4:3) is shown, not the square failure mark. */
    static boolean loaded(ImageView view) {
        // Width above 1 rules out a one-pixel mark; the ratio test allows a slack of 4, so 400×300
        // gives 1200−1200=0 and passes, while a 100×100 square gives 300−400=−100 and fails.
        android.graphics.drawable.Drawable d = view.getDrawable();
        return d instanceof android.graphics.drawable.BitmapDrawable && d.getIntrinsicWidth() > 1
                && Math.abs(d.getIntrinsicWidth() * 3 - d.getIntrinsicHeight() * 4) <= 4;
    }

    @Test
    public void showsTheTitleAndEveryImage() {
        Intent intent = new Intent();
        intent.putExtra("TYPE", "海浪警报");
        // EXTRA is a JSON string whose BIGIMAGE array lists the image addresses; the screen makes
        // one child per entry.
        intent.putExtra("EXTRA", "{\"BIGIMAGE\":[\"" + server + "/files/chart1.png\",\"" + server + "/files/chart2.png\"]}");
        JbyjAcitivty a = Robolectric.buildActivity(JbyjAcitivty.class, intent).setup().get();

        assertEquals("海浪警报", ((TextView) a.findViewById(R.id.topTitle)).getText().toString());
        final LinearLayout pics = (LinearLayout) a.findViewById(R.id.picContainer);
        // The children exist right after setup, before any image has loaded.
        assertEquals(2, pics.getChildCount());
        for (int i = 0; i < 2; i++) {
            final ImageView image = (ImageView) pics.getChildAt(i).findViewById(R.id.imgContent);
            // Each image loads on its own, so each gets its own wait.
            TestServer.waitFor(() -> loaded(image));
        }
    }
}
