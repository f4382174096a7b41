/*
 * Shows one image that turns in proportion to pull progress and spins endlessly once refreshing
 * starts. The constructor forces the inflated layout's height to the refresh_height_rotate
 * dimension, which onPull reuses as its degree scale; onFinishInflate finds the image and
 * configures the spin, so it must run before onPull or onRefreshing.
 */
package net.synero.fjoceaninfo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.synero.fjoceaninfo.R;

public class RotateRefreshView extends FrameLayout implements RefreshHeader
{
	private final int animDuration = 1200;
	private ImageView rotateImage;
	private final Animation rotateAnim;
	private int refreshHeight;
	
	public RotateRefreshView(Context context)
	{
		this(context, null);
	}
	
	public RotateRefreshView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public RotateRefreshView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		rotateAnim = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Read once in pixels; serves as both the child's height and the rotation factor.
		refreshHeight = (int) getResources().getDimension(R.dimen.refresh_height_rotate);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_rotate_refresh, null);
		addView(view);

		// Inflated without a parent, the view got FrameLayout default params from addView; only
		// their height is replaced.
		LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		layoutParams.height = refreshHeight;
		view.setLayoutParams(layoutParams);

	}
	
	@Override
	public void reset()
	{
		rotateImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPull(float progress)
	{
		// Degrees equal refreshHeight times progress: with 100 px, progress 0.5 gives 50 degrees.
		rotateImage.setRotation(refreshHeight * progress);
	}
	
	@Override
	public void onRefreshing()
	{
		rotateImage.startAnimation(rotateAnim);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		rotateImage = (ImageView) findViewById(R.id.ivRotate);
		rotateImage.setScaleType(ImageView.ScaleType.MATRIX);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setDuration(animDuration);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setRepeatMode(Animation.RESTART);
	}
	
	@Override
	public void setIsHeaderOrFooter(boolean isHeader)
	{
	}
	
}
