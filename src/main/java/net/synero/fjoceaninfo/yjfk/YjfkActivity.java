package net.synero.fjoceaninfo.yjfk;

import a.e;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flyco.dialog.widget.NormalDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.b.c;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class YjfkActivity extends BaseActivity{

	private EditText contentEdit = null;
	private EditText comEdit = null;
	private Button submitButton = null;
	private View.OnClickListener submitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String content = contentEdit.getText().toString();
			String com = comEdit.getText().toString();
			// Only the content is required. The contact field may be left empty.
			if (TextUtils.isEmpty(content)) {
				showAlertDialog("内容不能为空！");
			}else{
				submitFeedback(content, com);
			}
		}
	};
	
	private void submitFeedback(String content, String address) {
		
		// Both callbacks dismiss this dialog, on network error and on any response.
		final WaittingDialog dialog = new WaittingDialog(this);
		dialog.show();
		
		// The type field joins brand, model and system version with underscores. For example, "X",
		// "Y" and "9" give "X_Y_9".
		OkHttpUtils
		.e()
		.a(this)
		.a("http://203.0.113.10:8083/OceanServer/feedback/addFeedback.do")
		.a("content", content)
		.a("address", address)
		.a("type", (AppUtils.getDeviceBrand() + "_" + AppUtils.getDeviceModel() + "_" + AppUtils.getSystemVersion()))
		.a()
		.b(new c() {

					@Override
					public void a(e call, Exception e) {
						dialog.dismiss();
						showAlertDialog("网络错误！");
					}

					@Override
					public void a(String response) {
						dialog.dismiss();
						try {
							JSONObject data = new JSONObject(response);
							// Only an exact STATU of "success" shows a confirmation. Any other
							// value just closes the waiting dialog.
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
		// No dialog is built once the activity is finishing.
		if (this == null || this.isFinishing()) {
			return;
		}
		final NormalDialog dialog = new NormalDialog(this);
		dialog.b(message).a(1).a(new String[]{"确定"}).a("提示")
		.a(new com.flyco.a.c.a_2()).b(new com.flyco.a.d.a_2()).show();

		// Confirming clears both fields, so a successful submit leaves the form empty for the next
		// entry.
		dialog.a(new com.flyco.dialog.a.a_2() {
			
			@Override
			public void a() {
				dialog.dismiss();
				contentEdit.setText("");
				comEdit.setText("");
			}
		});
	}
	
	@Override
	public void initWindow() {
		setContentView(R.layout.yjfk);
		contentEdit = (EditText) findViewById(R.id.etContent);
		comEdit = (EditText) findViewById(R.id.etCom);
		submitButton =  (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(submitListener);
	}

	@Override
	public void initData() {
		this.setTopTitle(getString(R.string.common_yjfk));
	}
	
}
