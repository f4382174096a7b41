/*
 * Collects feedback text and a contact entry, and posts them with a device descriptor to the
 * feedback service. A tap on submit rejects empty content with an alert. Otherwise it shows a
 * waiting dialog and sends the request; the callback dismisses the dialog and, on a success
 * status, shows a confirmation whose button clears both fields. Only the content is required, so
 * an empty contact is sent as is.
 */
package net.synero.fjoceaninfo.yjfk;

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

public class YjfkActivity extends BaseActivity{

	private EditText contentEdit = null;
	private EditText contactEdit = null;
	private Button submitButton = null;
	private View.OnClickListener submitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String content = contentEdit.getText().toString();
			String contact = contactEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				showAlertDialog("内容不能为空！");
			}else{
				submitFeedback(content, contact);
			}
		}
	};
	
	/**
	 * The contact text is sent under the address parameter, and type joins brand, model and system
	 * version with underscores, so brand A, model B and version C give A_B_C.
	 */
	private void submitFeedback(String content, String address) {
		
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();
		
		OkHttpUtils
		.post()
		.tag(this)
		.url("http://203.0.113.10:8083/OceanServer/feedback/addFeedback.do")
		.addParams("content", content)
		.addParams("address", address)
		.addParams("type", (AppUtils.getDeviceBrand() + "_" + AppUtils.getDeviceModel() + "_" + AppUtils.getSystemVersion()))
		.build()
		.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						dialog.dismiss();
						showAlertDialog("网络错误！");
					}

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						try {
							JSONObject data = new JSONObject(response);
							// A parsed response whose status is anything other than success
							// produces no message, only the dismissed waiting dialog.
							if (data.optString("STATU")
									.equals("success")) {
								showMessageDialog("提交成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showAlertDialog("解析出错！");
						} catch (Exception e){
							showAlertDialog("发生异常！");
						}
					}
				});
		
	}
	
	@Override
	public void initExtras(Bundle savedInstanceState) {
		
	}

	//利用FlycoDialog
	public void showMessageDialog(String message){
		// Returns early when the activity is finishing, so no dialog is attached to an activity
		// that is closing.
		if (this == null || this.isFinishing()) {
			return;
		}
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content(message).btnNum(1).btnText(new String[]{"确定"}).title("提示")
		.showAnim(new com.flyco.animation.FadeEnter.FadeEnter()).dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()).show();

		dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {
			
			@Override
			public void onBtnClick() {
				// Clearing the fields only after the user confirms keeps the submitted text
				// visible while the message is up.
				dialog.dismiss();
				contentEdit.setText("");
				contactEdit.setText("");
			}
		});
	}
	
	@Override
	public void initWindow() {
		setContentView(R.layout.yjfk);
		contentEdit = (EditText) findViewById(R.id.etContent);
		contactEdit = (EditText) findViewById(R.id.etCom);
		submitButton =  (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(submitListener);
	}

	@Override
	public void initData() {
		this.setTopTitle(getString(R.string.common_yjfk));
	}
	
}
