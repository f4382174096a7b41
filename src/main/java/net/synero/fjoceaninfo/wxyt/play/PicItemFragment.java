/*
 * Plays a list of pictures, given as a JSON string in the PICTURES argument, in a zoomable view
 * with previous, play/pause and next buttons. onCreate parses the list, onCreateView finds the
 * views and starts playing from the first picture, and each finished load queues a what-0 message
 * that the handler answers one second later by stepping forward. onDestroyView stops the loop, and
 * a failed load ends it too, because onLoadingFailed queues nothing.
 */
package net.synero.fjoceaninfo.wxyt.play;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PicItemFragment extends BaseFragment implements OnClickListener, ImageLoadingListener {
	private ImageView prevImage = null;
	private ImageView toggleImage = null;
	private ImageView nextImage = null;
	private PhotoView photoView = null;
	private TextView timeText = null;
	private JSONArray picArray = null;

	private boolean playing = false;
	private int index = -1;

	/**
	 * Each what-0 message steps one picture forward, and that step's load queues the next message
	 * while playing is true.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showPic(1);
			}
		};
	};

	/**
	 * Does nothing while picArray is null or empty. index wraps at both ends.
	 */
	private void showPic(int offset) {
		if (picArray == null || picArray.length() == 0) {
			return;
		}
		// With 3 pictures, stepping back from 0 gives 2, and stepping on from 2 gives 0.
		index = (index + offset + picArray.length()) % picArray.length();
		// drop a queued step, else it and this load's step would run two chains
		handler.removeMessages(0);
		JSONObject picObj = picArray.optJSONObject(index);
		timeText.setText(picObj.optString("TIME"));
		System.out.println(picObj.optString("URL") + "==========================");
		ImageLoader.getInstance().displayImage(picObj.optString("URL"), photoView, this);
	}

	private void initViews(View rootView) {
		((PhotoView) rootView.findViewById(R.id.photoView)).enable();

		prevImage = (ImageView) rootView.findViewById(R.id.imgPre);
		prevImage.setOnClickListener(this);

		toggleImage = (ImageView) rootView.findViewById(R.id.imgToggle);
		toggleImage.setOnClickListener(this);

		nextImage = (ImageView) rootView.findViewById(R.id.imgNext);
		nextImage.setOnClickListener(this);

		photoView = (PhotoView) rootView.findViewById(R.id.photoView);
		timeText = (TextView) rootView.findViewById(R.id.tvTime);
	}

	/**
	 * Shows picture 0 with playing already set, so its finished load begins the one-second loop; a
	 * null or empty list, for example after PICTURES failed to parse, starts nothing.
	 */
	private void startSlideshow(JSONArray array, int index) {

		if (array == null || array.length() == 0) {
			return;
		}

		JSONObject picObj = array.optJSONObject(0);
		playing = true;
		// With index at 0, the first handler step, showPic(1), moves on to picture 1.
		this.index = 0;
		ImageLoader.getInstance().displayImage(picObj.optString("URL"), photoView, this);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (!playing) {
			return;
		}
		// show the next picture after one second while playing
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPre:
			showPic(-1);
			break;
		case R.id.imgToggle:
			// Pausing only clears the flag, so the next load callback queues nothing; resuming
			// steps forward at once to restart the loop.
			if (playing) {
				toggleImage.setImageResource(R.mipmap.wxyt_play);
				playing = false;
			} else {
				toggleImage.setImageResource(R.mipmap.wxyt_stop);
				playing = true;
				showPic(1);
			}
			break;
		case R.id.imgNext:
			showPic(1);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wxyt_item, null, false);
		initViews(rootView);
		// onCreate runs before onCreateView, so picArray has already been parsed by this point.
		startSlideshow(picArray, index);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the picture list comes in the PICTURES argument, as a JSON array string
		if (getArguments() != null) {
			try {
				// Malformed JSON leaves picArray null, and showPic and startSlideshow then do
				// nothing.
				picArray = new JSONArray(getArguments().getString("PICTURES"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// stop playing with the views; onCreateView starts again through startSlideshow
		playing = false;
		handler.removeMessages(0);
		super.onDestroyView();
	}
}
