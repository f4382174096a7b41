package net.synero.fjoceaninfo.bathingbeach;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner page holder. createView() creates the view and UpdateUI() fills it, so the
 * view-creating call must come first.
 */
public class BannerImageHolder implements CBPageAdapter.Holder<String> {

    private ImageView imageView = null;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches each picture to fill the page, whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, imageView);
    }
}
