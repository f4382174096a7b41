/*
 * Draws a pull-to-refresh indicator with a prompt text, a direction arrow and a spinner image,
 * driven by the RefreshHeader callbacks. onPull flips the arrow with a one-shot animation only
 * when progress crosses 1.0, tracked by arrowFlipped. onRefreshing hides the arrow and starts an
 * endless spin. The child views are looked up in onFinishInflate and every callback dereferences
 * them, so that lookup must run first.
 */
package net.synero.fjoceaninfo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

public class ClassicRefreshView extends FrameLayout implements RefreshHeader
{
	private final int animDuration = 1200;
	private ImageView progressBar;
	private Animation spinAnim;
	private TextView refreshText;// 显示“下拉刷新”
	private TextView refreshTimeText;// 显示刷新时间
	private ImageView arrowView;
	private CharSequence pullStr;
	private CharSequence releaseStr;
	private CharSequence refreshingStr;
	private CharSequence refreshTimeStr;
	private CharSequence completeStr;
	
	/**
	 * True while the arrow shows its released-state rotation, so each flip animation starts once
	 * per threshold crossing rather than on every pull event.
	 */
	private boolean arrowFlipped = false;
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;
	
	public ClassicRefreshView(Context context)
	{
		this(context, null);
	}
	
	public ClassicRefreshView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public ClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		pullStr = "下拉刷新...";
		releaseStr = "放开以刷新...";
		refreshingStr = "正在加载...";
		refreshTimeStr = "";
		completeStr = "刷新完成";

		rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);

		addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_refresh, null));

		// Two full turns about the center every 1200 ms; since 720 is a multiple of 360, each
		// restart begins where the last cycle ended, so the linear spin never jumps.
		spinAnim = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		spinAnim.setInterpolator(new LinearInterpolator());

		spinAnim.setDuration(animDuration);

		spinAnim.setRepeatCount(Animation.INFINITE);

		spinAnim.setRepeatMode(Animation.RESTART);
	}
	
	@Override
	public void reset()
	{
		this.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPull(float progress)
	{
		arrowView.setVisibility(View.VISIBLE);//箭头显示
		progressBar.setVisibility(View.GONE);//旋转圈隐藏
		
		// Progress 0.8 shows the pull prompt and flips the arrow down only if it was up; progress
		// 1.2 shows the release prompt and flips it up once.
		if (progress < 1.0f)
		{
			if (arrowFlipped)
			{
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateDownAnim);
				arrowFlipped = false;
			}
			refreshText.setText(pullStr);
		}
		else 
		{
			refreshText.setText(releaseStr);
			if (!arrowFlipped)
			{
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUpAnim);
				arrowFlipped = true;
			}
		}
		
	}
	
	@Override
	public void onRefreshing()
	{
		// Clearing the flag and the animation makes the next pull start unflipped.
		arrowFlipped = false;
		arrowView.clearAnimation();
		
		arrowView.setVisibility(View.INVISIBLE);//箭头隐藏
		progressBar.setVisibility(View.VISIBLE);//旋转圈显示

		refreshText.setText(refreshingStr);

		progressBar.startAnimation(spinAnim);
	}
	
	/**
	 * These accessors only store or return strings; a change shows on the next onPull or
	 * onRefreshing call.
	 */
	public CharSequence getCompleteStr()
	{
		return completeStr;
	}
	
	public CharSequence getPullStr()
	{
		return pullStr;
	}
	
	public CharSequence getRefreshTimeStr()
	{
		return refreshTimeStr;
	}
	
	public CharSequence getRefreshingStr()
	{
		return refreshingStr;
	}
	
	public CharSequence getReleaseStr()
	{
		return releaseStr;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		refreshText = (TextView) findViewById(R.id.tvRefresh);
		arrowView = (ImageView) findViewById(R.id.ivArrow);
		progressBar = (ImageView) findViewById(R.id.progressbar);
		refreshTimeText = (TextView) findViewById(R.id.tvRefreTime);
	}
	
	public void setCompleteStr(CharSequence completeStr)
	{
		this.completeStr = completeStr;
	}
	
	@Override
	public void setIsHeaderOrFooter(boolean isHeader)
	{
		// A footer gets a fixed 180-degree arrow; a header call leaves the rotation unchanged.
		if (!isHeader)
		{
			arrowView.setRotation(180);
		}
	}
	
	public void setPullStr(CharSequence pullStr)
	{
		this.pullStr = pullStr;
	}
	
	public void setRefreshTimeStr(CharSequence refreshTimeStr)
	{
		this.refreshTimeStr = refreshTimeStr;
	}
	
	public void setRefreshingStr(CharSequence refreshingStr)
	{
		this.refreshingStr = refreshingStr;
	}
	
	public void setReleaseStr(CharSequence releaseStr)
	{
		this.releaseStr = releaseStr;
	}
	
}
