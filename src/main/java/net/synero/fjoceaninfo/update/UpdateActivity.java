/*
 * Checks a remote service for a newer build of the app, asks the user to confirm, downloads the
 * package and hands it to the installer only when its signatures match the installed app. Control
 * runs from the update button to checkUpdate, then through a confirm dialog and a storage
 * permission request. The result of that request comes back as an EventBus message that starts
 * downloadApk. The apkUrl field carries the download address from the version check to that later
 * event, so it has to be set before the permission flow begins. Network requests are tagged with
 * the activity so the cancel button can stop them as a group.
 */
package net.synero.fjoceaninfo.update;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.widget.circleprogress.CircleProgress;
import net.synero.fjoceaninfo.widget.dialog.CustomViewDialog;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {

    private TextView versionText = null;// 当前版本
    private Button updateButton = null;// 更新按钮
    private CircleProgress progressView = null;// 自定义圆形进度条
    /**
     * Set only by checkUpdate when a newer version is offered, and read when the storage grant
     * event arrives.
     */
    private String apkUrl = "";// apk下载地址
    /**
     * Holds a single permission, so onRequestPermissionsResult only inspects the first grant
     * result.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkUpdate();
        }
    };

    /**
     * The left button (否) only closes the dialog. The right button (是) closes it and requests
     * write storage with code 102, the code onRequestPermissionsResult matches, passing the grant
     * message to BaseActivity's requestPermissions.
     */
    private void showConfirmDialog(String msg) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(msg).btnNum(2).btnText("否", "是").title("提示")
                .showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()).dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()).show();
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {// 取消
                      @Override
                      public void onBtnClick() {
                          dialog.dismiss();
                      }
                  },
                new com.flyco.dialog.listener.OnBtnClickL() {// 确定
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        requestPermissions(permissions,
                                102,
                                new EventMessage("MSG_WRITE_STORAGE_PERMISSION_GRANTED"));
                    }
                });
    }

    /**
     * Shows a dialog with a circular progress view and a cancel button, then streams the file into
     * the app's own cache download folder, named after the last path segment of the URL.
     */
    private void downloadApk(String apkUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.xtgx_dialog_content, null, false);
        // Kept in a field because the download callback updates it as bytes arrive.
        progressView = (CircleProgress) view.findViewById(R.id.circleProgress);
        // 取消按钮
        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(cancelClickListener);
        final CustomViewDialog dialog = new CustomViewDialog(this, view, "系统更新");
        dialog.show();
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "FjOceanInfo_cache" + File.separator + "download");
        // Tagged with this activity, which is the same tag that cancelClickListener cancels.
        com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url(apkUrl).build().execute(new com.zhy.http.okhttp.callback.FileCallBack(cacheDir.getAbsolutePath(), getFileName(apkUrl)) {
            @Override
            public void inProgress(float progress, long total) {
                // Progress arrives as a fraction, so 0.42 shows as 42 on the circle.
                progressView.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                dialog.cancel();
                showToast("更新取消!");
            }

            @Override
            public void onResponse(File file) {
                dialog.cancel();
                // A package whose signatures do not match the running app is deleted and never
                // installed.
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    showToast("更新错误!");
                    return;
                }
                AppUtils.installApk(UpdateActivity.this, file.getAbsolutePath());
            }
        });
    }

    /**
     * True only when the archive parses, declares this app's package name, carries at least one
     * signature, and has a signature array equal to the installed one element by element, in
     * order. An unreadable archive gives null from getPackageArchiveInfo and therefore false. A
     * missing installed package is caught and also gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Returns the text after the last slash, so "a/b/app.apk" gives "app.apk". With no slash,
     * lastIndexOf is -1 and the whole URL is returned; a trailing slash gives an empty name.
     */
    private String getFileName(String url) {
        int index = url.lastIndexOf("/");
        return url.substring(index + 1, url.length());
    }

    /**
     * Compares the installed version code with RESULT.VERSIONCODE from the service; a missing code
     * reads as 0, so no update is offered. A STATU other than success shows nothing, and parse
     * errors are only logged.
     */
    private void checkUpdate() {
        final WaittingDialog waitDialog = new WaittingDialog(this);
        waitDialog.show();
        com.zhy.http.okhttp.OkHttpUtils.get().tag(this).url("http://update.example:8088/PDA/PDAUpdateWebService/AppUpDate/app/update.aspx").build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e) {
                waitDialog.cancel();
                showToast("更新错误!");
            }

            @Override
            public void onResponse(String s) {
                waitDialog.cancel();
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optString("STATU").equals("success")) {
                        JSONObject result = object.optJSONObject("RESULT");
                        // For example, installed code 14 against VERSIONCODE 15 offers the update,
                        // while 15 against 15 reports that the app is already current.
                        if (AppUtils.getVersionCode(UpdateActivity.this) < result.optInt("VERSIONCODE")) {
                            apkUrl = result.optString("UPDATEURL");
                            showConfirmDialog(result.optString("MSG") + "\n是否进行更新？");
                        } else {
                            showAlertDialog("当前已是最新版本!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels every request tagged with this activity, which includes the running download.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(UpdateActivity.this);
        }
    };

    @Override
    public void initExtras(Bundle bundle) {
        // 注册EventBus
        EventMessage.register(this);
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.update);
        versionText = (TextView) findViewById(R.id.tvVersion);
        updateButton = (Button) findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(updateClickListener);
    }

    @Override
    public void initData() {
        setTopTitle(getString(R.string.common_xtgx));
        // Joins the name and code with a dot, so name 1.2 and code 15 read as V1.2.15.
        versionText.setText("当前版本：V" + AppUtils.getVersionName(this) + "." + AppUtils.getVersionCode(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消EventBus注册
        EventMessage.unregister(this);
    }

    // EventBus方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // Starts the download with the address that checkUpdate saved.
        if (message.getKey().equals("MSG_WRITE_STORAGE_PERMISSION_GRANTED")) {// 写文件授权
            downloadApk(apkUrl);
        } else if (message.getKey().equals(
                "MSG_WRITE_STORAGE_PERMISSION_DENY")) {// 拒绝授权
            showToast("授权被拒绝");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 102 is the storage request from the confirm dialog; any other code goes to the base
        // class.
        switch (requestCode) {
            case 102:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventMessage.post(new EventMessage(
                            "MSG_WRITE_STORAGE_PERMISSION_GRANTED"));
                } else {
                    EventMessage.post(new EventMessage(
                            "MSG_WRITE_STORAGE_PERMISSION_DENY"));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
