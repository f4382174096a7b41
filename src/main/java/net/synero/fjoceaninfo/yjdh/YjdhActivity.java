/*
 * Places a call to the number carried as the tag of either of two tapped images. A tap stores that
 * number in a field and then asks for the call permission under request code 101. The permission
 * result is turned into a granted or denied event on the event bus, and the main-thread subscriber
 * either dials the stored number or shows a denial toast. The activity registers with the bus in
 * initExtras and unregisters in onDestroy, so events reach it only between those calls.
 */
package net.synero.fjoceaninfo.yjdh;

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

/**
 * 应急电话
 *
 */
public class YjdhActivity extends BaseActivity{

	private String phoneNumber = "";
	private String[] permissions = new String[]{
			Manifest.permission.CALL_PHONE
	};
	private View.OnClickListener callClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The number must be kept in a field because dialling happens later, in the event
			// handler, after the permission round trip has finished.
			phoneNumber = v.getTag().toString();
			EventMessage msg = new EventMessage("MSG_CALL_PERMISSION_GRANTED");
			requestPermissions(permissions, 101, msg);
		}
	};
	
	@Override
	public void initExtras(Bundle savedInstanceState) {
		EventMessage.register(this);
	}

	@Override
	public void initWindow() {
		setContentView(R.layout.yjdh);
		findViewById(R.id.imgSsyx).setOnClickListener(callClickListener);
		findViewById(R.id.imgHjjc).setOnClickListener(callClickListener);
		LinearLayout yjdhContainer = (LinearLayout) findViewById(R.id.yjdhContainer);
		runLayoutAnimation(yjdhContainer);
	}

	@Override
	public void initData() {
		this.setTopTitle(getString(R.string.common_yjdh));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventMessage.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getKey().equals("MSG_CALL_PERMISSION_GRANTED")) {
            AppUtils.callPhone(YjdhActivity.this, this.phoneNumber);
        } else if (event.getKey().equals("MSG_CALL_PERMISSION_DENY")) {
        	showToast("授权被拒绝");
        }
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Request code 101 is the one passed by the click listener; any other code is left to the
		// base class.
		switch (requestCode) {
			case 101:
				// Only the first result is read, since exactly one permission is requested. An empty
				// result array, as from an interrupted request, counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					EventMessage.post(new EventMessage("MSG_CALL_PERMISSION_GRANTED"));
				}else {
					EventMessage.post(new EventMessage("MSG_CALL_PERMISSION_DENY"));
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
