/*
 * Collects feedback text and an optional contact, posts them with a device description, and
 * reports the outcome in dialogs. The submit listener rejects empty content before submitFeedback
 * sends the form. A success STATU opens a result dialog whose button clears both fields; errors
 * show alert dialogs instead.
 */
package net.synero.fjoceaninfo.feedback;

import okhttp3.Call;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flyco.dialog.widget.NormalDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText contentEdit = null;
    private EditText contactEdit = null;
    private Button submitButton = null;

    @Override
    public void initExtras(Bundle data) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.yjfk);

        contentEdit = (EditText) findViewById(R.id.etContent);
        contactEdit = (EditText) findViewById(R.id.etCom);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    public void initData() {
        setTopTitle(this.getString(R.string.common_yjfk));
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String feedback = contentEdit.getText().toString();
            String contact = contactEdit.getText().toString();

            // TextUtils.isEmpty is true only for null or zero length, so content made only of
            // spaces still passes.
            if (TextUtils.isEmpty(feedback)) {
                showAlertDialog("内容不能为空！");
            } else {
                submitFeedback(feedback, contact);
            }
        }
    };

    private void submitFeedback(String content, String contact) {
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        // The contact text is sent as the address parameter.
        OkHttpUtils.post().tag(this).url("http://203.0.113.10:8083/OceanServer/feedback/addFeedback.do").addParams("content", content)
                .addParams("address", contact)
                .addParams("type", AppUtils.getDeviceModel() + "_" + AppUtils.getSystemVersion() + "_" + AppUtils.getAppVersion())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.dismiss();
                showAlertDialog("网络错误！");
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.optString("STATU");
                    // Any other STATU only closes the waiting dialog and shows no message, leaving
                    // the fields filled.
                    if (state.equals("success"))
                        showResultDialog("提交成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlertDialog("解析出错！");
                } catch (Exception e) {
                    showAlertDialog("发生异常！");
                }
            }
        });
    }

    /**
     * 显示程序运行结果提示框
     */
    public void showResultDialog(String msg) {
        // isFinishing keeps a dialog from being shown over a closing activity.
        if (this == null || isFinishing())
            return;

        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(msg).btnNum(1).btnText(new String[]{"确定"}).title("提示").showAnim(new com.flyco.animation.FadeEnter.FadeEnter()).dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()).show();

        // The single button closes the dialog and empties both fields, so the form is cleared only
        // after a successful submit.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                contentEdit.setText("");
                contactEdit.setText("");
            }
        }});
    }
}
