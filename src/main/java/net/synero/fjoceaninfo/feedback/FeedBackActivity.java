package net.synero.fjoceaninfo.feedback;

import a.e;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flyco.dialog.widget.NormalDialog;
import com.zhy.http.okhttp.a_2;
import com.zhy.http.okhttp.b.c;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText contentEdit = null;
    private EditText commentEdit = null;
    private Button submitButton = null;

    @Override
    public void initExtras(Bundle data) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.yjfk);

        contentEdit = (EditText) findViewById(R.id.etContent);
        commentEdit = (EditText) findViewById(R.id.etCom);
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
            String comment = commentEdit.getText().toString();

            // Only the feedback text is required; the second field may be left empty.
            if (TextUtils.isEmpty(feedback)) {
                showAlertDialog("内容不能为空！");
            } else {
                submitFeedback(feedback, comment);
            }
        }
    };

    private void submitFeedback(String content, String comment) {
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();

        // The second field is sent as "address". "type" joins device model, system version and app
        // version with underscores.
        a_2.e().a(this).a("http://203.0.113.10:8083/OceanServer/feedback/addFeedback.do").a("content", content)
                .a("address", comment)
                .a("type", AppUtils.getDeviceModel() + "_" + AppUtils.getSystemVersion() + "_" + AppUtils.getAppVersion())
                .a().b(new c() {
            @Override
            public void a(e call, Exception e) {
                // The waiting dialog is closed before the alert so the two never stack.
                dialog.dismiss();
                showAlertDialog("网络错误！");
            }

            @Override
            public void a(String response) {
                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.optString("STATU");
                    // Any STATU other than "success" shows nothing and keeps the typed text.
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
        // Skips the dialog while the activity is finishing, since a dialog can't be shown on a
        // window that is going away.
        if (this == null || isFinishing())
            return;

        final NormalDialog dialog = new NormalDialog(this);
        dialog.b(msg).a(1).a(new String[]{"确定"}).a("提示").a(new com.flyco.a.c.a_2()).b(new com.flyco.a.d.a_2()).show();

        // The inputs are cleared only here, in the success dialog's handler. Errors and
        // non-success replies leave the text for another try.
        dialog.a(new com.flyco.dialog.a.a_2[]{new com.flyco.dialog.a.a_2() {
            @Override
            public void a() {
                dialog.dismiss();
                contentEdit.setText("");
                commentEdit.setText("");
            }
        }});
    }
}
