// Stand-in for UniversalVideoView 1.1.x (com.universalvideoview): the platform VideoView with a fullscreen switch and a callback of its playback events.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private UniversalMediaController controller;
    private MediaPlayer player;
    private boolean fullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A caller's own setOnPreparedListener or setOnInfoListener replaces these listeners.
        // After that, player stays null, so onStart and onPause are never reported, and the
        // buffering callbacks stop. The library keeps its internal listeners and stores the
        // caller's separately.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                }
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.attach(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /** Starts now, or as soon as the video is prepared; onStart is reported once it plays. */
    @Override
    public void start() {
        super.start();
        if (callback != null && player != null) {
            callback.onStart(player);
        }
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null && player != null) {
            callback.onPause(player);
        }
        if (controller != null) {
            controller.update();
        }
    }

    /** Switches the fullscreen state and reports it through onScaleChange; the layout is the callback's. */
    public void setFullscreen(boolean fullscreen) {
        // Only records the flag and notifies the callback and the controller. The library's
        // setFullscreen also turns the activity to landscape, or back to portrait when leaving
        // fullscreen.
        this.fullscreen = fullscreen;
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
        if (controller != null) {
            controller.update();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
