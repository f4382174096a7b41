/*
 * Shows a vertical list of images whose URLs come from the launching intent. initWindow parses the
 * EXTRA string extra as JSON and keeps its BIGIMAGE array, and initData sets the title from the
 * TYPE extra and adds one jbyj_image view per URL.
 */
package net.synero.fjoceaninfo.jbyj;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JbyjAcitivty extends BaseActivity {

	private Intent launchIntent = null;
	private LinearLayout picContainer = null;
	private JSONArray bigImageArray = null;
	private LayoutInflater inflater = null;

	/**
	 * 添加放大的图片
	 * 
	 * @param bigImageArray
	 */
	private void addImages(JSONArray bigImageArray) {
		// The array stays null when EXTRA fails to parse or has no BIGIMAGE, and then no image is
		// added.
		if (bigImageArray != null) {
			int length = bigImageArray.length();
			for (int i = 0; i < length; i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.jbyj_image, null, false);
				ImageView imageView = (ImageView) layout.findViewById(R.id.imgContent);
				// Each element is read as a URL string, and the shared ImageLoader fills the view
				// asynchronously after it is already added.
				ImageLoader.getInstance().displayImage(bigImageArray.optString(i), imageView);
				picContainer.addView(layout);
			}
		}
	}

	@Override
	public void initExtras(Bundle data) {

	}

	@Override
	public void initWindow() {
		// The intent is kept in a field because initData reads its TYPE extra later.
		launchIntent = getIntent();
		setContentView(R.layout.jbyj);
		inflater = LayoutInflater.from(this);
		picContainer = (LinearLayout) findViewById(R.id.picContainer);
		try {
			JSONObject dataObj = new JSONObject(launchIntent.getStringExtra("EXTRA"));
			bigImageArray = dataObj.optJSONArray("BIGIMAGE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		setTopTitle(launchIntent.getStringExtra("TYPE"));
		addImages(bigImageArray);
	}

}
