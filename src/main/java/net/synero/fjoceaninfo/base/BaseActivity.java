/*
 * Common base for app activities. onCreate runs the onPreCreate hook, then initWindow, then sets a
 * translucent status bar on KitKat and later, and wires the back button. It finishes with initData
 * and then initExtras. initBackButton finds views only if onPreCreate or initWindow has already
 * set the content view. The class also offers helpers for the top bar, permission requests,
 * dialogs and toasts. It slides screens in on start and out on finish, and on destroy it cancels
 * OkHttp requests tagged with the activity.
 */
package net.synero.fjoceaninfo.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.util.CalendarInfo;
import net.synero.fjoceaninfo.util.DateUtils;

public abstract class BaseActivity extends AppCompatActivity implements BaseInitializer {

    /**
     * Filled by initBackButton and initTopBar. Each stays null when the layout lacks its id.
     */
    private ImageButton backButton = null;
    private TextView titleView = null;
    private TextView timeView = null;
    public ImageButton settingButton = null;

    /**
     * Looks up R.id.middle on every call and silently does nothing when the layout has no such
     * view.
     */
    public void setMiddleClickListener(View.OnClickListener listener) {
        View btnMiddle = findViewById(R.id.middle);
        if (btnMiddle != null) {
            btnMiddle.setOnClickListener(listener);
        }
    }

    /**
     * The translucent status bar flag lets content draw under the status bar, so the top bar is
     * padded down by its height. The other header views are looked up only when topTitle exists.
     */
    public void initTopBar(View topBar, String strTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topBar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        titleView = (TextView) findViewById(R.id.topTitle);
        if (titleView != null) {
            backButton = (ImageButton) findViewById(R.id.btnLeft);
            timeView = (TextView) findViewById(R.id.tvTopTime);
            settingButton = (ImageButton) findViewById(R.id.btnSetting);
            titleView.setText(strTitle);
        }
    }

    /**
     * With showTime true, the layout must contain both topTitle and tvTopTime, because timeView is
     * set only inside initTopBar. The text is today's date formatted as "yyyy.MM.dd ", followed by
     * the CalendarInfo string for the current calendar.
     */
    public void initTopBarWithTime(View topBar, String strTitle, boolean showTime) {
        initTopBar(topBar, strTitle);

        if (showTime) {
            timeView.setVisibility(View.VISIBLE);

            CalendarInfo calendarInfo = new CalendarInfo(Calendar.getInstance());
            timeView.setText(DateUtils.formatDate(new Date(), "yyyy.MM.dd ") + calendarInfo.toString());
        }
    }

    /**
     * Each child slides in from one child-width to the right over 1000 ms. Each starts 0.15 × 1000
     * = 150 ms after the previous one. This only installs the controller, which takes effect when
     * the container next lays out its children.
     */
    public void runLayoutAnimation(final ViewGroup container) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        animation.setStartOffset(0);
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.15f);
        controller.setInterpolator(new DecelerateInterpolator());
        container.setLayoutAnimation(controller);
    }

    /**
     * Goes through the overridden startActivity, so the slide-in transition is applied.
     */
    public void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        this.startActivity(intent);
    }

    public void setTopTitle(String strTitle) {
        if (titleView != null) {
            titleView.setText(strTitle);
        }
    }

    /**
     * Does nothing when the permission is already granted. If it is not granted, the system prompt
     * is shown with request code 1, unless a rationale should be shown. In that case the user is
     * sent through a dialog that offers the settings screen instead.
     */
    public void requestPermission(String strReason, String permission) {
        // 检查权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            } else {
                showPermissionDialog(strReason);
            }
        }
    }

    /**
     * Posts msg only when every permission is already granted. On the request path it is not
     * posted here.
     */
    public void requestPermissions(String[] permissions, int requestCode, EventMessage msg) {
        ArrayList<String> pendingPermissions = new ArrayList<>();
        ArrayList<String> deniedPermissions = new ArrayList<>();

        // 检查权限
        for (int i = 0; i < permissions.length; i++) {
            // A permission lands in pendingPermissions when it is denied with no rationale to
            // show. It is recorded in deniedPermissions whenever it is not granted.
            if (!addIfDenied(deniedPermissions, permissions[i])) {
                pendingPermissions.add(permissions[i]);
            }
        }

        // Example: camera granted and location denied with no rationale gives denied = [location]
        // and pending = [location], so the whole permissions array, including granted entries, is
        // requested with requestCode. If location were denied with a rationale, pending would be
        // empty and the dialog is shown instead.
        if (deniedPermissions.size() > 0) {
            if (pendingPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                showPermissionDialog("应用已被拒绝授权，是否进行授权？");
            }
        } else {
            EventMessage.post(msg);
        }
    }

    /**
     * Adds a denied permission to the list; returns false when it is denied and no rationale is to be shown.
     */
    private boolean addIfDenied(ArrayList<String> deniedPermissions, String permission) {
        // A granted permission returns true without being added, so it never reaches
        // pendingPermissions.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first so the window exists before onPreCreate, initWindow and the
        // flag change use it.
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);

        initWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }

        initBackButton();
        initData();
        initExtras(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancels only OkHttp calls whose tag is this activity. Calls with other tags keep
        // running.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    public void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every close, including the back button's, plays this exit
        // animation.
        overridePendingTransition(R.anim.move_out_left, R.anim.move_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume are reported in pairs, matching onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Also fills titleView and settingButton, so setTopTitle works even without initTopBar.
     * Without a btnLeft view, no back behaviour is wired.
     */
    public void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.btnLeft);
        titleView = (TextView) findViewById(R.id.topTitle);
        settingButton = (ImageButton) findViewById(R.id.btnSetting);
        if (backButton != null) {
            backButton.setImageResource(R.mipmap.go_back);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showAlertDialog(String strText) {
        // The isFinishing check keeps a dialog from being shown on an activity that is closing.
        // The single "确定" button only dismisses.
        if (this != null && !isFinishing()) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.content(strText)
                    .btnNum(1)
                    .btnText(new String[]{"确定"})
                    .title("提示")
                    .showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
                    .dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit())
                    .show();
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * The first button ("否") only dismisses. The second ("是") dismisses and then opens the system
     * application management settings. Because the dialog is not cancelable, the back key cannot
     * close it, so one of the buttons must be chosen.
     */
    public void showPermissionDialog(String strText) {
        if (this != null && !isFinishing()) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.content(strText)
                    .btnNum(2)
                    .btnText(new String[]{"否", "是"})
                    .title("提示")
                    .showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
                    .dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit())
                    .show();
            dialog.setCancelable(false);
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // 打开系统应用管理设置
                            AppUtils.openSettings(dialog.getContext(), "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                        }
                    }
            );
        }
    }

    public void showToast(String strText) {
        if (this != null && !isFinishing()) {
            Toast.makeText(this, strText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the platform dimension "status_bar_height" by name. getIdentifier returns 0 when it is
     * missing, and then the method returns 0, leaving no padding.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * getStringExtra gives null when the intent has no "APPNAME" extra, and that value is still
     * set on the title view.
     */
    public void setTitleFromIntent() {
        Intent intent = this.getIntent();
        String strTitle = "";
        if (intent != null) {
            strTitle = intent.getStringExtra("APPNAME");
        }
        if (titleView != null) {
            titleView.setText(strTitle);
        }
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.move_in_left, R.anim.move_out_left);
    }

    public ImageButton getSettingButton() {
        return settingButton;
    }

    /**
     * Only reveals the view. Nothing here hides it again or attaches a click handler.
     */
    public void showMoreIcon() {
        ImageView imgViewShowMore = (ImageView) findViewById(R.id.imgTopShowMore);
        if (imgViewShowMore != null) {
            imgViewShowMore.setVisibility(View.VISIBLE);
        }
    }

}
