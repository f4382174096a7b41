/*
 * Base for fragments. It offers a toast helper that runs only while attached to an activity that
 * is not finishing. On detach it cancels OkHttp requests tagged with this fragment. openActivity
 * starts an activity with the "TYPE" and "EXTRA" string extras and the same slide-in transition
 * the activities use.
 */
package net.synero.fjoceaninfo.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import net.synero.fjoceaninfo.R;

public abstract class BaseFragment extends Fragment {

    private ImageButton backButton = null;
    private TextView titleView = null;
    private TextView timeView = null;
    public ImageButton settingButton = null;

    public void showToast(String strText) {
        // getActivity() is null once the fragment is detached, so the toast is skipped then.
        if (this != null && getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getContext(), strText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after super.onDetach and cancels only requests whose tag is this fragment object.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Must be called while attached, because getActivity() is used both for the intent and for the
     * transition.
     */
    public void openActivity(String strType, Class<? extends Activity> activityClass, String strExtra) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("TYPE", strType);
        intent.putExtra("EXTRA", strExtra);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
    }
}
