package net.synero.fjoceaninfo.hsyc;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Each holder serves one page: the ImageView created in createView(Context) is the one that UpdateUI(Context, int,
 * String) loads into. Creation must therefore happen before binding.
 */
public class BannerImageHolder implements CBPageAdapter.Holder<String> {
	private ImageView imageView = null;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);

		// FIT_XY stretches the picture to fill the view and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {

		// 根据图片路径加载图片
		ImageLoader.getInstance().displayImage(data, imageView);

	}

}
