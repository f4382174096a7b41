/*
 * Shows a pull-to-refresh header that turns an arrow image as the user pulls and switches a status
 * label between pull, release and refreshing texts. The constructor inflates the header layout and
 * sets up an endless spin animation. onFinishInflate then finds the label and the image, so onPull
 * and onRefreshing depend on that lookup having run. The label texts are held in mutable fields,
 * so the setters change what the next onPull or onRefreshing call displays.
 */
package net.synero.fjoceaninfo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

public class SyRefreshView extends FrameLayout implements RefreshHeader {

    private TextView statusView, refreshTimeView;
    private ImageView progressView;
    /**
     * Milliseconds for one 720-degree cycle of the refreshing spin.
     */
    private final int animationDuration = 1200;
    /**
     * Pixel size read from a dimension resource; onPull uses it as the rotation in degrees reached
     * at full pull.
     */
    private int rotateHeight;
    private Animation rotateAnimation;

    public SyRefreshView(Context context) {
        this(context, null);
    }

    public SyRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimension returns pixels as a float, and the cast drops any fraction.
        rotateHeight = (int) getResources().getDimension(R.dimen.refresh_height_rotate);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.sy_ptr_header,
                null));

        // Two full turns per cycle around the image's own centre; with linear interpolation and
        // infinite restarts this gives a steady 600 degrees per second.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(animationDuration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void reset() {

    }

    @Override
    public void onPull(float progress) {
        // Rotation grows linearly with progress: with rotateHeight 100 and progress 0.5 the image
        // sits at 50 degrees. Progress above 1 keeps turning it further.
        progressView.setRotation(rotateHeight * progress);

        // A progress of exactly 1 already counts as past the threshold and shows the release text.
        if (progress < 1) {
            statusView.setText(pullStr);
        } else {
            statusView.setText(releaseStr);

        }
    }

    @Override
    public void onRefreshing() {
        statusView.setText(refreshingStr);
        // Because the repeat count is infinite, the spin keeps going once started.
        progressView.startAnimation(rotateAnimation);
    }

    private CharSequence completeStr = "刷新完成";
    private CharSequence refreshingStr = "正在加载...";
    private CharSequence pullStr = "下拉刷新...";
    private CharSequence releaseStr = "放开以刷新...";
    private CharSequence refreshTimeStr=  "";

    public CharSequence getCompleteStr() {
        return completeStr;
    }

    public CharSequence getPullStr() {
        return pullStr;
    }

    public CharSequence getRefreshTimeStr() {
        return refreshTimeStr;
    }

    public CharSequence getRefreshingStr() {
        return refreshingStr;
    }

    public CharSequence getReleaseStr() {
        return releaseStr;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups happen only when the view is inflated from XML; when it is built only in
        // code, the fields stay null.
        statusView = (TextView) findViewById(R.id.tvRefresh);
        progressView = (ImageView) findViewById(R.id.progressbar);
        refreshTimeView = (TextView) findViewById(R.id.tvRefreTime);
    }

    public void setCompleteStr(CharSequence completeStr) {
        this.completeStr = completeStr;
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeader) {

    }

    public void setPullStr(CharSequence pullStr) {
        this.pullStr = pullStr;
    }

    public void setRefreshTimeStr(CharSequence refreshTimeStr) {
        this.refreshTimeStr = refreshTimeStr;
    }

    public void setRefreshingStr(CharSequence refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    public void setReleaseStr(CharSequence releaseStr) {
        this.releaseStr = releaseStr;
    }
}
