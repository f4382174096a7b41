/*
 * Shows a server-provided list of weather images as a thumbnail grid plus a large zoomable view,
 * with previous/next buttons and a play/pause slideshow. initData reads the model code from the
 * intent, fetches the list as JSON, installs WeatherImgAdapter on the grid and shows the first
 * image. currentIndex is shared by the grid, the buttons and the slideshow; showPhoto moves it
 * with wraparound and restyles the old and new thumbnails. While playing, each image load that
 * completes or fails schedules message 100 one second later, and its handler advances one image,
 * so the slideshow is a chain of load callbacks rather than a timer.
 */
package net.synero.fjoceaninfo.weatherimg;

import okhttp3.Call;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;
import net.synero.fjoceaninfo.widget.photoview.PhotoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherImgActivity extends BaseActivity implements View.OnClickListener,
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    private ImageView prevImage = null;
    private ImageView toggleImage = null;
    private ImageView nextImage = null;

    private GridView thumbGrid = null;
    private PhotoView photoView = null;

    /**
     * Null until the list request succeeds; each entry is read for its "URL" here and also for
     * "TIME" in the adapter.
     */
    private JSONArray picList = null;// 图片列表
    /**
     * Starts at -1 so that the first showPhoto(1) lands on index 0.
     */
    private int currentIndex = -1;
    /**
     * Checked by the image-load callbacks to decide whether to schedule the next slide.
     */
    private boolean playing = false;
    private String modelCode;

    /**
     * Message 100 means advance the slideshow by one image; it is posted by the load callbacks and
     * removed on every user action and on destroy, so a stale tick cannot skip an image.
     */
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                showPhoto(1);
            }
        }
    };

    /**
     * Picking a thumbnail jumps straight to it and stops the slideshow; the full image is loaded
     * without this activity as listener, so this load schedules no further slide.
     */
    private AdapterView.OnItemClickListener thumbClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            slideHandler.removeMessages(100);
            // 取消掉上一个的状态（子视图下标 = 位置 - 第一个可见位置）
            markUnselected(((GridView) adapterView).getChildAt(currentIndex - adapterView.getFirstVisiblePosition()));
            playing = false;
            currentIndex = position;
            toggleImage.setImageResource(R.mipmap.wxyt_play);
            ImageLoader.getInstance()
                .displayImage(picList.optJSONObject(position).optString("URL"),
                    photoView);
            markSelected(view);
        }
    };

    // 播放图片，自动 幻灯片播放时 传参1
    private void showPhoto(int offset) {
        // Offset is -1 or 1, and nothing happens before the list loads or if it is empty. The old
        // thumbnail is unstyled before currentIndex changes because its child index comes from the
        // old value; a thumbnail scrolled off screen has no child view, getChildAt returns null
        // and the mark methods skip it.
        if (null == picList || picList.length() == 0) {
            return;
        }
        // 取消掉上一个的状态（子视图下标 = 位置 - 第一个可见位置）
        markUnselected(thumbGrid.getChildAt(currentIndex - thumbGrid.getFirstVisiblePosition()));
        // 当前索引
        setCurrentIndex(currentIndex + offset);
        JSONObject object = picList.optJSONObject(currentIndex);
        // Passing this as the load listener is what lets onLoadingComplete and onLoadingFailed
        // continue the slideshow.
        markSelected(thumbGrid.getChildAt(currentIndex - thumbGrid.getFirstVisiblePosition()));
        // 显示指定图片
        ImageLoader.getInstance().displayImage(object.optString("URL"),
            photoView, this);
    }

    /**
     * The selected style hides the overlay and gives the time label the indicator background with
     * white text; markUnselected is its exact inverse, and the adapter applies the same two
     * styles.
     */
    private void markSelected(View view) {
        if (null != view) {
            view.findViewById(R.id.overView).setVisibility(View.GONE);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            // 改变背景，文字颜色
            tvTime.setBackgroundResource(R.color.common_indicator_selected);
            tvTime.setTextColor(Color.WHITE);
        }
    }

    /**
     * Wraps around in both directions: with 5 images, -1 becomes 4 and 5 becomes 0. Requires
     * picList to be non-null, which showPhoto checks first.
     */
    private void setCurrentIndex(int index) {
        if (index < 0) {// 说明已经是第一张了，跳到尾部去
            currentIndex = picList.length() - 1;
        } else if (index > picList.length() - 1) {// 最后一张，跳到头部去
            currentIndex = 0;
        } else {
            currentIndex = index;
        }
    }

    private void markUnselected(View view) {
        if (null != view) {
            view.findViewById(R.id.overView).setVisibility(View.VISIBLE);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            // 背景设置成白色，文字黑色
            tvTime.setBackgroundResource(R.color.common_white);
            tvTime.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.tqt);
        initViews();
    }

    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.photoView);

        thumbGrid = (GridView) findViewById(R.id.thumbGridView);
        thumbGrid.setOnItemClickListener(thumbClickListener);

        prevImage = (ImageView) findViewById(R.id.imgPre);
        prevImage.setOnClickListener(this);

        toggleImage = (ImageView) findViewById(R.id.imgToggle);
        toggleImage.setOnClickListener(this);

        nextImage = (ImageView) findViewById(R.id.imgNext);
        nextImage.setOnClickListener(this);
    }

    /**
     * modelCode must be read before loadPicList, which substitutes it into the request URL's type
     * parameter.
     */
    @Override
    public void initData() {
        setTitleFromIntent();
        modelCode = getIntent().getStringExtra("MODELCODE");
        // 加载图片列表数据
        loadPicList();
        // 权限申请
        requestPermission(getString(R.string.common_request_write_storage_str),
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A waiting dialog stays up until the request ends, and the request is tagged with this
     * activity so onDestroy can cancel it. Only a STATU of success replaces the list, after which
     * showPhoto(1) moves from -1 to the first image; any other status leaves the screen empty with
     * no message.
     */
    private void loadPicList() {
        final WaittingDialog dialog = new WaittingDialog(WeatherImgActivity.this);
        String url = "http://203.0.113.10:8083/OceanServer/pic_new/getPicListByType.do?type=@type@"
            .replace("@type@", modelCode);
        dialog.show();
        // 开始请求数据
        com.zhy.http.okhttp.OkHttpUtils.get()
            .tag(this)
            .url(url)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    dialog.cancel();
                    showToast("网络错误!");
                }

                @Override
                public void onResponse(String response) {
                    dialog.cancel();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.optString("STATU").equals("success")) {
                            picList = object.optJSONArray("RESULT");
                            thumbGrid
                                .setAdapter(new WeatherImgAdapter(WeatherImgActivity.this, picList));
                            showPhoto(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("解析异常");
                    }
                }
            });
    }

    /**
     * Prev and next keep the playing flag, so during a slideshow the manual step is loaded with
     * this listener and playback carries on from the new image.
     */
    @Override
    public void onClick(View view) {
        // 任何点击操作，暂停自动播放
        slideHandler.removeMessages(100);
        switch (view.getId()) {
            case R.id.imgPre:// 上一张
                showPhoto(-1);
                break;
            case R.id.imgNext:// 下一张
                showPhoto(1);
                break;
            case R.id.imgToggle:// 切换播放状态
                // Pausing only clears the flag; an image still loading will then see playing as
                // false and schedule nothing.
                if (playing) {// 当前是播放状态，则点击暂停播放
                    toggleImage.setImageResource(R.mipmap.wxyt_play);
                    playing = false;
                } else {// 当前非播放状态，则设置为播放状态，并开始轮播
                    toggleImage.setImageResource(R.mipmap.wxyt_stop);
                    playing = true;
                    // The next image is shown at once; its load callback schedules the one after.
                    showPhoto(1);
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Only while playing, the next slide is scheduled once this image has finished loading.
        if (playing) {
            // 在这里启动自动轮播
            Message msg = this.slideHandler.obtainMessage();
            msg.what = 100;
            this.slideHandler.sendMessageDelayed(msg, 1000);// 延时1秒后再显示下一个
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        // Failed loads also advance, so a single bad URL does not stall the slideshow.
        if (playing) {
            // 在这里启动自动轮播
            Message msg = this.slideHandler.obtainMessage();
            msg.what = 100;
            this.slideHandler.sendMessageDelayed(msg, 1000);// 延时1秒后再显示下一个
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list request and any queued slide, so neither calls back into the
        // destroyed activity.
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(this);
        slideHandler.removeMessages(100);
        super.onDestroy();
        playing = false;
    }
}
