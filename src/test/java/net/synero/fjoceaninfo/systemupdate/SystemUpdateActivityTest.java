/*
 * Drives the update screen end to end in a single test. It reads the version text and taps update,
 * then waits for the confirmation dialog by its exact "是" button text and taps it. Next it checks
 * the storage permission request and grants it by calling onRequestPermissionsResult itself.
 * Finally it inspects the progress dialog until it closes with the 更新取消! toast, and checks that no
 * package file is left behind. The helpers exists, hasTextContaining and find walk file and view
 * trees recursively.
 */
package net.synero.fjoceaninfo.systemupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.TestServer;
import net.synero.fjoceaninfo.widget.circleprogress.CircleProgress;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * 系统更新 (document menu xtgx): the current version; the server offers a newer one; after the
 * confirmation and the storage permission the package downloads under the progress dialog, and
 * the served file, which is not this app's package and signature, is refused and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUpdateActivityTest {

    /**
     * Assigned by the test; tearDown dereferences it.
     */
    private ActivityController<SystemUpdateActivity> controller;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void downloadsTheOfferedPackageAndRefusesAForeignOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemUpdateActivity.class)
                .putExtra("MODELCODE", "xtgx").putExtra("APPNAME", "系统更新")
                .putExtra("APPVALUE", "{\"APPCODE\":\"xtgx\",\"APPNAME\":\"系统更新\",\"APPNODE\":[]}");
        controller = Robolectric.buildActivity(SystemUpdateActivity.class, intent).setup();
        SystemUpdateActivity activity = controller.get();
        assertEquals("系统更新", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("当前版本：V1.0.1", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        activity.findViewById(R.id.btnUpdate).performClick();
        // The offer comes from TestServer asynchronously, so the wait requires the latest dialog
        // to be showing and to hold a TextView whose text is exactly 是.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是") != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message begins its question with a line break, so only containment is checked.
        assertTrue(hasTextContaining(confirm.getWindow().getDecorView(), "\n是否进行更新？"));
        find(confirm.getWindow().getDecorView(), "是").performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the runtime permission request; request code 102 is the one fed back
        // below.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The request also appears as a started activity with the REQUEST_PERMISSIONS action.
        // Consuming it here lets the final assertNull see only later starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // Grants in the shadow application first, then calls the result callback directly, because
        // the test has to deliver it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant, the latest dialog is the progress dialog, not the confirmation.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(hasTextContaining(progress.getWindow().getDecorView(), "系统更新"));
        assertTrue(progress.findViewById(R.id.circleProgress) instanceof CircleProgress);
        assertTrue(progress.findViewById(R.id.btnCancel).isShown());

        // Downloading and checking the package run asynchronously, so the test polls until the
        // dialog has closed and the refusal toast has been shown.
        TestServer.waitFor(() -> !progress.isShowing() && "更新取消!".equals(ShadowToast.getTextOfLatestToast()));
        // Both roots are searched through all subdirectories, so the file name must not remain
        // anywhere below them.
        assertFalse(exists(RuntimeEnvironment.getApplication().getCacheDir(), "FjOceanInfo_v2.apk"));
        assertFalse(exists(Environment.getExternalStorageDirectory(), "FjOceanInfo_v2.apk"));
        // nothing was handed to the installer
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * Depth-first search by file name only. A null listing, from a missing or non-directory path,
     * counts as not found.
     */
    private static boolean exists(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory() ? exists(f, name) : f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any TextView in the tree contains the text; children are searched depth-first.
     */
    private static boolean hasTextContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasTextContaining(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given text exactly, or null
     * if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
