/*
 * Opens WeatherImgActivity for two chart products and checks the large picture, the thumbnail grid
 * and the slideshow. A thumbnail counts as selected when its overlay is GONE (selected). A picture
 * counts as loaded when it is a 4:3 bitmap (loaded), so the tests wait for the server's images and
 * not for a placeholder. The first test steps through the pictures with the arrows, a thumbnail
 * tap and play and pause, moving main-looper time forward by hand. The second scrolls the grid to
 * check that recycled cells show the highlight only for the data position being shown.
 */
package net.synero.fjoceaninfo.weatherimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.widget.photoview.PhotoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherImgActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** The thumbnail shown as the current picture: its overlay is hidden. */
    private static int selected(GridView grid) {
        // Indexes are child indexes on screen, not adapter positions; -1 means no visible cell is
        // selected, which happens once the selected one scrolls away.
        int found = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.overView).getVisibility() == View.GONE) {
                // Fails if a second cell is also highlighted.
                assertEquals("only one thumbnail is selected", -1, found);
                found = i;
            }
        }
        return found;
    }

    private static int shownIcon(ImageView view) {
        // Robolectric's shadow reports which resource the drawable was made from, which tells the
        // play icon from the stop icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A picture from the server (4:3) is shown, not the square failure mark. */
    static boolean loaded(ImageView view) {
        android.graphics.drawable.Drawable d = view.getDrawable();
        // A width above 1 rules out tiny placeholders; |w·3 − h·4| ≤ 4 accepts 4:3 up to rounding,
        // e.g. 800x600 gives 0 while a 100x100 square gives 100 and is rejected.
        return d instanceof android.graphics.drawable.BitmapDrawable && d.getIntrinsicWidth() > 1
                && Math.abs(d.getIntrinsicWidth() * 3 - d.getIntrinsicHeight() * 4) <= 4;
    }

    @Test
    public void showsChartsWithThumbnailsAndSlideshow() {
        Intent intent = new Intent();
        intent.putExtra("MODELCODE", "tqt_yztqt");
        intent.putExtra("APPNAME", "综合天气图");
        intent.putExtra("APPVALUE", "{\"APPCODE\":\"tqt_yztqt\",\"APPNAME\":\"综合天气图\",\"APPNODE\":[]}");
        WeatherImgActivity a = Robolectric.buildActivity(WeatherImgActivity.class, intent).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.thumbGridView);
        final PhotoView photo = (PhotoView) a.findViewById(R.id.photoView);
        // Four cells and a loaded main picture mark the end of the first server round.
        TestServer.waitFor(() -> grid.getChildCount() == 4 && loaded(photo));

        assertEquals("综合天气图", ((TextView) a.findViewById(R.id.topTitle)).getText().toString());
        for (int i = 0; i < 4; i++) {
            View cell = grid.getChildAt(i);
            assertTrue(((TextView) cell.findViewById(R.id.tvTime)).getText().toString().matches("\\d{2}日 \\d{2}时"));
            final ImageView thumb = (ImageView) cell.findViewById(R.id.imgThumb);
            // Each thumbnail loads on its own, so each one is waited for.
            TestServer.waitFor(() -> loaded(thumb));
        }
        assertEquals(0, selected(grid));

        // 下一张、上一张（绕回最后一张）、点缩略图
        a.findViewById(R.id.imgNext).performClick();
        assertEquals(1, selected(grid));
        a.findViewById(R.id.imgPre).performClick();
        // From position 1 the first click reaches 0 and the second wraps to the last, 3.
        a.findViewById(R.id.imgPre).performClick();
        assertEquals(3, selected(grid));
        // The child index, position and id are all 2 because the grid has not scrolled.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, selected(grid));

        // 播放：每张图显示后一秒换下一张；暂停后停住
        ImageView toggle = (ImageView) a.findViewById(R.id.imgToggle);
        assertEquals(R.mipmap.wxyt_play, shownIcon(toggle));
        toggle.performClick();
        assertEquals(R.mipmap.wxyt_stop, shownIcon(toggle));
        // Starting the slideshow moves on at once, from 2 to 3.
        assertEquals(3, selected(grid));
        // Each poll moves main-looper time forward 500 ms, so the slideshow advances about every
        // second poll until it wraps to 0.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return selected(grid) == 0;
        });
        toggle.performClick();
        assertEquals(R.mipmap.wxyt_play, shownIcon(toggle));
        int stopped = selected(grid);
        // Three seconds of looper time after pausing must leave the selection unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, selected(grid));
    }

    @Test
    public void scrolledGridHighlightsTheShownThumbnail() {
        Intent intent = new Intent();
        intent.putExtra("MODELCODE", "tqt_qxhyczt");
        intent.putExtra("APPNAME", "气象海洋综合图");
        // No APPVALUE extra is given here, so the screen must work without it.
        WeatherImgActivity a = Robolectric.buildActivity(WeatherImgActivity.class, intent).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.thumbGridView);
        final PhotoView photo = (PhotoView) a.findViewById(R.id.photoView);
        // This product fills the grid with 8 visible cells.
        TestServer.waitFor(() -> grid.getChildCount() == 8 && loaded(photo));
        assertEquals(0, selected(grid));

        // 下滚一行：第一张滚出，复用它的格子不再显示选中
        grid.scrollListBy(grid.getChildAt(4).getTop() - grid.getChildAt(0).getTop());
        assertEquals(4, grid.getFirstVisiblePosition());
        // Position 0 has scrolled off, and the cell recycled from it no longer shows the
        // highlight.
        assertEquals(-1, selected(grid));

        // 点位置 9，再下一张：选中的是位置 10 的格子
        grid.performItemClick(grid.getChildAt(5), 9, 9);
        assertEquals(5, selected(grid));
        a.findViewById(R.id.imgNext).performClick();
        // Next moves to position 10, which is child 6.
        assertEquals(6, selected(grid));
    }
}
