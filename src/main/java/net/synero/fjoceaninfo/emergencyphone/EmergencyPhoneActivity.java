/*
 * Lets the user call one of several emergency numbers, each stored as the tag of a clickable
 * image. A tap records that tag in selectedPhone and calls requestPermissions for CALL_PHONE with
 * request code 101 and a grant message. The permission result for code 101 is turned into a grant
 * or deny EventMessage, which onEventMainThread handles on the main thread by placing the call or
 * showing a toast. The activity registers for events in initExtras and unregisters in onDestroy.
 */
package net.synero.fjoceaninfo.emergencyphone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmergencyPhoneActivity extends BaseActivity {

    /**
     * Holds the last tapped number; a grant event dials whatever value is here when the event
     * arrives.
     */
    private String selectedPhone = "";
    private String[] permissions = {Manifest.permission.CALL_PHONE};

    @Override
    public void initExtras(Bundle data) {
        EventMessage.register(this);
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.yjdh);

        findViewById(R.id.imgSsyx).setOnClickListener(callClickListener);
        findViewById(R.id.imgHjjc).setOnClickListener(callClickListener);

        findViewById(R.id.imgFisheryBureau_holiday).setOnClickListener(callClickListener);
        findViewById(R.id.imgFisheryBureau_workingday).setOnClickListener(callClickListener);
        findViewById(R.id.imgFisheryForcast_workingday).setOnClickListener(callClickListener);

        LinearLayout container = (LinearLayout) findViewById(R.id.yjdhContainer);
        runLayoutAnimation(container);
    }

    @Override
    public void initData() {
        setTopTitle(this.getString(R.string.common_yjdh));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }

    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each clickable view must carry a tag, and its string form is the number dialed.
            selectedPhone = v.getTag().toString();
            EventMessage msg = new EventMessage("MSG_CALL_PERMISSION_GRANTED");
            requestPermissions(permissions, 101, msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getKey().equals("MSG_CALL_PERMISSION_GRANTED")) {
            AppUtils.callPhone(EmergencyPhoneActivity.this, selectedPhone);
        } else if (msg.getKey().equals("MSG_CALL_PERMISSION_DENY")) {
            showToast("授权被拒绝");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result array, which Android delivers when the request is interrupted,
                // counts as denied.
                int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                if (result == PackageManager.PERMISSION_GRANTED) {
                    EventMessage.post(new EventMessage("MSG_CALL_PERMISSION_GRANTED"));
                } else {
                    EventMessage.post(new EventMessage("MSG_CALL_PERMISSION_DENY"));
                }
                break;
            default:
                // Codes other than 101 go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
