package net.synero.fjoceaninfo.movie;

import okhttp3.Call;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;
import net.synero.fjoceaninfo.util.AppUtils;

import org.json.JSONObject;

public class Movie extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    private int seekPosition;
    private boolean fullscreen;
    private View videoLayout;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private RelativeLayout headView = null;

    /**
     * 是否可以显示head
     * @param visible
     */
    private void setHeadVisible(boolean visible){
        if(headView != null){
            if(visible){
                headView.setVisibility(View.VISIBLE);
            }else{
                headView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化视频播放控件，并设置事件
     */
    private void initPlayer(){
        headView = (RelativeLayout) findViewById(R.id.head);
        videoLayout = findViewById(R.id.video_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        fixVideoLayout();

        videoView.setVideoViewCallback(this);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Nothing else happens when playback ends.
                System.out.println("onCompletion==========================");
            }
        });

        // On a non-WiFi connection, videoView.start() runs only after the user picks the first dialog
        // button. The second button closes the activity.
        if(!AppUtils.isWifiConnected(this)){
            showConfirmDialog("您正在使用非WIFI网络，继续播放将产生流量费用。");
        }else{
            videoView.start();
        }
    }

    private void fixVideoLayout() {
        // This runs after the view has been laid out, so the layout params exist.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayout.setLayoutParams(params);
                // The video request is sent only from here, so it always follows the layout
                // change.
                loadVideoUrl();
            }
        });
    }

    @Override
    public void initExtras(Bundle bundle) {}

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // The argument is not read. The flag flips on every call and the header is hidden while it
        // is true.
        fullscreen = !fullscreen;
        if (fullscreen) {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
        }
        setHeadVisible(fullscreen?false:true);
    }

    @Override
    public void onStart(MediaPlayer mp) {
        Log.d("MovieActivity", "onStart UniversalVideoView callback");
    }

    @Override
    public void onPause(MediaPlayer mp) {
        Log.d("MovieActivity", "onPause UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
        Log.d("MovieActivity", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        Log.d("MovieActivity", "onBufferingEnd UniversalVideoView callback");
    }

    public void showConfirmDialog (String message) {
        // Skips the dialog when the activity is already closing.
        if(this == null || this.isFinishing()){
            return ;
        }
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(message).btnNum(2).btnText("继续观看", "退出").title("提示").showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()).dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()).show();
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                videoView.start();
            }
        }, new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Movie.this.finish();
            }
        });
    }

    @Override
    public void initWindow() {
        setContentView(R.layout.movie);
        initPlayer();
    }

    @Override
    public void initData() {

    }

    public void loadVideoUrl(){

        com.zhy.http.okhttp.OkHttpUtils.get()
                .tag(this)
                .url("http://203.0.113.10:8083/OceanServer/oceanWave/getWaveVedio.do")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception exception) {
                Toast.makeText(Movie.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any STATU other than exactly "success" shows the data error toast.
                    boolean success = json.optString("STATU").equals("success");
                    if(success){
                        // If RESULT is missing, the next line throws inside the try. The error is
                        // only printed, with no toast.
                        JSONObject jsonResult = json.optJSONObject("RESULT");
                        Movie.this.setTopTitle(jsonResult.optString("TITLE"));
                        // FILEURL arrives encoded and is decoded as UTF-8 before parsing.
                        Uri vedioUri = Uri.parse(AppUtils.decodeUrl(jsonResult.optString("FILEURL"), "utf-8"));
                        videoView.setVideoURI(vedioUri);
                        // After a rotation or restore, playback goes on from the saved position.
                        videoView.seekTo(seekPosition);
                        videoView.requestFocus();
                    }else{
                        Toast.makeText(Movie.this, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only leaves fullscreen, and the activity stays open.
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MovieActivity", "onPause ");
        // seekPosition is updated only when videoView.isPlaying() returns true. Otherwise the earlier
        // value is kept.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Log.d("MovieActivity", "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d("MovieActivity", "onRestoreInstanceState Position=" + seekPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("MovieActivity", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        // Saves the position recorded in onPause, not the current position logged above.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }
}
