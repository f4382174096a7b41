/*
 * Checks the emergency phone screen without the test server. Five image buttons carry phone
 * numbers in their tags. A tap either asks for CALL_PHONE or, when the permission is held, starts
 * an ACTION_CALL intent for that tag. The test walks both paths in order: the first tap records a
 * permission request with code 101, the granted result is then delivered by calling
 * onRequestPermissionsResult, and a later tap on another button calls at once. The main looper is
 * idled after each step so work the activity posts has run before the started activities are read.
 */
package net.synero.fjoceaninfo.emergencyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 应急电话 (document menu yjdh): five numbers; a tap asks for CALL_PHONE, and once granted the call is placed. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyPhoneActivityTest {

    private ActivityController<EmergencyPhoneActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapAsksForThePermissionThenCallsTheNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyPhoneActivity.class)
                .putExtra("MODELCODE", "yjdh").putExtra("APPNAME", "应急电话")
                .putExtra("APPVALUE", "{\"APPCODE\":\"yjdh\",\"APPNAME\":\"应急电话\",\"APPNODE\":[]}");
        controller = Robolectric.buildActivity(EmergencyPhoneActivity.class, intent).setup();
        EmergencyPhoneActivity activity = controller.get();
        assertEquals("应急电话", ((TextView) activity.findViewById(R.id.topTitle)).getText().toString());
        int[] ids = {R.id.imgSsyx, R.id.imgHjjc, R.id.imgFisheryBureau_holiday, R.id.imgFisheryBureau_workingday, R.id.imgFisheryForcast_workingday};
        for (int id : ids) {
            // Tags must contain only digits and hyphens, the form used to build the tel: URI
            // below.
            assertTrue(activity.findViewById(id).getTag().toString().matches("[0-9-]+"));
        }

        activity.findViewById(R.id.imgSsyx).performClick();
        // Runs any posted work before the permission request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 101 is the code the activity's result callback must receive for the call to
        // be placed.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // the system's permission dialog, not a call
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // Only the permission dialog was started; no call intent is queued yet.
        assertNull(shadow.getNextStartedActivity());

        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The test calls the callback itself with the same code and a PERMISSION_GRANTED result,
        // and this is what places the pending call.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to tel: followed by the tapped button's tag.
        assertEquals("tel:" + activity.findViewById(R.id.imgSsyx).getTag(), call.getData().toString());

        // with the permission held, the next tap calls at once
        activity.findViewById(R.id.imgFisheryBureau_workingday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + activity.findViewById(R.id.imgFisheryBureau_workingday).getTag(), call.getData().toString());
    }
}
