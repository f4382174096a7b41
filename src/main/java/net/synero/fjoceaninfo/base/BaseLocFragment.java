/*
 * Fragment base that turns location results into EventMessage events. A successful fix posts
 * "MSG_ONLOCCHANGED" carrying longitude under "SY_LGTD" and latitude under "SY_LTTD". A failed fix
 * shows a dialog whose buttons post "MSG_LOCATIONCANCEL" or "MSG_RELOCATION". No code in this
 * class creates the location client or option fields, or registers the listener.
 */
package net.synero.fjoceaninfo.base;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import net.synero.fjoceaninfo.event.EventMessage;

public class BaseLocFragment extends BaseFragment {

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    private String[] featureNames = { "潮位预报", "海水浴场", "预报视频", "海上航线", "渔业海况" };
    /**
     * A null location is ignored, with no event and no dialog.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // An error code of 0 marks a successful fix. Any other code leads to the retry
                // dialog.
                if (location.getErrorCode() == 0) {
                    location.getLatitude();
                    location.getLongitude();
                    System.out.println("得到经度：" + location.getLongitude() + "纬度：" + location.getLatitude());
                    EventMessage msg = new EventMessage("MSG_ONLOCCHANGED");
                    // The keys are easy to mix up: "SY_LGTD" holds longitude and "SY_LTTD" holds
                    // latitude.
                    msg.put("SY_LGTD", location.getLongitude());
                    msg.put("SY_LTTD", location.getLatitude());
                    EventMessage.post(msg);
                } else {
                    // The dialog is shown before the error is logged, and only while the fragment
                    // is attached to an activity that is not finishing.
                    showRelocateDialog("定位失败，是否进行重新定位？");
                    Log.e("AmapError", "=====================location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    public void showRelocateDialog(String strText) {
        if (this != null && getActivity() != null && !getActivity().isFinishing()) {
            final NormalDialog dialog = new NormalDialog(getActivity());
            dialog.content(strText)
                    .btnNum(2)
                    .btnText("否", "是")
                    .title("提示")
                    .showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
                    .dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit())
                    .show();
            // Both buttons dismiss before posting. "否" posts "MSG_LOCATIONCANCEL" and "是" posts
            // "MSG_RELOCATION". This fragment does not restart location itself, so any retry
            // depends on whoever handles that event.
            dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        EventMessage msg = new EventMessage("MSG_LOCATIONCANCEL");
                        EventMessage.post(msg);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Log.e("TAG", "定位失败，重新定位");

                        dialog.dismiss();
                        EventMessage msg = new EventMessage("MSG_RELOCATION");
                        EventMessage.post(msg);
                    }
                }
            );
        }
    }

}
