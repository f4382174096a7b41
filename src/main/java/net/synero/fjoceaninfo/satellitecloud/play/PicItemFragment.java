/*
 * One slideshow page: it shows the pictures passed as a JSON string in the PICTURES argument and
 * starts playing from the first as soon as its view exists. Playback is a chain: a completed load
 * posts message 0 one second later, the handler steps forward, and showPicture clears queued steps
 * first so only one chain runs. A failed load posts nothing, so playback halts on a broken picture
 * until next or play is tapped.
 */
package net.synero.fjoceaninfo.satellitecloud.play;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;
import net.synero.fjoceaninfo.widget.photoview.PhotoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicItemFragment extends BaseFragment implements View.OnClickListener, ImageLoadingListener {

	private ImageView prevButton = null;
	private ImageView toggleButton = null;
	private ImageView nextButton = null;
	private PhotoView photoView = null;
	private TextView timeText = null;

	private JSONArray pictures = null;

	private boolean playing = false;

	/**
	 * Index into pictures; showPicture wraps it at both ends.
	 */
	private int index = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 图片列表由创建者以参数 PICTURES（JSON 数组字符串）传入
		if (getArguments() != null) {
			try {
				// Malformed JSON leaves pictures null, and every later step then returns early.
				pictures = new JSONArray(getArguments().getString("PICTURES"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wxyt_item, null, false);
		initViews(view);
		// Runs on each view creation, so a rebuilt view starts again from picture 0.
		startSlideshow(pictures, index);
		return view;
	}

	private void showPicture(int order) {
		if (pictures == null || pictures.length() == 0) {
			return;
		}
		// With 4 pictures, stepping -1 from 0 gives 3, and stepping +1 from 3 gives 0.
		index = (index + order + pictures.length()) % pictures.length();
		// A step still queued would start a second chain beside the one this load starts.
		handler.removeMessages(0);
		JSONObject picture = pictures.optJSONObject(index);
		timeText.setText(picture.optString("TIME"));
		System.out.println(picture.optString("URL")+"==========================");
		ImageLoader.getInstance().displayImage(picture.optString("URL"), photoView, this);
	}

	private void initViews(View parentView) {
		// First, lets configure the view
		((PhotoView) parentView.findViewById(R.id.photoView)).enable();
		prevButton = (ImageView) parentView.findViewById(R.id.imgPre);
		prevButton.setOnClickListener(this);
		toggleButton = (ImageView) parentView.findViewById(R.id.imgToggle);
		toggleButton.setOnClickListener(this);
		nextButton = (ImageView) parentView.findViewById(R.id.imgNext);
		nextButton.setOnClickListener(this);
		photoView = (PhotoView) parentView.findViewById(R.id.photoView);
		timeText = (TextView) parentView.findViewById(R.id.tvTime);
	}

	/**
	 * Shows picture 0 and sets index and playing, so that load's completion starts the timed
	 * chain; the time text is first set by the next step.
	 */
	private void startSlideshow(JSONArray pictures, int index) {
		if (pictures == null || pictures.length() == 0) {
			return;
		}
		JSONObject picture = pictures.optJSONObject(0);
		playing = true;
		this.index = 0;
		ImageLoader.getInstance().displayImage(picture.optString("URL"), photoView, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPre:
			showPicture(-1);
			break;
		case R.id.imgNext:
			showPicture(1);
			break;
		case R.id.imgToggle:
			// Pausing only clears the flag; a step already queued still advances once, and its
			// load then posts nothing.
			if (playing) {
				toggleButton.setImageResource(R.mipmap.wxyt_play);
				playing = false;
			} else {
				toggleButton.setImageResource(R.mipmap.wxyt_stop);
				playing = true;
				showPicture(1);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showPicture(1);
			}
		}
	};

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (playing) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onDestroyView() {
		// 视图销毁后停止轮播，重建视图时 startSlideshow 重新开始
		playing = false;
		// Removing the queued step keeps showPicture from touching views that no longer exist.
		handler.removeMessages(0);
		super.onDestroyView();
	}
}
