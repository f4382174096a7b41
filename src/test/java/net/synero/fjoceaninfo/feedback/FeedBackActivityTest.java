/*
 * Tests the feedback form against the local test server, which keeps submitted feedback that the
 * test reads back. An empty submit shows a refusal dialog and stores nothing. A filled submit
 * stores one entry with the content, the contact as address and a device type string, then shows a
 * success dialog whose confirm button clears both fields. The stored count is taken first, so the
 * checks hold whatever the server already has. hasText and click search a dialog's views by text,
 * since the dialogs come from ShadowDialog rather than from ids.
 */
package net.synero.fjoceaninfo.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.util.AppUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** 意见反馈: empty content is refused; a filled form is posted, stored by the server, and the success dialog clears it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private ActivityController<FeedBackActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void postsTheFeedbackAndClearsTheForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        controller = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        FeedBackActivity activity = controller.get();
        assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        EditText content = (EditText) activity.findViewById(R.id.etContent);
        EditText contact = (EditText) activity.findViewById(R.id.etCom);
        // Counted before any submit so the later checks compare against this baseline.
        int before = TestServer.server().feedback().size();

        activity.findViewById(R.id.btnSubmit).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(hasText(refused.getWindow().getDecorView(), "内容不能为空！"));
        // Closes the refusal dialog through its 确定 button; the stored count must not have moved.
        click(refused.getWindow().getDecorView(), "确定");
        assertEquals(before, TestServer.server().feedback().size());

        content.setText("希望台风路径能推送提醒");
        contact.setText("fisher@example.com");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Waits for a new, showing dialog with 提交成功, not the refused one, which getLatestDialog
        // still returns until a newer dialog appears.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功"));
        List<Map<String, String>> stored = TestServer.server().feedback();
        assertEquals(before + 1, stored.size());
        Map<String, String> item = stored.get(stored.size() - 1);
        assertEquals("希望台风路径能推送提醒", item.get("content"));
        assertEquals("fisher@example.com", item.get("address"));
        // type is the device model, system version and app version joined by underscores.
        assertEquals(AppUtils.getDeviceModel() + "_" + AppUtils.getSystemVersion() + "_" + AppUtils.getAppVersion(), item.get("type"));
        // The form keeps its text until the success dialog is confirmed.
        assertEquals("希望台风路径能推送提醒", content.getText().toString());

        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("", content.getText().toString());
        assertEquals("", contact.getText().toString());
    }

    /**
     * Depth-first search of the view and its children for a TextView whose text equals text
     * exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the first matching view whose performClick returns true, which Android does only when
     * a click listener ran. A match without a listener lets the search go on, and false means
     * nothing handled the click.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
