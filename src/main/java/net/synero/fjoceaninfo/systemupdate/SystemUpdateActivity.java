package net.synero.fjoceaninfo.systemupdate;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Checks the server for a higher version code, asks the user to confirm, requests storage write
 * permission, downloads the APK and installs it only if its package name and signatures match this
 * app.
 */
public class SystemUpdateActivity extends BaseActivity {
    /**
     * 版本显示文本
     */
    private TextView versionText = null;
    /**
     * 更新按钮
     */
    private Button updateButton = null;
    /**
     * 下载进度
     */
    private CircleProgress progressView = null;

    /**
     * Set by checkUpdate before the confirm dialog is shown, and read later when the
     * permission-granted event arrives.
     */
    private String updateUrl = "";
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkUpdate();
        }
    };

    /**
     * Cancels every request tagged with this activity, including a running download, whose onError
     * then closes the progress dialog.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OkHttpUtils.getInstance().cancelTag(SystemUpdateActivity.this);
        }
    };

    private void showConfirmDialog(String msg) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(msg).btnNum(2).btnText("否", "是").title("提示").showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
                .dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()).show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.cancel();
                // Request code 102 must match the case handled in onRequestPermissionsResult.
                requestPermissions(permissions, 102, new EventMessage("MSG_WRITE_STORAGE_PERMISSION_GRANTED"));
            }
        });
    }

    @Override
    public void initExtras(Bundle extras) {
        // Registered here and unregistered in onDestroy, so permission results posted as events
        // reach onEventMainThread.
        EventMessage.register(this);
    }

    @Override
    public void initWindow() {
        this.setContentView(R.layout.update);

        versionText = (TextView) findViewById(R.id.tvVersion);
        updateButton = (Button) findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(updateClickListener);
    }

    @Override
    public void initData() {
        setTitleFromIntent();
        // Shows name and code joined, so version name 1.2 with code 5 displays as "V1.2.5".
        versionText.setText("当前版本：V" + AppUtils.getVersionName(this) + "." + AppUtils.getVersionCode(this));
    }

    /**
     * Perform any final cleanup before an activity is destroyed.  This can
     * happen either because the activity is finishing (someone called
     * {@link #finish} on it), or because the system is temporarily destroying
     * this instance of the activity to save space.  You can distinguish
     * between these two scenarios with the {@link #isFinishing} method.
     * <p>
     * <p><em>Note: do not count on this method being called as a place for
     * saving data! For example, if an activity is editing data in a content
     * provider, those edits should be committed in either {@link #onPause} or
     * {@link #onSaveInstanceState}, not here.</em> This method is usually implemented to
     * free resources like threads that are associated with an activity, so
     * that a destroyed activity does not leave such things around while the
     * rest of its application is still running.  There are situations where
     * the system will simply kill the activity's hosting process without
     * calling this method (or any others) in it, so it should not be used to
     * do things that are intended to remain around after the process goes
     * away.
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onPause
     * @see #onStop
     * @see #finish
     * @see #isFinishing
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }

    /**
     * The download starts only from the granted event, using the updateUrl saved by checkUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        if (message.getKey().equals("MSG_WRITE_STORAGE_PERMISSION_GRANTED")) {
            downloadUpdate(updateUrl);
        } else if (message.getKey().equals("MSG_WRITE_STORAGE_PERMISSION_DENY")) {
            showToast("授权被拒绝");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // Empty grantResults, as for an interrupted request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventMessage.post(new EventMessage("MSG_WRITE_STORAGE_PERMISSION_GRANTED"));
                } else {
                    EventMessage.post(new EventMessage("MSG_WRITE_STORAGE_PERMISSION_DENY"));
                }
            }
                break;
            default:
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void downloadUpdate(String url) {
        final View view = LayoutInflater.from(this).inflate(R.layout.xtgx_dialog_content, null, false);
        progressView = (CircleProgress) view.findViewById(R.id.circleProgress);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(cancelClickListener);

        final CustomViewDialog dialog = new CustomViewDialog(this, view, "系统更新");
        dialog.show();

        File appDir = StorageUtils.getOwnCacheDirectory(this, "JSOCEAN" + File.separator + "download");
        // The saved file is named after the last path segment of the download URL.
        OkHttpUtils.get()
                .tag(this)
                .url(url)
                .build()
                .execute(new FileCallBack(appDir.getAbsolutePath(), fileNameFromUrl(url)) {
                    @Override
                    public void inProgress(float progress, long total) {
                        // Progress arrives as a fraction and is scaled to percent, so 0.37 becomes
                        // 37.
                        progressView.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Also reached when the cancel button cancels the tagged request.
                        dialog.cancel();
                        showToast("更新取消!");
                    }

                    @Override
                    public void onResponse(File file) {
                        dialog.cancel();
                        // A file that fails the signature check is deleted, not kept in the
                        // download folder.
                        if (isSignedLikeThisApp(file)) {
                            AppUtils.installApk(SystemUpdateActivity.this, file.getAbsolutePath());
                        } else {
                            file.delete();
                            showToast("更新取消!");
                        }
                    }
                });
    }

    /**
     * True only if the archive parses, carries at least one signature, has this app's package
     * name, and its signature array equals the installed one element by element. Any exception
     * gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private String fileNameFromUrl(String url) {
        // Everything after the last slash is kept, query string included, so ".../files/app.apk"
        // gives "app.apk".
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    private void checkUpdate() {
        final WaittingDialog dialog = new WaittingDialog(this);
        dialog.show();
        OkHttpUtils.get()
                .tag(this)
                .url("http://update.example:8088/AppUpDate/OceanInfo/update.aspx")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e1) {
                        dialog.cancel();
                        showToast("更新错误!");
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        try {
                            JSONObject result = new JSONObject(response);
                            String statu = result.optString("STATU");
                            // Any other STATU closes the wait dialog without a message. Invalid
                            // JSON or a missing RESULT throws inside the try and shows the error.
                            if (statu.equals("success")) {
                                JSONObject res = result.optJSONObject("RESULT");
                                int versionCode = AppUtils.getVersionCode(SystemUpdateActivity.this);
                                int serviceVersionCode = res.optInt("VERSIONCODE");
                                // Only a strictly higher server code offers an update. A missing
                                // VERSIONCODE reads as 0 and never does.
                                if (versionCode < serviceVersionCode) {
                                    updateUrl = res.optString("UPDATEURL");
                                    showConfirmDialog(res.optString("MSG") + "\n是否进行更新？");
                                } else {
                                    showAlertDialog("当前已是最新版本!");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("更新错误!");
                        }
                    }
                });
    }
}
